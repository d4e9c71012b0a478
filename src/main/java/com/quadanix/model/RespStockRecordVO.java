/*
 * One stock change: time, detail, a type code and the changed amount, all Strings, so the type
 * code holds text such as "0" rather than an int.
 */
package com.quadanix.model;

import java.io.Serializable;

public class RespStockRecordVO implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String recordTime;
	
	public String detail;
	
	//0：出油  1：入油
	public String recordType;
	
	public String changeAmount;//变更数量
}
