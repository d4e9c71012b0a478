/*
 * Goods page response: items holds merchant, oil level and area lists plus the isNext string.
 */
package com.quadanix.model;

import java.util.List;

public class GoodBean extends BaseBean {
    public GoodModel items;

    public class GoodModel {
        public List<MerchantPageInfoVO> merchantList;
        public List<OilLevelVO> oilLevelList;
        public List<AreaCodeVO> areaList;
        public String isNext;
    }
}
