/*
 * Wraps one ussAmount string under items beside the status fields; both levels have an empty and a
 * full constructor, and the outer toString embeds the output of Items.toString.
 */
package com.quadanix.model;

public class UserMoneyBean {
	
	public String result;
	
	public String errorCode;
	
	public String errMsg;
	
	public Items items;

	public UserMoneyBean() { }
	
	public UserMoneyBean(String result, String errorCode, String errMsg, Items items) {
		super();
		this.result = result;
		this.errorCode = errorCode;
		this.errMsg = errMsg;
		this.items = items;
	}
	
	@Override
	public String toString() {
		return "UserMoneyBean [result=" + result + ", errorCode=" + errorCode + ", errMsg=" + errMsg + ", items=" + items + "]";
	}

	public class Items {
		public String ussAmount;
		
		public Items() { }
		
		/**
		 * Needs an enclosing UserMoneyBean to be created, as in bean.new Items(amount).
		 */
		public Items(String ussAmount) {
			super();
			this.ussAmount = ussAmount;
		}

		@Override
		public String toString() {
			return "Items [ussAmount=" + ussAmount + "]";
		}
	}
	
}
