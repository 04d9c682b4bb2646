/*
 * Activity that only copies the "tag" extra of its launch intent into a field; its public
 * constants give callers a request code, a result code and the tag values for login, user center
 * and pay.
 */
package com.zalrinex.sdk.s.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SdkProxyActivity extends Activity {
    public static final int CODE_ACTIVITY_REQUEST = 0x208;
    public static final int CODE_ACTIVITY_RESULT = 0x522;

    public static final String TAG_LOGIN = "login";
    public static final String TAG_UCENTER = "usercenter";
    public static final String TAG_PAY = "pay";

    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        tag = intent.getExtras().getString("tag");
    }
}
