/*
 * Platform adapter that forwards each SDK entry point (init, login, account switch, payment, exit,
 * real-name authentication) to the matching routine inherited from PlatformCore. The resume, pause
 * and stop overrides let the base class handle the event first and then pass it to the platform
 * singleton. On destroy, the base class tears down and the float window is then hidden.
 */
package com.zalrinex.sdk.m.platform;

import android.content.Context;

import com.zalrinex.sdk.msdk.controller.PlatformCore;

import java.util.HashMap;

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
    public void mUserPay(Context context, HashMap<String, String> map) {
        userPayS(context, map);
    }

    @Override
    public void mExitGame(Context context) {
        exitGameS(context);
    }

    @Override
    public void mOpenUserNameAuth(Context context, boolean isFloat) {
        // The isFloat flag is passed through unchanged to the base-class routine.
        openUserNameAuth4S(context,isFloat);
    }

    @Override
    public void onDestroy() {
        // The base class tears down first; the float window is destroyed afterwards using
        // the platform context.
        super.onDestroy();
        sendLog("平台销毁悬浮窗服务");
        getPlatformSingle().hideFloat(getPlatformContext());
    }

    /**
     * Lifecycle overrides keep one order: super runs first, then the same event goes to the
     * platform singleton, so the base class always handles it before the singleton does.
     */
    @Override
    public void onResume() {
        super.onResume();
        getPlatformSingle().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        getPlatformSingle().onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        getPlatformSingle().onStop();
        getPlatformConfig().getmAppKey();
    }
}
