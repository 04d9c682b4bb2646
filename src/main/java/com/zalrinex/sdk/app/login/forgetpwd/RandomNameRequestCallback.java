/*
 * Takes the raw reply to the random-name request and hands it to getUserName for parsing. If the
 * request itself fails, the page falls back to a locally generated name.
 */
package com.zalrinex.sdk.app.login.forgetpwd;

import com.zalrinex.sdk.framework.http.HttpCallBack;

class RandomNameRequestCallback implements HttpCallBack {

    final RandomNameCallback checkCallback;

    RandomNameRequestCallback(RandomNameCallback checkCallback) {
        this.checkCallback = checkCallback;
    }

    public void onSuccess(String content) {
        this.checkCallback.page.loginPage.getApiHelper().getUserName(content, new RandomNameResultCallback(this));
    }

    public void onFail(int code, String msg) {
        this.checkCallback.page.generateRandomName();
    }

}
