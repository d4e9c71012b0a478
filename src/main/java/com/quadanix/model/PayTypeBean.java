/*
 * Wraps a single responseCode under items beside the usual status fields; both levels offer an
 * empty and a full constructor, and the outer toString nests the Items output inside its own line.
 */
package com.quadanix.model;

public class PayTypeBean {
	
	public String result;
	
	public String errorCode;
	
	public String errMsg;
	
	public Items items;
	
	public PayTypeBean() { }

	public PayTypeBean(String result, String errorCode, String errMsg, Items items) {
		super();
		this.result = result;
		this.errorCode = errorCode;
		this.errMsg = errMsg;
		this.items = items;
	}

	@Override
	public String toString() {
		return "PayTypeBean [result=" + result + ", errorCode=" + errorCode + ", errMsg=" + errMsg + ", items=" + items + "]";
	}

	public class Items {
		public String responseCode;

		/**
		 * As an inner class, Items can only be constructed with an enclosing PayTypeBean, for
		 * example bean.new Items(code).
		 */
		public Items() { }
		
		public Items(String responseCode) {
			super();
			this.responseCode = responseCode;
		}
		
		@Override
		public String toString() {
			return "Items [responseCode=" + responseCode + "]";
		}
		
	}
}
