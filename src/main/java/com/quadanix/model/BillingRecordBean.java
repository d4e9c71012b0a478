/*
 * Billing record response: the BaseBean envelope with a paged BillingRecordEntity as items.
 */
package com.quadanix.model;

public class BillingRecordBean extends BaseBean{
    
    public BillingRecordEntity items;
}
