/*
 * Extends BaseBean with an Items payload of payment request parameters named in snake_case;
 * payment_type is the only int and reads 0 when never assigned, while the other fields are Strings
 * that stay null.
 */
package com.quadanix.model;

public class YPayBean extends BaseBean {
	
	private static final long serialVersionUID = 8666081805746280829L;
	
	public Items items;
	
	public class Items {
		public String _input_charset;
		
		public String body;
		
		public String it_b_pay;
		
		public String notify_url;
		
		public String out_trade_no;//商户单号
		
		public String partner;//商户号
		
		public int payment_type;//支付类型
		
		public String seller_id;//商户号
		
		public String service;
		
		public String sign;//加密串
		
		public String sign_type;//加密类型
		
		public String subject;//商品描述
		
		public String total_fee;//总的费用
	}
}
