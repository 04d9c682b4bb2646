/*
 * Success hands over a Bundle; failure gives only a message string.
 */
package com.zalrinex.sdk.framework.interfaces;

import android.os.Bundle;

/**
 * 带数据的结果回调
 */
public interface DataResultCallback {

    void onSuccess(Bundle bundle);

    void onFail(String msg);
}
