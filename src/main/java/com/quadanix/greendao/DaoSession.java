/*
 * Holds one DAO per entity for a single database handle. Each DAO is built from its own copy of a
 * shared configuration, so this session gets a private identity scope of the requested type. The
 * constructor must find a config for each of the four DAO classes in the map. It creates the DAOs
 * with this session, registers them by entity class, and clear() empties all four identity scopes.
 */
package com.quadanix.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/** 
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig areaCodeDaoConfig;
    private final DaoConfig oilLevelDaoConfig;
    private final DaoConfig orderDetailDaoConfig;
    private final DaoConfig updateImageBeanConfig;

    private final AreaCodeDao areaCodeDao;
    private final OilLevelDao oilLevelDao;
    private final OrderDetailDao orderDetailDao;
    private final UpdateImageBeanDao updateImageBeanDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up here from touching the config held in the shared
        // map, and a missing map entry fails here with a NullPointerException.
        areaCodeDaoConfig = daoConfigMap.get(AreaCodeDao.class).clone();
        areaCodeDaoConfig.initIdentityScope(type);

        oilLevelDaoConfig = daoConfigMap.get(OilLevelDao.class).clone();
        oilLevelDaoConfig.initIdentityScope(type);

        orderDetailDaoConfig = daoConfigMap.get(OrderDetailDao.class).clone();
        orderDetailDaoConfig.initIdentityScope(type);

        updateImageBeanConfig = daoConfigMap.get(UpdateImageBeanDao.class).clone();
        updateImageBeanConfig.initIdentityScope(type);

        areaCodeDao = new AreaCodeDao(areaCodeDaoConfig, this);
        oilLevelDao = new OilLevelDao(oilLevelDaoConfig, this);
        orderDetailDao = new OrderDetailDao(orderDetailDaoConfig, this);
        updateImageBeanDao = new UpdateImageBeanDao(updateImageBeanConfig, this);

        registerDao(AreaCode.class, areaCodeDao);
        registerDao(OilLevel.class, oilLevelDao);
        registerDao(OrderDetail.class, orderDetailDao);
        registerDao(UpdateImageBean.class, updateImageBeanDao);
    }
    
    public void clear() {
        // Only cached entities are dropped, and rows in the database stay unchanged.
        areaCodeDaoConfig.getIdentityScope().clear();
        oilLevelDaoConfig.getIdentityScope().clear();
        orderDetailDaoConfig.getIdentityScope().clear();
        updateImageBeanConfig.getIdentityScope().clear();
    }

    public AreaCodeDao getAreaCodeDao() {
        return areaCodeDao;
    }

    public OilLevelDao getOilLevelDao() {
        return oilLevelDao;
    }

    public OrderDetailDao getOrderDetailDao() {
        return orderDetailDao;
    }

    public UpdateImageBeanDao getUpdateImageDao() {
        return updateImageBeanDao;
    }

}
