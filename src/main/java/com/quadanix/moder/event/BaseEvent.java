/*
 * Carries an event message and an optional content string, both set only by the constructors and
 * read back through getters.
 */
package com.quadanix.moder.event;

/**
 * Description:所有事件的基类，这里就写了很简单的逻辑，基本上来说所有的事件都会有一个事件类型或者事件名一类的属性，在这里就只用了一个msg来表示
 */
public class BaseEvent {
    private String mMsg;
    private String contentStr;

    public BaseEvent(String msg, String contentStr) {
        this.mMsg = msg;
        this.contentStr = contentStr;
    }

    /**
     * Leaves contentStr null, so getContentStr returns null for events built this way.
     */
    public BaseEvent(String msg) {
        this.mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getContentStr() {
        return contentStr;
    }
}
