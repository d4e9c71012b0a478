/*
 * Describes one stock entry: tonnage, price, image, stock count, surplus and depot id, all kept as
 * Strings, even flags such as isDelete.
 */
package com.quadanix.model;

import java.io.Serializable;

public class OilTypeModel implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String id;
	
	public String tonnage;
	
	public String price;
	
	public String proImg;
	
	public String isDelete ;
	
	public String stata ;
	
	public String addUser;
	
	public String stockNumber;
	
	public String ramark;
	
	public String surplus;
	
	public String depotId;
}
