/*
 * First stage of account registration: a raw HTTP success is passed to checkResponseCode along
 * with a result callback that carries the typed password, and a transport failure only shows its
 * message.
 */
package com.zalrinex.sdk.app.login.forgetpwd;

import com.zalrinex.sdk.framework.http.HttpCallBack;

class AccountRegisterCallback implements HttpCallBack {

    final String password;
    final RegisterPage page;

    AccountRegisterCallback(RegisterPage page, String password) {
        this.page = page;
        this.password = password;
    }

    public void onSuccess(String content) {
        this.page.loginPage.getApiHelper().checkResponseCode(content, new AccountRegisterResultCallback(this));
    }

    public void onFail(int code, String msg) {
        this.page.showToast(msg);
    }
}
