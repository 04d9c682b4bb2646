/*
 * First step of sending a registration code: it logs the reply and hands it to the response-code
 * check, with RegisterSendCodeResultCallback receiving the result. A failed request shows its
 * message and stops the page's countdown timer.
 */
package com.zalrinex.sdk.app.login.forgetpwd;

import com.zalrinex.sdk.framework.http.HttpCallBack;
import com.zalrinex.sdk.s.core.util.SdkLog;

class RegisterSendCodeCallback implements HttpCallBack {

    final RegisterPage.SendCodeListener listener;

    RegisterSendCodeCallback(RegisterPage.SendCodeListener listener) {
        super();
        this.listener = listener;
    }

    public void onSuccess(String content) {
        SdkLog.info("content:" + content);
        this.listener.page.loginPage.getApiHelper().checkResponseCode(content, new RegisterSendCodeResultCallback(this));
    }

    public void onFail(int code, String msg) {
        this.listener.page.showToast(msg);
        this.listener.page.countDownTimer.stop();
    }
}
