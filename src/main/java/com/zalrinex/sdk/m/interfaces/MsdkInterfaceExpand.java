/*
 * The calls made into a channel platform, mirroring MsdkInterface with an m prefix. None of these
 * methods takes a callback, so no result comes back through them. There is no server-select entry,
 * role reports are split into create, enter-game, upgrade and update, and mInit takes only a
 * Context.
 */
package com.zalrinex.sdk.m.interfaces;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.HashMap;

/**
 * 渠道平台的接入点
 */
public interface MsdkInterfaceExpand {

    void mInit(Context context);

    void mUserLogin(Context context);

    void mUserLogout(Context context);

    void mUserSwitch(Context context);

    void mUserPay(Context context, HashMap<String, String> map);

    void mExitGame(Context context);

    void mRoleCreate(HashMap<String, String> map);

    void mRoleEnterGame(HashMap<String, String> map);

    void mRoleUpgrade(HashMap<String, String> map);

    void mRoleUpdate(HashMap<String, String> map);

    void mOpenUserNameAuth(Context context, boolean isFloat);

    void mOnPause();

    void mOnStart();

    void mOnResume();

    void mOnStop();

    void mOnDestroy();

    void mOnRestart();

    void mOnActivityResult(int requestCode, int resultCode, Intent data);

    void mOnNewIntent(Intent intent);

    void mOnConfigurationChanged(Configuration newConfig);
}
