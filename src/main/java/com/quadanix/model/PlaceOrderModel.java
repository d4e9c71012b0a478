/*
 * Holds an order id and two boxed Double amounts; unboxing a missing one throws
 * NullPointerException.
 */
package com.quadanix.model;

public class PlaceOrderModel extends BaseBean {
	
	public PlaceOrderBean items;
	
	public class PlaceOrderBean {
		public String orderId;
		
		//用户账户 金额
		public Double userAccount;
		
		//需要支付多少钱
		public Double totalPrice;
	}
}
