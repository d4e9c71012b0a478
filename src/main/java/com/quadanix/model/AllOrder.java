/*
 * Order list response: Items holds money, carNumber, the hasPrePage flag and a list of OrderList
 * rows, each an order with every value kept as a string.
 */
package com.quadanix.model;

import java.util.ArrayList;

public class AllOrder {
	public String result;
	public String errorCode;
	public String errMsg;
	public Items items;

	public class Items {
		public String money;
		public String carNumber;
		public String hasPrePage;
		public ArrayList<OrderList> list;

		/**
		 * Nested two levels deep as a non-static inner class, so each row needs an enclosing Items
		 * instance.
		 */
		public class OrderList {
			public String address;
			public String appealState;
			public String litersNumber;
			public String name;
			public String oilType;
			public String orderId;
			public String orderState;
			public String orderTatol;
			public String orderTel;
			public String orderType;
			public String payAmount;
			public String serviceTime;
			public String unitPrice;
		}
	}
}
