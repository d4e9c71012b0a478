/*
 * Response holder with the shared result, errorCode and errMsg strings plus an Items payload:
 * order id, oil price, total price, oil unit and wxUrl. Items is a non-static inner class, so
 * outside code creates one through an instance, as bean.new Items(...). The outer toString
 * includes the output of Items.toString.
 */
package com.quadanix.model;

public class AddALLBean {
	public String result;
	public String errorCode;
	public String errMsg;
	public Items items;
	public AddALLBean() {
		super();
	}
	public AddALLBean(String result, String errorCode, String errMsg,
			Items items) {
		this.result = result;
		this.errorCode = errorCode;
		this.errMsg = errMsg;
		this.items = items;
	}
	public class Items {

		public String orderActualRefuelId;
		public String oilprice;
		public String totalprice;
		public String oilunit;
		public String wxUrl;
		public Items() {
			super();
		}
		public Items(String orderActualRefuelId, String oilprice,
				String totalprice, String oilunit, String wxUrl) {
			this.orderActualRefuelId = orderActualRefuelId;
			this.oilprice = oilprice;
			this.totalprice = totalprice;
			this.oilunit = oilunit;
			this.wxUrl = wxUrl;
		}
		@Override
		public String toString() {
			return "Items [orderActualRefuelId=" + orderActualRefuelId
					+ ", oilprice=" + oilprice + ", totalprice=" + totalprice
					+ ", oilunit=" + oilunit + ", wxUrl=" + wxUrl + "]";
		}
		
	}
	@Override
	public String toString() {
		return "AddALLBean [result=" + result + ", errorCode=" + errorCode
				+ ", errMsg=" + errMsg + ", items=" + items + "]";
	}
	

}
