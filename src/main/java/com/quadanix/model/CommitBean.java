/*
 * Per-car values for a submission: order id, list position, car, mileage, unit and added oil.
 */
package com.quadanix.model;

/**
 * 提交数据封装
 * 
 */
public class CommitBean {
    public String orderId;
    public int position;
    public String car;
    public String mileage;
    public String unit;
    public String addoil;

    @Override
    public String toString() {
        // position is left out of this text.
        return "CommitBean [addoil=" + addoil + ", orderId=" + orderId + ", car=" + car + ", mileage=" + mileage
                + ", unit=" + unit + "]";
    }
}
