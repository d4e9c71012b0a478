/*
 * Holds the plate-number strings for an order under items.list. The getters and setters only store
 * and return the references they are given.
 */
package com.quadanix.model;

import java.util.List;

/**
 * 订单可选的车牌号
 */
public class CarNumberBean extends BaseBean {

	private Items items;

	public Items getItems() {
		return items;
	}

	public void setItems(Items items) {
		this.items = items;
	}

	public static class Items {
		private List<String> list;

		public List<String> getList() {
			return list;
		}

		public void setList(List<String> list) {
			this.list = list;
		}
	}
}
