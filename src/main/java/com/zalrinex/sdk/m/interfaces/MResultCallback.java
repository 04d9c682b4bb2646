/*
 * Success without data, or failure with a message string.
 */
package com.zalrinex.sdk.m.interfaces;

public interface MResultCallback {

    void onSuccess();

    void onFail(String msg);
}
