/*
 * Plain row object for the ORDER_DETAIL table, converted by OrderDetailDao: id is the row key, and
 * orderId, orderNo, position and createTime are all stored as text, so createTime keeps whatever
 * string a caller sets and no date parsing happens here.
 */
package com.quadanix.greendao;

/**
 * Entity mapped to table "ORDER_DETAIL".
 */
public class OrderDetail {

    private Long id;
    private String orderId;
    private String orderNo;
    private String position;
    private String createTime;

    public OrderDetail() {
    }

    /**
     * Argument order matches the column order OrderDetailDao.readEntity passes in, so swapping two
     * String parameters would swap fields without any error.
     */
    public OrderDetail(Long id, String orderId, String orderNo, String position, String createTime) {
        this.id = id;
        this.orderId = orderId;
        this.orderNo = orderNo;
        this.position = position;
        this.createTime = createTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
