/*
 * Image record whose setHttpUrl stores the URL and also fills amount and carNumber from the file
 * name; sdPath is set separately.
 */
package com.quadanix.model;

public class ImageUpdate {
	private String carNumber;
	private String amount;
	private String sdPath;
	private String httpUrl;

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getSdPath() {
		return sdPath;
	}

	public void setSdPath(String sdPath) {
		this.sdPath = sdPath;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	// 从文件名中解析金额和车牌号，"@" 代表小数点
	public void setHttpUrl(String url) {
		this.httpUrl = url;
		int start = url.lastIndexOf("/");
		int end = url.lastIndexOf(".");
		String[] array = url.substring(start, end).split("_");
		this.setAmount(array[1].contains("@") ? array[1].replace("@", ".") : array[1]);
		this.setCarNumber(array[2]);
	}
}
