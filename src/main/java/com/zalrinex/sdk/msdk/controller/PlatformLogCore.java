/*
 * Stands between callers and PlatformLogger: the constructor builds one logger from the given
 * context, and every interface method forwards to it unchanged. This covers the registration,
 * login and payment events that carry a Bundle, as well as the activity lifecycle callbacks.
 */
package com.zalrinex.sdk.msdk.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zalrinex.sdk.m.interfaces.PlatformLogInterface;
import com.zalrinex.sdk.m.platform.PlatformLogger;

/**
 * 日志统计SDK抽象逻辑层
 */
public class PlatformLogCore implements PlatformLogInterface {

    private Context context;

    /**
     * Private and assigned only in the constructor, so it is never null once an instance exists,
     * and every forward below reaches the same logger.
     */
    private PlatformLogger platformLogger;

    public PlatformLogCore(Context context) {
        this.context = context;
        this.platformLogger = new PlatformLogger(context);
    }

    /**
     * 初始化日志
     */
    @Override
    public void onInit(Context context) {
        // Uses the context passed to this call, not the one given to the constructor, so the two
        // can differ.
        platformLogger.onInit(context);
    }

    /**
     * 玩家平台注册事件
     */
    @Override
    public void onRegister(Bundle params) {
        // The Bundle is passed as the same object; which keys it must hold is up to
        // PlatformLogger.
        platformLogger.onRegister(params);
    }

    /**
     * 玩家平台登录事件
     */
    @Override
    public void onLogin(Bundle params) {
        platformLogger.onLogin(params);
    }

    /**
     * 玩家完成充值事件
     */
    @Override
    public void onPayFinish(Bundle params) {
        platformLogger.onPayFinish(params);
    }

    @Override
    public void onResume() {
        platformLogger.onResume();
    }

    @Override
    public void onDestroy() {
        platformLogger.onDestroy();
    }

    @Override
    public void onPause() {
        platformLogger.onPause();
    }

    @Override
    public void onRestart() {
        platformLogger.onRestart();
    }

    @Override
    public void onStart() {
        platformLogger.onStart();
    }

    @Override
    public void onStop() {
        platformLogger.onStop();
    }

    /**
     * Codes and data pass through untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        platformLogger.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        platformLogger.onConfigurationChanged(newConfig);
    }

    @Override
    public void onNewIntent(Intent intent) {
        platformLogger.onNewIntent(intent);
    }
}
