/*
 * Bank list response: Items holds a count string num and a list of Blanks entries, each a name
 * with its typeId.
 */
package com.quadanix.model;

import java.util.ArrayList;

public class BnakCardListBean {
	public String result;
	public String errorCode;
	public String errMsg;
	public Items items;

	public class Items {
		public String num;
		public ArrayList<Blanks> blanks;

		public class Blanks {
			public String name;
			public String typeId;
		}
	}
	 
}
