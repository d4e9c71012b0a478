/*
 * One page of billing records plus the hasPrePage string flag.
 */
package com.quadanix.model;

import java.util.List;

public class BillingRecordEntity {
    
    public String hasPrePage;
    public List<BillingRecordModel> list;
}
