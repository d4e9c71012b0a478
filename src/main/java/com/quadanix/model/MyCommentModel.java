/*
 * Describes one evaluation record with service dates, user, content and amount, all public
 * Strings; the fixed serialVersionUID keeps the serialized version ID the same when fields change.
 */
package com.quadanix.model;

import java.io.Serializable;

public class MyCommentModel implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String startDate;
	
	public String serviceTime;
	
	public String endDate;
	
	public String userName;
	
	public String content;
	
	public String contentText;
	
	public String complain;
	
	public String address;
	
	public String id;
	
	public String createdDate;
	
	public String serviceAmount;
	
	public String evaluate;
}
