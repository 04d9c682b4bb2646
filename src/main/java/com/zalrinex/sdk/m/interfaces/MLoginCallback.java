/*
 * A login result, plus onSwitch, which reports a switch without any data.
 */
package com.zalrinex.sdk.m.interfaces;

import android.os.Bundle;

public interface MLoginCallback {

    void onSuccess(Bundle bundle);

    void onFail(String msg);

    void onSwitch();
}
