/*
 * Final link of the phone-check chain; on success it moves the page from step 1 to step 2 and
 * stores the server's mobile.
 */
package com.zalrinex.sdk.app.login.forgetpwd;

import android.os.Bundle;
import android.view.View;

import com.zalrinex.sdk.framework.interfaces.DataResultCallback;

class PhoneCheckResultCallback implements DataResultCallback {
    final PhoneCheckHttpCallback outer;
    PhoneCheckResultCallback(final PhoneCheckHttpCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(final Bundle bundle) {
            // The mobile, layouts and phone text are changed inside runOnUiThread, because Android
            // views must be changed on the UI thread.
            outer.outer.page.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    outer.outer.page.mobile = bundle.getString("mobile");

                    outer.outer.page.step1Layout.setVisibility(View.GONE);
                    outer.outer.page.step2Layout.setVisibility(View.VISIBLE);

                    // 只显示手机号首尾各三位
                    String start = outer.outer.page.mobile.substring(0, 3);
                    // For example, 13812345678 gives 138 plus five asterisks plus 678.
                    String end = outer.outer.page.mobile.substring(outer.outer.page.mobile.length() - 3);
                    outer.outer.page.phoneText.setText(start + "*****" + end);
                }
            });
    }

    @Override
    public void onFail(String msg) {
        outer.outer.page.showToast(msg);
    }
}
