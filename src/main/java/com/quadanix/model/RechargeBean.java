/*
 * Holds a balance, an activity message and a list of Rechar options under items. Each Rechar
 * carries its amounts as Strings plus an isselect flag that starts false in every new instance;
 * toString prints all six values.
 */
package com.quadanix.model;

import java.util.List;

public class RechargeBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public Item items;
	
	public class Item {
		public String balance;//余额
		
		public List<Rechar> rechargelist;
		
		public String activityMsg;//活动描述
		
		public class Rechar {
			public String giftMoney;//赠送金额
			
			public String payAmount;//支付金额
			
			public String rechargeId;//充值id
			
			public String rechargeMoney;
			
			public String count;//总的充值金额，充值+赠送
			
			public boolean isselect = false; //是否选择

			@Override
			public String toString() {
				return "Rechar [giftMoney=" + giftMoney + ", payAmount=" + payAmount + ", rechargeId=" + rechargeId + ", rechargeMoney=" + rechargeMoney + ", count=" + count + ", isselect=" + isselect + "]";
			}
		}
	}
}
