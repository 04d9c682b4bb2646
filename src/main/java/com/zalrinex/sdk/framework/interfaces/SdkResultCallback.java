/*
 * Cancellation is kept apart from failure, and both come with a message.
 */
package com.zalrinex.sdk.framework.interfaces;

import android.os.Bundle;

/**
 * 登录、切换、支付、退出的结果回调
 */
public interface SdkResultCallback {

    void onSuccess(Bundle data);

    void onFail(String msg);

    void onCancel(String msg);
}
