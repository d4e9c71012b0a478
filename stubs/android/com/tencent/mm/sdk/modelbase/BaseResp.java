// Stand-in for the WeChat SDK: WeChat's answer to a request, handed to the app's entry activity.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /** 0 done, -1 failed, -2 cancelled by the user. */
    public int errCode;
    public String errStr;
}
