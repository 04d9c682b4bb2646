/*
 * Last link of the send-code chain: it confirms the code was sent, or shows the failure message
 * and stops the countdown.
 */
package com.zalrinex.sdk.app.login.forgetpwd;

import com.zalrinex.sdk.framework.http.HttpCallBack;
import com.zalrinex.sdk.framework.utils.CommonUtil;

class SendCodeResultCallback implements HttpCallBack {
    final SendCodeCallback outer;
    SendCodeResultCallback(final SendCodeCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(String content) {
        // Shown only after checkResponseCode() accepts the body. The countdown keeps running.
        outer.outer.page.showToast(CommonUtil.getStringByName("maya_common_toast_vcode_sent", outer.outer.page.getActivity()));
    }

    @Override
    public void onFail(int errorCode, String msg) {
        outer.outer.page.showToast(msg);
        // This stops the countdown here too, as SendCodeCallback does for a transport failure.
        outer.outer.page.countDown.stop();
    }
}
