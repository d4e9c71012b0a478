/*
 * Extends BaseBean and adds items, an OilRecordEntity holding a page of oil records.
 */
package com.quadanix.model;

public class OilRecordBean extends BaseBean {

	public OilRecordEntity items;
	
}
