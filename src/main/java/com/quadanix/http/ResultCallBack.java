/*
 * Receives a request's raw response text or its failure, plus the caller's flag.
 */
package com.quadanix.http;

import okhttp3.Request;

/**
 * 网络请求结果回调接口,在使用该接口的地方复写onSuccess和onFailure的抽象方法
 */
public interface ResultCallBack {

    void onSuccess(String result, int flag);

    void onFailure(Request request, Exception e, int flag);
}
