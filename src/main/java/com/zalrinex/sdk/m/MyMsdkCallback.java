/*
 * Has one success and one failure method per action. Login, switch and pay succeed with a Bundle,
 * and an exit failure carries no message.
 */
package com.zalrinex.sdk.m;

import android.os.Bundle;

/**
 * 游戏接收SDK结果的回调
 */
public interface MyMsdkCallback {

    void onInitSuccess();

    void onInitFail(String msg);

    void onLoginSuccess(Bundle bundle);

    void onLoginFail(String msg);

    void onUserSwitchSuccess(Bundle bundle);

    void onUserSwitchFail(String msg);

    void onPaySuccess(Bundle bundle);

    void onPayFail(String msg);

    void onLogoutSuccess();

    void onLogoutFail(String msg);

    void onExitGameSuccess();

    void onExitGameFail();
}
