/*
 * Extends BaseBean with a WxModel whose eleven String fields match PayBean.Item name for name, but
 * it has no toString and is a separate type.
 */
package com.quadanix.model;

public class WxBean extends BaseBean {

	public WxModel items;
	
	public class WxModel {
		public String sign ;
		
		public String partnerid;
		
		public String timestamp;
		
		public String out_trade_no;//商户支付单号
		
		public String appid;
		
		public String total_fee;//总价
		
		public String notify_url;//通知url
		
		public String prepayid;//支付单号
		
		public String packageValue;//签名
		
		public String openid;//用户微信号
		
		public String noncestr ;//随机数

	}
}
