/*
 * Serializable invoice detail: names, amount, tax, order number, credential and contact fields,
 * and a list of BillDetailTypeModel amounts split by order type.
 */
package com.quadanix.model;

import java.io.Serializable;
import java.util.List;

public class BillDetailModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String invoiceName;
    public String invoiceAmount;
    public String userPhone;
    public String invoiceTaxation;
    public String orderNum;
    public String credentialsId;
    public String companyName;
    public String userName;
    public List<BillDetailTypeModel> list;
}
