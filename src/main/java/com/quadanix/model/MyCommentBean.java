/*
 * Holds one page of evaluations: the list plus a hasNextPage flag kept as text, beside result,
 * errorCode and errMsg.
 */
package com.quadanix.model;

import java.util.List;

public class MyCommentBean {

	public String result;
	
	public String errorCode;
	
	public String errMsg;
	
	public MyCommentEntity items;
	
	public class MyCommentEntity {
		public List<MyCommentModel> evaluateList;
		
		public String hasNextPage;
	}
	
}
