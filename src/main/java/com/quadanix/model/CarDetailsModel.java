/*
 * Vehicle detail response: the usual status strings plus Items with oilMass, price and serviceAre,
 * all strings. Both classes have an empty constructor and a full constructor. Items is a
 * non-static inner class, so it can only be created through an existing CarDetailsModel, and the
 * outer toString embeds the Items output.
 */
package com.quadanix.model;

// 车辆详情信息 
public class CarDetailsModel {

	public String errMsg;
	public String errorCode;
	public String result;
	public Items items;
	public CarDetailsModel() {
		super();
	}
	public CarDetailsModel(String errMsg, String errorCode, String result,
			Items items) {
		super();
		this.errMsg = errMsg;
		this.errorCode = errorCode;
		this.result = result;
		this.items = items;
	}
	@Override
	public String toString() {
		return "CarDetailsModel [errMsg=" + errMsg + ", errorCode=" + errorCode
				+ ", result=" + result + ", items=" + items + "]";
	}
	public class Items {
		public String oilMass;
		public String price;
		public String serviceAre;
		public Items() {
			super();
		}
		public Items(String oilMass, String price, String serviceAre) {
			super();
			this.oilMass = oilMass;
			this.price = price;
			this.serviceAre = serviceAre;
		}
		@Override
		public String toString() {
			return "Items [OilMass=" + oilMass + ", price=" + price
					+ ", serviceAre=" + serviceAre + "]";
		}
		

	}

}
