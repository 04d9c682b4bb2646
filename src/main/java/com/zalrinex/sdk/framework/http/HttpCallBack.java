/*
 * onSuccess gets the response as a string; onFail gets a code and a message.
 */
package com.zalrinex.sdk.framework.http;

/**
 * 一次网络请求的结果
 */
public interface HttpCallBack {

    void onSuccess(String response);

    void onFail(int code, String msg);
}
