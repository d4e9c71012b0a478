/*
 * Holds a wallet response whose items carries amount, wallet and config as plain Strings.
 */
package com.quadanix.model;

public class MyWallteBean {

	public String result;
	
	public String errorCode;
	
	public String errMsg;
	
	public Items items;
	
	public class Items {
		public String amount;
		
		public String wallet;
		
		public String config;
	}
}
