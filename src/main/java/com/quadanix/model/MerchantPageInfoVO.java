/*
 * Describes one goods listing with every value held as a String, including price and minOrder, so
 * any arithmetic needs parsing first. It can be built empty and filled field by field, or filled
 * at once through the eleven-argument constructor.
 */
package com.quadanix.model;

import java.io.Serializable;

public class MerchantPageInfoVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Arguments are assigned in declaration order, except that the final one, nowData, is stored
	 * in the nowTime field.
	 */
	public MerchantPageInfoVO(String goodsId, String title, String price, String gbCode, String areaCode, String modifyTime, String createTime, String minOrder, String distribution, String ramark, String nowData) {
		super();
		this.goodsId = goodsId;
		this.title = title;
		this.price = price;
		this.gbCode = gbCode;
		this.areaCode = areaCode;
		this.modifyTime = modifyTime;
		this.createTime = createTime;
		this.minOrder = minOrder;
		this.distribution = distribution;
		this.ramark = ramark;
		this.nowTime = nowData;
	}

	public MerchantPageInfoVO() { }

	public String goodsId;
	
	public String title;
	
	public String price;
	
	public String gbCode;
	
	public String areaCode;
	
	public String modifyTime;
	
	public String createTime;
	
	public String minOrder;
	
	public String distribution;
	
	public String ramark;
	
	public String nowTime;

	@Override
	public String toString() {
		return "MerchantPageInfoVO [goodsId=" + goodsId + ", title=" + title + ", price=" + price + ", gbCode=" + gbCode + ", areaCode=" + areaCode + ", modifyTime=" + modifyTime + ", createTime=" + createTime + ", minOrder=" + minOrder + ", distribution=" + distribution + ", ramark=" + ramark + "]";
	}

}
