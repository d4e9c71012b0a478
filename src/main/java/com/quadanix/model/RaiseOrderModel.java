/*
 * Extends BaseBean with items holding an order count and a total, both as Strings.
 */
package com.quadanix.model;

public class RaiseOrderModel extends BaseBean {

	public RaiseOrderDetails items;
	
	public class RaiseOrderDetails {
		
		//约购数量
		public String orderNumber;
		
		//约购总价
		public String payAmount;
	}
}
