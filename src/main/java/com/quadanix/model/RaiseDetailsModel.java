/*
 * Extends BaseBean with one RaiseContentModel in items: oil name and price, number range, dates,
 * supplier details, distribution and tax codes, percentage, confirmed quantity, depot and purchase
 * order id, all Strings. It is a separate type from RaiseModel's inner class of the same name and
 * fields.
 */
package com.quadanix.model;

/**
 * 拼种详情
 */
public class RaiseDetailsModel extends BaseBean {

	public RaiseContentModel items;
	
	public class RaiseContentModel {
		
		public String oilName;
		
		public String oilPrice;
		
		public String startNumber;
		
		public String endNumber;
		
		public String startDate;
		
		public String endDate;
		
		//供应商电话
		public String supplierPhone;
		
		//供应商
		public String supplierName;
		
		//供应商地址
		public String supplierAddress;
		
		//0:自提， 1:配送
		public String distributionMode;
		
		//0:不含税， 1：含税 
		public String includeTax;
		
		//完成百分比
		public String percentage;
		
		//确认数量
		public String confirmQuantity;
		
		//油库
		public String oilDepot;
		
		//拼单Id
		public String purchaseOrderId;
	}
}
