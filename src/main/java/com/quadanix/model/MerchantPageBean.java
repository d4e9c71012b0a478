/*
 * Wraps a merchant page payload: one merchant list and two lists of first-page entries, all
 * reached through items.
 */
package com.quadanix.model;

import java.util.List;

public class MerchantPageBean extends BaseBean {
	public class MyMerchantPage {
		public List<MerchantPageInfoVO> merchantList;
		public List<FirstPageInfoVO> activityList;
		public List<FirstPageInfoVO> imgvoList;
	}
	
	public MyMerchantPage items;
}
