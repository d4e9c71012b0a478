/*
 * Models an error body as a nested err object whose errMessage holds the text. getErr returns null
 * until an err is set, so callers reach the message in two steps.
 */
package com.quadanix.model;

/**
 * 错误信息：{"err":{"errMessage":"..."}}
 */
public class ErrMsg {

    private Err err;

    public Err getErr() {
        return err;
    }

    public void setErr(Err err) {
        this.err = err;
    }

    public static class Err {

        private String errMessage;

        public String getErrMessage() {
            return errMessage;
        }

        public void setErrMessage(String errMessage) {
            this.errMessage = errMessage;
        }
    }
}
