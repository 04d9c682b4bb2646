/*
 * The SDK's own entry points: init takes a game key and a ResultCallback, while login, switch, pay
 * and exit each take an SdkResultCallback for that call. userLogout takes no callback;
 * setUserLogoutCallback and setUserSwitchCallback register callbacks ahead of time instead. Role
 * data goes in as a string map.
 */
package com.zalrinex.sdk.s.core.interfaces;

import android.content.Context;

import com.zalrinex.sdk.framework.interfaces.ResultCallback;
import com.zalrinex.sdk.framework.interfaces.SdkResultCallback;
import com.zalrinex.sdk.framework.pay.PayInfoBean;

import java.util.HashMap;

/**
 * 自营SDK的接口
 */
public interface SdkInterface {

    void init(Context context, String gameKey, ResultCallback callback);

    void setUserLogoutCallback(SdkResultCallback callback);

    void setUserSwitchCallback(SdkResultCallback callback);

    void userLogin(Context context, SdkResultCallback callback);

    void userLogout();

    void userSwitch(Context context, SdkResultCallback callback);

    void userPay(Context context, PayInfoBean payInfo, SdkResultCallback callback);

    void submitRoleInfo(HashMap<String, String> roleInfo);

    void onResume();

    void onPause();

    void onStop();

    void userExit(Context context, SdkResultCallback callback);
}
