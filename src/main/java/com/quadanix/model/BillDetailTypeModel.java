/*
 * One line of an invoice breakdown: an order type and its amount, both strings.
 */
package com.quadanix.model;

import java.io.Serializable;

public class BillDetailTypeModel implements Serializable {
    private static final long serialVersionUID = 1L;
    
    public String orderType;
    public String amount;
}
