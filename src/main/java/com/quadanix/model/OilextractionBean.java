/*
 * Extends BaseBean and adds items, whose stocks list holds OilextractionModel entries.
 */
package com.quadanix.model;

public class OilextractionBean extends BaseBean {

	public OilextractionEntity items;
	
}
