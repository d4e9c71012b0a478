/*
 * Converts UpdateImageBean objects to and from UPDATE_IMAGE_BEAN rows for greenDAO. Six columns,
 * id, orderId, state, formPath, name, time, keep one order across the Properties ordinals, the
 * CREATE TABLE text, the bind indexes and the cursor offsets. Nullable fields are bound and read
 * with null checks, while time is always bound and read directly, matching its NOT NULL column.
 * updateKeyAfterInsert writes the new row id back into the entity.
 */
package com.quadanix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "UPDATE_IMAGE_BEAN".
 */
public class UpdateImageBeanDao extends AbstractDao<UpdateImageBean, Long> {

    public static final String TABLENAME = "UPDATE_IMAGE_BEAN";

    /**
     * Properties of entity UpdateImageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OrderId = new Property(1, String.class, "orderId", false, "ORDER_ID");
        public final static Property State = new Property(2, String.class, "state", false, "STATE");
        public final static Property FormPath = new Property(3, String.class, "formPath", false, "FORM_PATH");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        /**
         * The only primitive property, mapped with long.class, so it has no null state.
         */
        public final static Property Time = new Property(5, long.class, "time", false, "TIME");
    }

    public UpdateImageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, so an existing table is left as it is.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TIME is NOT NULL to match the primitive field; the other columns accept NULL, and _id is
        // SQLite's rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"UPDATE_IMAGE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"ORDER_ID\" TEXT," + // 1: orderId
                "\"STATE\" TEXT," + // 2: state
                "\"FORM_PATH\" TEXT," + // 3: formPath
                "\"NAME\" TEXT," + // 4: name
                "\"TIME\" INTEGER NOT NULL);"); // 5: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPDATE_IMAGE_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UpdateImageBean entity) {
        // Null fields are skipped below, so clearing first stores them as NULL rather than as
        // leftovers from an earlier bind.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(2, orderId);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(3, state);
        }

        String formPath = entity.getFormPath();
        if (formPath != null) {
            stmt.bindString(4, formPath);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        // Bound with no null test because a primitive long always has a value; an object whose
        // time was never set binds 0.
        stmt.bindLong(6, entity.getTime());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin; only the key is read, and a NULL id
        // gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public UpdateImageBean readEntity(Cursor cursor, int offset) {
        // Worked: at offset 2, id is column 2 and time is column 7; time is read directly, since
        // its NOT NULL column never holds NULL.
        UpdateImageBean entity = new UpdateImageBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // orderId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // state
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // formPath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.getLong(offset + 5) // time
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UpdateImageBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrderId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setState(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFormPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.getLong(offset + 5));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UpdateImageBean entity, long rowId) {
        // Writing the rowid back lets the same object be updated or deleted by key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(UpdateImageBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
