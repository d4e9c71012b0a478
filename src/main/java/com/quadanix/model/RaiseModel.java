/*
 * Extends BaseBean with a page of RaiseContentModel entries in items.list and a nextPage string.
 * The entries declare the same fields as RaiseDetailsModel's inner class but are a different type,
 * so moving data between them means copying field by field.
 */
package com.quadanix.model;

import java.util.List;

/**
 * 拼种Bean
 */
public class RaiseModel extends BaseBean {
	
	public RaiseDataModel items;
	
	public class RaiseDataModel {
		
		public List<RaiseContentModel> list;
		
		public String nextPage;
		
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
			
			//拼单编号
			public String purchaseOrderId;
			
			//油库
			public String oilDepot;
		}
	}

}
