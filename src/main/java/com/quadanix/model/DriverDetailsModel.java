/*
 * Driver profile response: status strings plus Items with blance, level, img, finished, money,
 * tanker name and id, online, takers, an isPayPassword flag, DriverTestReport entries, carNumber,
 * isNotCar and area. Apart from the flag and the report list, every value is a string.
 */
package com.quadanix.model;

import java.util.List;

public class DriverDetailsModel {

	/**
	 * 司机信息封装
	 */
	
	public String errMsg;
	public String errorCode;
	public String result;
	public Items items;

	public DriverDetailsModel() {
		super();
	}

	public DriverDetailsModel(String errMsg, String errorCode, String result,
			Items items) {
		super();
		this.errMsg = errMsg;
		this.errorCode = errorCode;
		this.result = result;
		this.items = items;
	}

	@Override
	public String toString() {
		return "DriverDetailsModel [errMsg=" + errMsg + ", errorCode="
				+ errorCode + ", result=" + result + ", items=" + items + "]";
	}

	public class Items {
		public String blance;
		public String level;
		public String img;
		public String finished;
		public String money;
		public String tankerName;
		public String online;
		public String takers;
		public String tankerId;
		/**
		 * A primitive, so it reads false until it is set.
		 */
		public boolean isPayPassword;
		public List<DriverTestReport> driverTestReportList;
		public String carNumber;
		 public String isNotCar;
		 public String area;

		public Items() {
			super();
		}

		/**
		 * The full constructor leaves carNumber, isNotCar and area null; those must be assigned
		 * directly.
		 */
		public Items(String blance, String level, String img, String finished,
				String money, String tankerName, String online, String takers,
				String tankerId, boolean isPayPassword, List<DriverTestReport> driverTestReportList) {
			super();
			this.blance = blance;
			this.level = level;
			this.img = img;
			this.finished = finished;
			this.money = money;
			this.tankerName = tankerName;
			this.online = online;
			this.takers = takers;
			this.tankerId = tankerId;
			this.isPayPassword = isPayPassword;
			this.driverTestReportList = driverTestReportList;
		}

		@Override
		public String toString() {
			// Omits driverTestReportList, carNumber, isNotCar and area.
			return "Items [blance=" + blance + ", level=" + level + ", img="
					+ img + ", finished=" + finished + ", money=" + money
					+ ", tankerName=" + tankerName + ", online=" + online
					+ ", takers=" + takers + ", tankerId=" + tankerId
					+ ", isPayPassword=" + isPayPassword + "]";
		}
	}

}
