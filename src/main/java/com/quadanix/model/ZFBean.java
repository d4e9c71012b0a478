/*
 * Carries the order fields for a payment or recharge as public fields under items. ZFModel is a
 * non-static inner class, so creating one needs an enclosing ZFBean instance.
 */
package com.quadanix.model;

/**
 * 支付宝支付/充值的订单信息
 */
public class ZFBean extends BaseBean {

	public ZFModel items;

	public class ZFModel {
		public String partner;

		public String seller_id;

		public String out_trade_no;//商户支付单号

		public String subject;

		public String body;

		public String total_fee;//总价

		public String notify_url;//通知url

		public String sign;//签名
	}
}
