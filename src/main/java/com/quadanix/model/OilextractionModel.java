/*
 * Groups a depot's name, address, invoice type and maxOil with OilTypeModel entries in stocks;
 * both classes are Serializable, so the tree serializes together when the list is serializable.
 */
package com.quadanix.model;

import java.io.Serializable;
import java.util.List;

public class OilextractionModel implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public String depotId;
	
	public String invoiceType;
	
	public String depotName;
	
	public String ramark;
	
	public String address;
	
	public  List<OilTypeModel> stocks;
	
	public String maxOil;
}
