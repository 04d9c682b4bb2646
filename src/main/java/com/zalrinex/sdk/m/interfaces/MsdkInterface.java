/*
 * The calls a game makes into the SDK. doInit is the only one that takes a MyMsdkCallback, which
 * has result methods for init, login, switch, pay, logout and exit; the other calls pass only a
 * Context or a string map. The game is meant to forward the lifecycle methods and the
 * activity-result, intent and configuration hooks from its own Activity.
 */
package com.zalrinex.sdk.m.interfaces;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.zalrinex.sdk.m.MyMsdkCallback;

import java.util.HashMap;

/**
 * 提供给游戏的接口
 */
public interface MsdkInterface {

    void doInit(Context context, String appKey, MyMsdkCallback callback);

    void userLogin(Context context);

    void userSwitch(Context context);

    void userLogout(Context context);

    void userPay(Context context, HashMap<String, String> map);

    void doExitGame(Context context);

    void serverSelect(HashMap<String, String> map);

    void roleCreate(HashMap<String, String> map);

    void roleEnterGame(HashMap<String, String> map);

    void roleLevelUp(HashMap<String, String> map);

    void roleChangeName(HashMap<String, String> map);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRestart();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void openUserNameAuth(Context context, boolean isFloat);
}
