/*
 * Passes a random-name reply for RegisterPage on to the API helper's response-code check, handing
 * over this callback. A failed request calls generateRandomName on the page instead.
 */
package com.zalrinex.sdk.app.login.forgetpwd;

import com.zalrinex.sdk.framework.http.HttpCallBack;

class RandomNameCallback implements HttpCallBack {

    final RegisterPage page;

    RandomNameCallback(RegisterPage registerPage) {
        page = registerPage;
    }

    public void onSuccess(String content) {
        page.loginPage.getApiHelper().checkResponseCode(content, new RandomNameRequestCallback(this));
    }


    public void onFail(int code, String msg) {
        page.generateRandomName();
    }
}
