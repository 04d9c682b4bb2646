package com.zalrinex.sdk.app.login.forgetpwd;

import android.os.Bundle;

import com.zalrinex.sdk.framework.http.HttpCallBack;

class PhoneRegisterResultCallback implements HttpCallBack {

    final PhoneRegisterCallback callback;

    PhoneRegisterResultCallback(PhoneRegisterCallback callback) {
        this.callback = callback;
    }

    public void onSuccess(String content) {
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putString("password", this.callback.password);
        bundle.putString("loginType", "phone");
        // Same Bundle as the account flow except loginType is "phone". The handler copies this
        // value into the JSON it passes to handleLoginResult.
        this.callback.page.handler.sendMessageDelayed(this.callback.page.handler.obtainMessage(1, bundle), 500L);
    }

    /**
     * A response that checkResponseCode rejects only shows a toast, and no login follows.
     */
    public void onFail(int code, String msg) {
        this.callback.page.showToast(msg);
    }
}
