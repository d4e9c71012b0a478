/*
 * Holds an order detail response: status fields and an Items object with the order's contact,
 * address, price, volume, location and image values. Every Items field is a String, so lon, lat,
 * totals and counts must be parsed before any arithmetic.
 */
package com.quadanix.model;

public class OrderDetailsBean {

	public String result;
	
	public String errorCode;
	
	public String errMsg;
	
	public Items items;
	
	
	/**
	 * Parameter order is errMsg, errorCode, result, items, which differs from the field order, so
	 * positional calls must follow this signature.
	 */
	public OrderDetailsBean(String errMsg, String errorCode, String result,
			Items items) {
		super();
		this.errMsg = errMsg;
		this.errorCode = errorCode;
		this.result = result;
		this.items = items;
	}

	public OrderDetailsBean() {
	}

	public class Items {
		public String orderId;
		
		public String tel;
		
		public String openInvoice;
		
		public String oilType;
		
		public String address;
		
		public String remark;
		
		public String total;
		
		public String ticketAmount;
		
		//创建时间
		public String creatime;
		
		//收货时间
		public String serviceTime;
		
		//收货人电话 
		public String userTel;
		
		//运费价格
		public String freightPrice;
		
		public String litersNumber;//升数
		
		public String orderType;//0才是退单
		
		public String alreadyCar;//已拉升数
		
		public String totalCar;//总升数
		
		public String orderState;//订单状态
		
		public String lon;//经度
		
		public String lat;//纬度
		
		//加油站名
		public String name;
		
		public String distance;
		
		public String img;
		
		public String imgNum;
		
		public String userAmount;
		
		public String unitPrice;
		
		public String imgUpload;
		
		public String appealState;
	}
}
