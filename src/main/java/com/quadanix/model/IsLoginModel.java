/*
 * Login-state response: status strings plus Items, whose only value is the online string. Both
 * classes have an empty constructor and a full constructor. The outer one takes errorCode before
 * errMsg, the reverse of BaseBean, so argument order needs checking when calling it.
 */
package com.quadanix.model;

/**
 * 用户是否登陆信息封装类
 * 
 */
public class IsLoginModel {

    public String errorCode;
    public String errMsg;
    public String result;
    public Items items;

    public IsLoginModel() {
        super();
    }

    public IsLoginModel(String errorCode, String errMsg, String result, Items items) {
        super();
        this.errorCode = errorCode;
        this.errMsg = errMsg;
        this.result = result;
        this.items = items;
    }

    @Override
    public String toString() {
        return "IsLoginModel [errorCode=" + errorCode + ", errMsg=" + errMsg + ", result=" + result + ", items="+ items + "]";
    }

    public class Items {
        public String online;

        public Items() {
            super();
        }

        public Items(String online) {
            super();
            this.online = online;
        }

        @Override
        public String toString() {
            return "Items [online=" + online + "]";
        }

    }

}
