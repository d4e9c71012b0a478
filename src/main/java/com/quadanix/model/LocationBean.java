/*
 * Holds one place as public fields: address text parts plus longitude and latitude as doubles.
 */
package com.quadanix.model;

import java.io.Serializable;

public class LocationBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String Address;
	
	public String city;
	
	public String area;
	
	public String province;
	
	/**
	 * The coordinates are primitives, so an unset location reads as 0.0, 0.0 rather than null.
	 */
	public double longitude;
	
	public double latitude;

	@Override
	public String toString() {
		return "AddressBean [Address=" + Address + ", city=" + city + ", area=" + area + ", longitude=" + longitude + ", latitude=" + latitude + "]";
	}

}
