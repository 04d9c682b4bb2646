package com.zalrinex.sdk.app.login.forgetpwd;

import com.zalrinex.sdk.framework.http.HttpCallBack;
import com.zalrinex.sdk.main.core.util.SdkLog;

class SendCodeCallback implements HttpCallBack {

    final RegisterPage.SendCodeListener listener;

    SendCodeCallback(RegisterPage.SendCodeListener listener) {
        super();
        this.listener = listener;
    }

    public void onSuccess(String content) {
        SdkLog.info("content:" + content);
        this.listener.page.loginCallback.getApiHelper().handleResponse(content, new SendCodeResultCallback(this));
    }

    public void onFail(int code, String msg) {
        this.listener.page.showToast(msg);
        this.listener.page.countDownTimer.stop();
    }
}
