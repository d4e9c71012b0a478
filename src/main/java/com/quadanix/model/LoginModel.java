/*
 * Carries a login response: public status fields plus an Items payload whose account values are
 * private and reached only through getters and setters. Concatenation in toString prints items
 * through Items.toString, or the word null when items is unset.
 */
package com.quadanix.model;

public class LoginModel {
	
	public String errorCode;//状态码
	public String errMsg;//错误信息
	public String result;//状态

	public LoginModel() {}

	/**
	 * Fills all four fields at once; the empty constructor leaves them all null.
	 */
	public LoginModel(String errorCode, String errMsg, String result, Items items) {
		super();
		this.errorCode = errorCode;
		this.errMsg = errMsg;
		this.result = result;
		this.items = items;
	}

	public Items items;
	
	/**
	 * Non-static inner class, so creating one outside LoginModel needs an enclosing instance, as
	 * in login.new Items().
	 */
	public class Items {
		private String blance;
		private String id;
		private String level;
		private String passTime;
		private String token;

		private boolean isPayPassword;
		
		
		/**
		 * The isPayPassword and setPayPassword pair exposes the bean property as payPassword, not
		 * isPayPassword.
		 */
		public boolean isPayPassword() {
			return isPayPassword;
		}

		public void setPayPassword(boolean isPayPassword) {
			this.isPayPassword = isPayPassword;
		}

		public String getBlance() {
			return blance;
		}
		public void setBlance(String blance) {
			this.blance = blance;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getLevel() {
			return level;
		}
		public void setLevel(String level) {
			this.level = level;
		}
		public String getPassTime() {
			return passTime;
		}
		public void setPassTime(String passTime) {
			this.passTime = passTime;
		}
		public String getToken() {
			return token;
		}
		public void setToken(String token) {
			this.token = token;
		}
		
		@Override
		public String toString() {
			return "Items [blance=" + blance + ", id=" + id + ", level=" + level + ", passTime=" + passTime + ", token=" + token + ", isPayPassword=" + isPayPassword + "]";
		}

		
	}

	@Override
	public String toString() {
		return "LoginModel [errorCode=" + errorCode + ", errMsg=" + errMsg + ", result=" + result + ", items=" + items + "]";
	}
}
