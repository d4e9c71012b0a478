package com.quadanix.http;

/**
 * 网络通信回调接口
 */

public interface YdRequestCallback {

    /**
     * 当请求成功时回调
     * @param json 返回服务器请求的json数据
     */
    void requestSuccess(String json, long flag);

    /**
     * 重新登录超时再登录也超时了，需要重新登录或重新刷新界面
     *
     * @param flag         回传标志
     * @param voucherTypes 后台返回的提示操作类型 1无动作 2提示重新登录 3跳转重新登录
     */
    void requestFail(String voucherTypes, String message, long flag);


    /**
     * 请求异常时回调
     * @param err 异常
     */
    void requestError(String err);
}
