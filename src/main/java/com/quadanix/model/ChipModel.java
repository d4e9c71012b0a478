package com.quadanix.model;

import java.io.Serializable;

public class ChipModel  implements Serializable{
	/**
	 * 
	 * state: 订单状态 oilName: 订单油品 oilDepot: 油仓 orderNumber: 订单号 oilPrice: 油品价格
	 * startNumber: 起点号 appointmentNumber: 提货预约号码 endNumber: 终点号 includeTax:
	 * 是否含税 distributionMode: 配送方式 minOrder: 最低起订量 startDate: 预约开始时间 endDate:
	 * 预约结束时间 supplierName: 供应商名称 supplierPhone: 供应商电话 area: 申请地区 supplierAddress:
	 * 供应商地址 payAmount: 应付金额 targetAmount: 到账金额 type: 订单类型 createDate: 订单申请时间
	 */

	public String state;
	public String oilName;
	public String oilDepot;
	public String orderNumber;
	public String oilPrice;
	public String startNumber;
	public String appointmentNumber;
	public String endNumber;
	public String includeTax;
	public String distributionMode;
	public String minOrder;
	public String startDate;
	public String endDate;
	public String supplierName;
	public String supplierPhone;
	public String area;
	public String supplierAddress;
	public String payAmount;
	public String targetAmount;
	public String type;
	public String createDate;
	/**
	 * goodsType is not in the list above. Every field, dates and amounts included, is a string.
	 * With no serialVersionUID, the computed id changes when fields change.
	 */
	public String goodsType;
}
