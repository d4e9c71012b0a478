/*
 * Status fields plus an items object carrying a url and a planId string.
 */
package com.quadanix.model;

public class PlanIdBean {

	public String result;
	
	public String errorCode;
	
	public String errMsg;
	
	public Items items;
	
	public class Items {
		public String url;
		
		public String planId;
	}
}
