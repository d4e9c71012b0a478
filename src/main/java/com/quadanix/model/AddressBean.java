/*
 * Serializable pair of an address and the ischacke flag; the fixed serialVersionUID keeps
 * serialized instances readable only while it stays unchanged.
 */
package com.quadanix.model;

import java.io.Serializable;

public class AddressBean implements Serializable {

	private static final long serialVersionUID = 4614585944778260157L;
	public String address;
	public boolean ischacke;
	public AddressBean() {
		super();
	}
	public AddressBean(String address, boolean ischacke) {
		super();
		this.address = address;
		this.ischacke = ischacke;
	}
	@Override
	public String toString() {
		return "AddressBean [address=" + address + ", ischacke=" + ischacke
				+ "]";
	}
}
