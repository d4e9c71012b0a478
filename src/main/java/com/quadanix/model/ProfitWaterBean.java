/*
 * Nests revenue by month: items holds revenues, and each Revenues has a month string and a list of
 * Revenue rows with amount fields, an id and a creation time. All three levels are non-static
 * inner classes, so each needs its enclosing object to be created.
 */
package com.quadanix.model;

import java.util.ArrayList;

public class ProfitWaterBean {

	public String result;
	
	public String errorCode;
	
	public String errMsg;
	
	public Items items;
	
	public class Items {
		public ArrayList<Revenues> revenues;
		
		public class Revenues {
			public String month;
			
			public ArrayList<Revenue> revenue;
			
			public class Revenue {
				public String setMonery;
				
				public String freeMomery;
				
				public String actMomeny;//实际收入
				
				public String batchMomeny;
				
				public String oilMomery;
				
				public String taxesMomery;
				
				public String id;
				
				public String careateTime;
			}
		}
	}
}
