/*
 * Success with a Bundle, or failure with a message string.
 */
package com.zalrinex.sdk.m.interfaces;

import android.os.Bundle;

public interface MsdkCallback {

    void onSuccess(Bundle bundle);

    void onFail(String msg);
}
