/*
 * Shared response envelope of errMsg, errorCode and result strings; the classes that extend it add
 * their own payload field. The constructor takes errMsg first.
 */
package com.quadanix.model;

public class BaseBean {
    
    public String errMsg;
    public String errorCode;
    public String result;

    public BaseBean() {
        super();
    }

    public BaseBean(String errMsg, String errorCode, String result) {
        super();
        this.errMsg = errMsg;
        this.errorCode = errorCode;
        this.result = result;
    }

    @Override
    public String toString() {
        return "BaseBean [errMsg=" + errMsg + ", errorCode=" + errorCode + ", result=" + result + "]";
    }
    

    
    
}
