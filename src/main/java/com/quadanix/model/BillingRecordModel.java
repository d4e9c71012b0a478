/*
 * One invoice record row: month, amount, tax, type, id and a detail text.
 */
package com.quadanix.model;

public class BillingRecordModel {
    public String month;
    public String invoiceAmount;
    public String detail;
    public String invoiceType;
    public String invoiceId;
    public String invoiceTaxation;
}
