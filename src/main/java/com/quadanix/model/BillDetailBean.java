/*
 * Invoice detail response: the BaseBean envelope plus one BillDetailModel as items.
 */
package com.quadanix.model;

public class BillDetailBean extends BaseBean{
    
    public  BillDetailModel items;
}
