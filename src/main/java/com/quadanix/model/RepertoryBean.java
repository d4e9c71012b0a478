/*
 * Extends BaseBean with a page of RespStockRecordVO entries, a hasPrePage text flag and a surplus
 * String.
 */
package com.quadanix.model;

import java.util.List;

public class RepertoryBean extends BaseBean {

	public String hasPrePage;
	
	public String surplus;
	
	public List<RespStockRecordVO> list;
}
