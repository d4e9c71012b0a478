/*
 * Holds a page of Record entries, each with id, times, detail, state, price and type as Strings,
 * plus a hasNextPage text flag.
 */
package com.quadanix.model;

import java.util.ArrayList;

public class ProfitDetailsBean {

	public String result;
	
	public String errorCode;
	
	public String errMsg;
	
	public Items items;
	
	public class Items {
		public ArrayList<Record> record;
		
		public String hasNextPage;
		
		public class Record {
			
			public String recordId;
			
			public String operationTime;
			
			public String detail;
			
			public String createTime;
			
			public String state;
			
			public String price;
			
			public String type;
		}
	}
}
