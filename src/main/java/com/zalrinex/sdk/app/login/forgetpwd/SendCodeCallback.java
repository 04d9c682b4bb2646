/*
 * First link of the send-code chain: it reaches the page through SendCodeClickListener's page
 * field and forwards the body to SendCodeResultCallback.
 */
package com.zalrinex.sdk.app.login.forgetpwd;

import com.zalrinex.sdk.framework.http.HttpCallBack;
import com.zalrinex.sdk.s.core.util.SdkLog;

class SendCodeCallback implements HttpCallBack {
    final ForgetPwdPage.SendCodeClickListener outer;
    SendCodeCallback(final ForgetPwdPage.SendCodeClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(String content) {
        // Logs the raw body before checkResponseCode() checks it.
        SdkLog.info("content:" + content);
        outer.page.switcher.getApiHelper().checkResponseCode(content, new SendCodeResultCallback(this));
    }

    @Override
    public void onFail(int errorCode, String msg) {
        outer.page.showToast(msg);
        // Stops the countdown that SendCodeClickListener started before the request.
        outer.page.countDown.stop();
    }
}
