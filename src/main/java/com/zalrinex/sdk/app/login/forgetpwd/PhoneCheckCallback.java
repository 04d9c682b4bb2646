package com.zalrinex.sdk.app.login.forgetpwd;

import com.zalrinex.sdk.framework.http.HttpCallBack;

class PhoneCheckCallback implements HttpCallBack {
    final ForgetPwdPage page;
    PhoneCheckCallback(final ForgetPwdPage page) {
        this.page = page;
    }

    @Override
    public void onSuccess(String content) {
        // Transport success only. The body still goes through checkResponseCode() before the result
        // is used.
        page.switcher.getApiHelper().checkResponseCode(content, new PhoneCheckHttpCallback(this));
    }

    @Override
    public void onFail(int errorCode, String msg) {
        page.showToast(msg);
    }
}
