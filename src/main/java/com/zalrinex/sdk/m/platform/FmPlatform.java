package com.zalrinex.sdk.m.platform;

import android.content.Context;

import com.zalrinex.sdk.msdk.controller.PlatformCore;

/**
 * Each platform hook forwards to the matching PlatformCore "S" method; lifecycle hooks call super
 * first and then update the float window.
 */
public class FmPlatform extends PlatformCore {

    @Override
    public void mInit(Context context) {
        getPlatformConfig().getmAppId();
        doInitS(context);
    }

    @Override
    public void mUserLogin(Context context) {
        userLoginS(context);
    }

    @Override
    public void mUserSwitch(Context context) {
        userSwitchS(context);
    }

    @Override
    public void mExitGame(Context context) {
        exitGameS(context);
    }

    @Override
    public void mOpenUserNameAuth(Context context, boolean isTourist) {
        openUserNameAuth4S(context,isTourist);
    }

    @Override
    public void onDestroy() {
        // The base class tears down first; the float window is destroyed afterwards using
        // hostContext.
        super.onDestroy();
        sendLog("平台销毁悬浮窗服务");
        floatWindowManager.destroyFloatWindow(hostContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        floatWindowManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        floatWindowManager.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        floatWindowManager.onStop();
        getPlatformConfig().getmAppKey();
    }
}
