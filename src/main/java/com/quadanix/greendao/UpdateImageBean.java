/*
 * Row object for the UPDATE_IMAGE_BEAN table, converted by UpdateImageBeanDao: id is the row key,
 * and orderId, state, formPath and name are text. time is a primitive long, so unlike the other
 * fields it has no null state; a new object starts at 0, and its column is NOT NULL.
 */
package com.quadanix.greendao;

/**
 * Entity mapped to table "UPDATE_IMAGE_BEAN".
 */
public class UpdateImageBean {

    private Long id;
    private String orderId;
    private String state;
    private String formPath;
    private String name;
    private long time;

    public UpdateImageBean() {
    }

    /**
     * Parameter order follows the column order UpdateImageBeanDao.readEntity passes in; the four
     * String parameters can be swapped without any error.
     */
    public UpdateImageBean(Long id, String orderId, String state, String formPath, String name, long time) {
        this.id = id;
        this.orderId = orderId;
        this.state = state;
        this.formPath = formPath;
        this.name = name;
        this.time = time;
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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getFormPath() {
        return formPath;
    }

    public void setFormPath(String formPath) {
        this.formPath = formPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
