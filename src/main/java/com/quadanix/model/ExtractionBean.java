/*
 * Keeps its OilextractionModel list in stocks rather than under an items field.
 */
package com.quadanix.model;

import java.util.List;

/**
 * 抽取库存列表
 * 
 */
public class ExtractionBean extends BaseBean {

    public List<OilextractionModel> stocks;
}
