/*
 * Holds a registration response: errorCode, errMsg and result at the top level, plus an items
 * object with token, blance, level, id and the isPayPassword flag. Every field is a plain stored
 * value with no checks, and items stays null until it is set.
 */
package com.quadanix.model;

/**
 * 注册返回
 */
public class RegisterBean {

	private String errorCode;
	private String errMsg;
	private String result;
	private Items items;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public Items getItems() {
		return items;
	}

	public void setItems(Items items) {
		this.items = items;
	}

	public static class Items {
		private String token;
		private String blance;
		private String level;
		private boolean isPayPassword;
		private String id;

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String getBlance() {
			return blance;
		}

		public void setBlance(String blance) {
			this.blance = blance;
		}

		public String getLevel() {
			return level;
		}

		public void setLevel(String level) {
			this.level = level;
		}

		/**
		 * Under JavaBeans naming, the pair isPayPassword/setPayPassword exposes a boolean property
		 * called payPassword, even though the field itself is named isPayPassword.
		 */
		public boolean isPayPassword() {
			return isPayPassword;
		}

		public void setPayPassword(boolean isPayPassword) {
			this.isPayPassword = isPayPassword;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}
}
