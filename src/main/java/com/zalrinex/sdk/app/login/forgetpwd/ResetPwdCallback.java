/*
 * First link of the reset chain: a transport failure shows its message, and a delivered body goes
 * on to ResetPwdResultCallback through checkResponseCode.
 */
package com.zalrinex.sdk.app.login.forgetpwd;

import com.zalrinex.sdk.framework.http.HttpCallBack;

class ResetPwdCallback implements HttpCallBack {
    final ForgetPwdPage page;
    ResetPwdCallback(final ForgetPwdPage page) {
        this.page = page;
    }

    @Override
    public void onSuccess(String content) {
        // Transport success only. checkResponseCode() decides whether the reset actually succeeded.
        page.switcher.getApiHelper().checkResponseCode(content, new ResetPwdResultCallback(this));
    }

    @Override
    public void onFail(int errorCode, String msg) {
        page.showToast(msg);
    }
}
