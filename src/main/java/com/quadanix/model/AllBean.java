/*
 * Response envelope whose Items class is empty, so only the three status strings hold data.
 */
package com.quadanix.model;

public class AllBean {

	public String result;
	public String errorCode;
	public String errMsg;
	public Items items;

	public class Items {
	}

}
