/*
 * Holds a bank card response: status fields plus items, whose cards list holds one Cards entry per
 * card with its type, id, number, logo and holder name.
 */
package com.quadanix.model;

import java.util.ArrayList;

public class MyBankCardBean {

	public String result;
	
	public String errorCode;
	
	public String errMsg;
	
	public Items items;
	
	public class Items {
		public ArrayList<Cards> cards;

		public class Cards {
			
			public String typeName;
			
			public String cardsId;
			
			public String cardNumber;
			
			public String logo;
			
			public String userName;
		}
	}
}
