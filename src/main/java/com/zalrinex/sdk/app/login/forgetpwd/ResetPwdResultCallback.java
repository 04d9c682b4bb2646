/*
 * Runs once checkResponseCode accepts the reset; it returns to account login with a success toast,
 * and a failure only shows its message.
 */
package com.zalrinex.sdk.app.login.forgetpwd;

import com.zalrinex.sdk.framework.http.HttpCallBack;

class ResetPwdResultCallback implements HttpCallBack {
    final ResetPwdCallback outer;
    ResetPwdResultCallback(final ResetPwdCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(String content) {
        outer.page.switcher.showAccountLogin();
        outer.page.showToast("找回密码成功，请您重新登录");
    }

    @Override
    public void onFail(int errorCode, String msg) {
        outer.page.showToast(msg);
    }
}
