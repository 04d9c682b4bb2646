/*
 * Success carries nothing; failure carries only a message string.
 */
package com.zalrinex.sdk.framework.interfaces;

/**
 * 无数据的结果回调
 */
public interface ResultCallback {

    void onSuccess();

    void onFail(String msg);
}
