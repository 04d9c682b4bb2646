/*
 * Second step of sending a registration code: on success it toasts the
 * maya_common_toast_vcode_sent string, and on failure it shows the message and stops the
 * countdown. It reaches the page through the first step's listener, so both steps end a failure
 * the same way.
 */
package com.zalrinex.sdk.app.login.forgetpwd;

import com.zalrinex.sdk.framework.http.HttpCallBack;
import com.zalrinex.sdk.framework.utils.CommonUtil;

class RegisterSendCodeResultCallback implements HttpCallBack {

    final RegisterSendCodeCallback callback;

    RegisterSendCodeResultCallback(RegisterSendCodeCallback callback) {
        super();
        this.callback = callback;
    }

    public void onSuccess(String content) {
        this.callback.listener.page.showToast(CommonUtil.getStringByName(
                "maya_common_toast_vcode_sent", this.callback.listener.page.getActivity()));
    }

    public void onFail(int code, String msg) {
        this.callback.listener.page.showToast(msg);
        this.callback.listener.page.countDownTimer.stop();
    }
}
