package com.zalrinex.sdk.app.login.forgetpwd;

import com.zalrinex.sdk.framework.http.HttpCallBack;

class PhoneCheckCallback implements HttpCallBack {

    final RegisterPage page;

    PhoneCheckCallback(RegisterPage registerPage) {
        page = registerPage;
    }

    public void onSuccess(String content) {
        page.loginCallback.getApiHelper().handleResponse(content, new RandomNameRequestCallback(this));
    }


    public void onFail(int code, String msg) {
        page.generateRandomName();
    }
}
