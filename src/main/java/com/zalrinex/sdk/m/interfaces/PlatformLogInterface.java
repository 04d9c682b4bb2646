/*
 * Events passed on to a third-party analytics integration: init with a Context; register, login
 * and finished pay as Bundles; and the Activity lifecycle, activity-result, intent and
 * configuration callbacks.
 */
package com.zalrinex.sdk.m.interfaces;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 第三方统计的接入点
 */
public interface PlatformLogInterface {

    void onInit(Context context);

    void onRegister(Bundle bundle);

    void onLogin(Bundle bundle);

    void onPayFinish(Bundle bundle);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onNewIntent(Intent intent);

    void onDestroy();
}
