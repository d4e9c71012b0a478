/*
 * Extends BaseBean with an Item of eleven String fields for an order, its coupon and its dates.
 * Item is Serializable but also an inner class, so serializing it writes the enclosing PerfectBean
 * too.
 */
package com.quadanix.model;

import java.io.Serializable;

public class PerfectBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public Item items;
	
	public class Item implements Serializable{
		
		private static final long serialVersionUID = 1L;

		//送达日期
		public String serviceTime;
		
		//送货地址
		public String address;
		
		//联系电话
		public String tel;
		
		//开票类型
		public String openInvoice;
		
		//订单合计
		public String total;
		
		//优惠券价格
		public String coupons;
		
		//备注
		public String remark;
		
		//开始时间
		public String stratDate;
		
		//截止时间
		public String endDate;
		
		//优惠券Id
		public String couponsId;
		
		//订单ID
		public String orderId;
		
		
	}
}
