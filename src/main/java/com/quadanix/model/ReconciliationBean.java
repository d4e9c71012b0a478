/*
 * Status fields plus items with two price Strings and a boolean flag that is false until set.
 */
package com.quadanix.model;

public class ReconciliationBean {

	public String result;
	
	public String errorCode;
	
	public String errMsg;
	
	public Items items;
	
	public class Items {
		//总价
		public String totalPrice;
		
		//发票价格
		public String ticketPirce;
		
		//是否可以提交订单
		public boolean flag;
	}
}
