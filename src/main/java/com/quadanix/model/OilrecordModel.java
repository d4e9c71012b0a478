/*
 * Describes one oil record: depot, state, several times, tonnage, amount and detail text, all
 * Strings, with a fixed serialVersionUID.
 */
package com.quadanix.model;

import java.io.Serializable;

public class OilrecordModel implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String detail ;
	
	public String appiledId ; 
	
	public String addTime;
	
	public String depotName;
	
	public String state;
	
	public String purchaseTime;
	
	public String operationTime;
	
	public String momery;
	
	public String tonnage;
	
	public String ramark;
}
