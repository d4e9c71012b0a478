/*
 * Carries payment signing data under items: an Item with app and partner ids, prepay id, nonce,
 * timestamp, sign and package value, all Strings. Item is a non-static inner class, so it holds a
 * hidden reference to its PayBean, and Java serialization of an Item also writes that enclosing
 * bean.
 */
package com.quadanix.model;

import java.io.Serializable;

public class PayBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public Item items;
	
	public class Item implements Serializable {
		
		private static final long serialVersionUID = 5017953817869469396L;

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

		@Override
		public String toString() {
			return "Item [sign=" + sign + ", partnerid=" + partnerid + ", timestamp=" + timestamp + ", total_fee=" + total_fee + ", packageValue=" + packageValue + ", notify_url=" + notify_url + ", noncestr=" + noncestr + ", appid=" + appid + ", openid=" + openid + ", prepayid=" + prepayid + ", out_trade_no=" + out_trade_no + "]";
		}
	}

	/**
	 * Prints the nested Item through its own toString, or the word null when items is unset.
	 */
	@Override
	public String toString() {
		return "PayBean [items=" + items + "]";
	}
}
