/*
 * Second link of the phone-check chain: it receives the body once PhoneCheckCallback's
 * checkResponseCode accepts it, hands it to getBindMobile, and shows any failure message as a
 * toast.
 */
package com.zalrinex.sdk.app.login.forgetpwd;

import com.zalrinex.sdk.framework.http.HttpCallBack;

class PhoneCheckHttpCallback implements HttpCallBack {
    final PhoneCheckCallback outer;
    PhoneCheckHttpCallback(final PhoneCheckCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(String content) {
        // Second stage: getBindMobile() turns the handled body into a Bundle for
        // PhoneCheckResultCallback.
        outer.page.switcher.getApiHelper().getBindMobile(content, new PhoneCheckResultCallback(this));
    }

    @Override
    public void onFail(int errorCode, String msg) {
        outer.page.showToast(msg);
    }
}
