package com.quadanix.model;

import java.io.Serializable;
import java.util.List;

public class RespStockVO implements Serializable {

	/**
	 * depotId and invoiceType are ints, so unset values read 0, which for invoiceType means no
	 * invoice.
	 */
	public int depotId;//id
	
	public String depotName;//名字
	
	public int invoiceType;//0 不开发票 1 开发票
	
	public String ramark;//说明
	
	public String address;//地址
	
	public  List<OilTypeModel> stocks;
	
}
