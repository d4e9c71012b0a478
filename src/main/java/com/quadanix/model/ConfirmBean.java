/*
 * Confirmation response whose only payload is the statu string in Items.
 */
package com.quadanix.model;

public class ConfirmBean {
    
    public String errMsg;
    public String errorCode;
    public String result;
    public ConfirmBean.Items items;
    public class Items {
        
        public String statu;
        
    }
}
