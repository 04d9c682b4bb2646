package com.zalrinex.sdk.config.model;

import android.app.AlarmManager;
import android.content.Context;

import com.zalrinex.sdk.framework.model.game.GameDataStore;

/**
 * @Description 游戏配置文件项目的管理类，获取自定义属性和改动自定义属性的类
 */
public class MConfigManager extends GameDataStore {
    /**
     * All keys share one GameDataStore namespace with the caller-chosen keys passed to
     * setUpdateStartState and setRoleCreateTimeByName, so those callers must not reuse these
     * names.
     */
    public static final String SDK_PUSH_DELAY_STATE = "push_delay_state";
    public static final String SDK_PUSH_DELAY_TIME = "push_delay_time";
    public static final String SDK_IS_NEW_LOGIN = "isnewlogin";
    public static final String SDK_IS_NEW_LOGIN_AFTER_CCHLOGIN = "isnewlogin_after_cchlogin";
    public static final String SDK_IS_NEW_PAY = "isnewpay";

    /**
     * 设置推送延时信息是否接收的布尔值
     *
     * @param context 外部传入的Context
     * @param bool    接收还是不接收
     */
    public static void setIsPushDelay(Context context, boolean bool) {
        setBooleanData(context, SDK_PUSH_DELAY_STATE, bool);
    }

    /**
     * Defaults to true when never stored. MsdkIniLoader rewrites this flag on every mayaMsdk.ini
     * load.
     */
    public static boolean getIsPushDelay(Context context) {
        return getBooleanData(context, SDK_PUSH_DELAY_STATE, true);
    }

    /**
     * 设置推送延时信息的延时时长
     *
     * @param context 外部传入的Context
     * @param time    延时时长
     */
    public static void setPushDelayTime(Context context, long time) {
        setLongData(context, SDK_PUSH_DELAY_TIME, time);
    }

    /**
     * 获取推送延时信息的延时时长
     *
     * @param context 外部传入的Context
     * @return 设置过的推送延时时长数值，默认为6小时
     */
    public static long getPushDelayTime(Context context) {
        // The value is in milliseconds. The default is 6 × 3,600,000 = 21,600,000 when no value
        // was stored.
        return getLongData(context, SDK_PUSH_DELAY_TIME, AlarmManager.INTERVAL_HOUR * 6);
    }

    /**
     * 设置是否为新版本SDK
     *
     * @param context 外部传入的Context
     * @param isnew   是否为新版本SDK的布尔值
     */
    public static void setIsNewLogin(Context context, boolean isnew) {
        // setSdkSpecial receives only this flag's value, not the other two flags. Its most recent
        // call therefore comes from whichever of the three setters ran last.
        setBooleanData(context, SDK_IS_NEW_LOGIN, isnew);
        setSdkSpecial(context, isnew);
    }

    /**
     * 获取当前是否为新版本SDK
     *
     * @param context 外部传入的Context
     * @return 返回当前版本是否为新版本的布尔值，默认false
     */
    public static boolean getIsNewLogin(Context context) {
        return getBooleanData(context, SDK_IS_NEW_LOGIN, false);
    }

    /**
     * 设置是否为新版本SDK的登陆验签后是否需要登陆问题
     *
     * @param isnew 是否为新版本SDK
     */
    public static void setIsNewLoginAfterChannel(Context context, boolean isnew) {
        setBooleanData(context, SDK_IS_NEW_LOGIN_AFTER_CCHLOGIN, isnew);
        setSdkSpecial(context, isnew);
    }

    /**
     * 获取SDK是否为新版本SDK的登陆验签后是否需要登陆问题报的布尔值
     *
     * @return 新版本SDK的登陆验签后是否需要登陆问题报的布尔值，默认false
     */
    public static boolean getIsNewLoginAfterChannel(Context context) {
        return getBooleanData(context, SDK_IS_NEW_LOGIN_AFTER_CCHLOGIN, false);
    }

    /**
     * 设置当前SDK是否为支付特别处理的SDK
     *
     * @param isnew 是否为新版本SDK
     */
    public static void setIsNewPay(Context context, boolean isnew) {
        // Unlike the two login setters, setSdkSpecial is called here before the flag is stored.
        setSdkSpecial(context, isnew);
        setBooleanData(context, SDK_IS_NEW_PAY, isnew);
    }

    /**
     * 获取当前SDK是否为支付特别处理的SDK
     *
     * @return 当前SDK是否为支付特别处理的SDK，默认false
     */
    public static boolean getIsNewPay(Context context) {
        return getBooleanData(context, SDK_IS_NEW_PAY, false);
    }

    /**
     * The key is chosen by the caller, and the getter defaults to false when it was never stored.
     */
    public static void setUpdateStartState(Context context, String key, boolean value) {
        setBooleanData(context, key, value);
    }

    /**
     * 判断版本更新模块本次运行是否需要启动检测
     */
    public static boolean getUpdateStartState(Context context, String key) {
        return getBooleanData(context, key, false);
    }

    public static void setRoleCreateTimeByName(Context context, String key, String value) {
        setStringData(context, key, value);
    }

    /**
     * Returns an empty string when the key was never stored.
     */
    public static String getRoleCreateTimeByName(Context context, String key) {
        return getStringData(context, key, "");
    }
}
