/*
 * Receives the parsed random-name result and writes a non-empty "uname" into the account field.
 * Failure or cancel both fall back to generateRandomName, so the field still ends up filled.
 */
package com.zalrinex.sdk.app.login.forgetpwd;

import android.os.Bundle;
import android.text.TextUtils;

import com.zalrinex.sdk.framework.interfaces.SdkResultCallback;

class RandomNameResultCallback implements SdkResultCallback {

    final RandomNameRequestCallback requestCallback;

    RandomNameResultCallback(RandomNameRequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    public void onSuccess(Bundle bundle) {
        final String name = bundle.getString("uname");
        // An empty or missing uname leaves the field as it was, and no fallback name is generated
        // in that case.
        if (!TextUtils.isEmpty(name)) {
            // post queues setText onto the view's UI thread, whichever thread delivers this
            // callback.
            this.requestCallback.checkCallback.page.normalAccountInput.post(new Runnable() {
                public void run() {
                    RandomNameResultCallback.this.requestCallback.checkCallback.page.normalAccountInput.setText(name);
                }
            });
        }

    }

    public void onFail(String reason) {
       this.requestCallback.checkCallback.page.generateRandomName();
    }

    public void onCancel(String reason) {
        this.requestCallback.checkCallback.page.generateRandomName();
    }
}
