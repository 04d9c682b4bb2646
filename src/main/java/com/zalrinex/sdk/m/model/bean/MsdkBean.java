/*
 * Holds the settings read from the msdk ini file. The static inflactBean builds it from a
 * Properties object. For each key, the value is fetched with getValue and tested with isTextEmpty.
 * A present value is then parsed with string2Int, passed through resolveParam for the five m
 * credentials, or copied as a string. An absent or empty key gets a fixed default. Fields are
 * public and also have getter and setter pairs, so either route changes the same state. A null
 * Properties gives null, and MsdkIniLoader replaces that with its own fallback bean.
 */
package com.zalrinex.sdk.m.model.bean;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalrinex.sdk.m.utils.SdkUtil;

import java.util.Properties;

/**
 * 对应Assets文件的信息
 */
public class MsdkBean {

    //调试模式

    public int debug = 0;

    //账号平台，默认值100

    public int sdk = 100;

    //账号渠道，默认为 0

    public int sdkId = 0;

    //开场启动页显示 ： 0_关闭  1_开启 ... 默认开启  1

    public int showSplash = 1;

    //退出页显示 ： 0_关闭  1_开启 ... 默认开启  1

    public int showExit = 1;

    //推送延时

    public int pushDelay = 1;

    //Msdk支付渠道

    public String mAppId = "";
    /**
     * The m* credentials hold the value returned by resolveParam, or "" when the key is missing or empty.
     */
    public String mAppKey = "";
    /**
     * mPayId, mPayKey and mRefer follow the same rule as mAppKey, each read from the key of the
     * same name.
     */
    public String mPayId = "";
    public String mPayKey = "";
    public String mRefer = "";

    //游戏ID

    public String gameId;

    //游戏名字
    public String gameName;

    //评分

    public int gameRate = 10;

    //游戏屏幕模式
    public int gameLand = 1;

    /**
     * Default 1, which inflactBean also uses when the gameFinal key is absent or empty.
     */
    public int gameFinal = 1;

    //其他参数的扩展1
    public String extra1;
    //其他参数的扩展2
    public String extra2;
    //其他参数的扩展3
    public String extra3;
    //其他参数的扩展4
    public String extra4;
    //其他参数的扩展5
    public String extra5;

    //其他参数的扩展6
    public String extra6;

    //其他参数的扩展7
    public String extra7;

    //其他参数的扩展8
    public String extra8;

    //其他参数的扩展9
    public String extra9;

    //其他参数的扩展10
    public String extra10;

    /**
     * context is only handed on to resolveParam. Each key is looked up twice, once for the
     * emptiness test and once for the value. Worked example: sdk=5 gives isTextEmpty false, then
     * string2Int("5"), so 5 is stored. With no sdk key, getValue returns null, the test is true,
     * and 100 is stored. A numeric key whose text is not an int makes Integer.parseInt throw
     * NumberFormatException. That exception leaves this method, so no bean is returned.
     */
    public static MsdkBean inflactBean(Context context, Properties msdkConfig) {

        MsdkBean bean = null;
        // A warning is logged and null returned, so MsdkIniLoader's fallback with sdk 100,
        // showSplash 1 and showExit 1 is used instead.
        if (msdkConfig == null) {
            Log.w("sdk_m", "msdkbean is null");
            return null;
        } else {
            // Every field is overwritten by the setters below, so these fallback values replace
            // the field initializers. They must be kept in step with them by hand. One difference:
            // a missing gameId, gameName or extra becomes "" here, while a bean from new
            // MsdkBean() leaves them null.
            bean = new MsdkBean();
            //判断内容的合法性
            bean.setSdk(!isTextEmpty(getValue(msdkConfig, "sdk")) ? string2Int(getValue(msdkConfig, "sdk")) : 100);
            // A missing debug key gives 0. This int is separate from the boolean debug in
            // MAppBean.
            bean.setDebug(!isTextEmpty(getValue(msdkConfig, "debug")) ? string2Int(getValue(msdkConfig, "debug")) : 0);
            bean.setSdkId(!isTextEmpty(getValue(msdkConfig, "sdk_id")) ? string2Int(getValue(msdkConfig, "sdk_id")) : 0);
            // showSplash and showExit both fall back to 1 when absent. Any parsed int is kept,
            // with no range check.
            bean.setShowSplash(!isTextEmpty(getValue(msdkConfig, "showSplash")) ? string2Int(getValue(msdkConfig, "showSplash")) : 1);
            bean.setShowExit(!isTextEmpty(getValue(msdkConfig, "showExit")) ? string2Int(getValue(msdkConfig, "showExit")) : 1);
            // Missing gives 1. MsdkIniLoader turns push delay on only for exactly 1, so a value
            // such as 2 is stored as 2 but switches push delay off.
            bean.setPushDelay(!isTextEmpty(getValue(msdkConfig, "pushDelay")) ? string2Int(getValue(msdkConfig, "pushDelay")) : 1);
            // Only non-empty credential values are passed to resolveParam. An empty one is stored as ""
            // without calling it.
            bean.setmAppId(!isTextEmpty(getValue(msdkConfig, "mAppId")) ? resolveParam(context, getValue(msdkConfig, "mAppId")) : "");
            bean.setmAppKey(!isTextEmpty(getValue(msdkConfig, "mAppKey")) ? resolveParam(context, getValue(msdkConfig, "mAppKey")) : "");
            bean.setmPayId(!isTextEmpty(getValue(msdkConfig, "mPayId")) ? resolveParam(context, getValue(msdkConfig, "mPayId")) : "");
            bean.setmPayKey(!isTextEmpty(getValue(msdkConfig, "mPayKey")) ? resolveParam(context, getValue(msdkConfig, "mPayKey")) : "");
            bean.setmRefer(!isTextEmpty(getValue(msdkConfig, "mRefer")) ? resolveParam(context, getValue(msdkConfig, "mRefer")) : "");
            // gameId, gameName and the extras are copied as read, without resolveParam.
            bean.setGameId(!isTextEmpty(getValue(msdkConfig, "gameId")) ? getValue(msdkConfig, "gameId") : "");
            bean.setGameName(!isTextEmpty(getValue(msdkConfig, "gameName")) ? getValue(msdkConfig, "gameName") : "");
            // gameRate falls back to 10. For example, an absent key gives 10 and "7" gives 7.
            bean.setGameRate(!isTextEmpty(getValue(msdkConfig, "gameRate")) ? string2Int(getValue(msdkConfig, "gameRate")) : 10);
            // gameLand and gameFinal fall back to 1, the same as their initializers.
            bean.setGameLand(!isTextEmpty(getValue(msdkConfig, "gameLand")) ? string2Int(getValue(msdkConfig, "gameLand")) : 1);
            bean.setGameFinal(!isTextEmpty(getValue(msdkConfig, "gameFinal")) ? string2Int(getValue(msdkConfig, "gameFinal")) : 1);
            // extra1 to extra10 map one to one onto keys of the same name. Each is kept as a raw
            // string, or "" when missing.
            bean.setExtra1(!isTextEmpty(getValue(msdkConfig, "extra1")) ? getValue(msdkConfig, "extra1") : "");
            bean.setExtra2(!isTextEmpty(getValue(msdkConfig, "extra2")) ? getValue(msdkConfig, "extra2") : "");
            bean.setExtra3(!isTextEmpty(getValue(msdkConfig, "extra3")) ? getValue(msdkConfig, "extra3") : "");
            bean.setExtra4(!isTextEmpty(getValue(msdkConfig, "extra4")) ? getValue(msdkConfig, "extra4") : "");
            bean.setExtra5(!isTextEmpty(getValue(msdkConfig, "extra5")) ? getValue(msdkConfig, "extra5") : "");
            bean.setExtra6(!isTextEmpty(getValue(msdkConfig, "extra6")) ? getValue(msdkConfig, "extra6") : "");
            bean.setExtra7(!isTextEmpty(getValue(msdkConfig, "extra7")) ? getValue(msdkConfig, "extra7") : "");
            bean.setExtra8(!isTextEmpty(getValue(msdkConfig, "extra8")) ? getValue(msdkConfig, "extra8") : "");
            bean.setExtra9(!isTextEmpty(getValue(msdkConfig, "extra9")) ? getValue(msdkConfig, "extra9") : "");
            bean.setExtra10(!isTextEmpty(getValue(msdkConfig, "extra10")) ? getValue(msdkConfig, "extra10") : "");
        }
        // On this branch the bean is always non-null, with every field set by the steps above.
        return bean;
    }

    public int getDebug() {
        return debug;
    }

    public void setDebug(int debug) {
        this.debug = debug;
    }

    public int getSdk() {
        return sdk;
    }

    public void setSdk(int sdk) {
        this.sdk = sdk;
    }

    public int getSdkId() {
        return sdkId;
    }

    public void setSdkId(int sdkId) {
        this.sdkId = sdkId;
    }

    public int getShowSplash() {
        return showSplash;
    }

    public void setShowSplash(int showSplash) {
        this.showSplash = showSplash;
    }

    public int getShowExit() {
        return showExit;
    }

    public void setShowExit(int showExit) {
        this.showExit = showExit;
    }

    /**
     * MsdkIniLoader reads this after loading and stores true in MConfigManager only when it equals
     * 1.
     */
    public int getPushDelay() {
        return pushDelay;
    }

    /**
     * No range check. Any int, including negatives, is kept and later judged only against 1 by
     * MsdkIniLoader.
     */
    public void setPushDelay(int pushDelay) {
        this.pushDelay = pushDelay;
    }

    public String getmAppId() {
        return mAppId;
    }

    public void setmAppId(String mAppId) {
        this.mAppId = mAppId;
    }

    public String getmAppKey() {
        return mAppKey;
    }

    public void setmAppKey(String mAppKey) {
        this.mAppKey = mAppKey;
    }

    public String getmPayId() {
        return mPayId;
    }

    public void setmPayId(String mPayId) {
        this.mPayId = mPayId;
    }

    public String getmPayKey() {
        return mPayKey;
    }

    public void setmPayKey(String mPayKey) {
        this.mPayKey = mPayKey;
    }

    public String getmRefer() {
        return mRefer;
    }

    public void setmRefer(String mRefer) {
        this.mRefer = mRefer;
    }

    /**
     * Returns "" rather than null for a bean built by inflactBean without a gameId key. It returns
     * null for a bean built directly with new MsdkBean().
     */
    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getGameRate() {
        return gameRate;
    }

    public void setGameRate(int gameRate) {
        this.gameRate = gameRate;
    }

    public int getGameLand() {
        return gameLand;
    }

    public void setGameLand(int gameLand) {
        this.gameLand = gameLand;
    }

    public int getGameFinal() {
        return gameFinal;
    }

    public void setGameFinal(int gameFinal) {
        this.gameFinal = gameFinal;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public String getExtra4() {
        return extra4;
    }

    public void setExtra4(String extra4) {
        this.extra4 = extra4;
    }

    public String getExtra5() {
        return extra5;
    }

    public void setExtra5(String extra5) {
        this.extra5 = extra5;
    }

    public String getExtra6() {
        return extra6;
    }

    public void setExtra6(String extra6) {
        this.extra6 = extra6;
    }

    public String getExtra7() {
        return extra7;
    }

    public void setExtra7(String extra7) {
        this.extra7 = extra7;
    }

    public String getExtra8() {
        return extra8;
    }

    public void setExtra8(String extra8) {
        this.extra8 = extra8;
    }

    public String getExtra9() {
        return extra9;
    }

    public void setExtra9(String extra9) {
        this.extra9 = extra9;
    }

    public String getExtra10() {
        return extra10;
    }

    public void setExtra10(String extra10) {
        this.extra10 = extra10;
    }

    @Override
    public String toString() {
        // Joins the fields into one bracketed line, starting at sdk. The debug field is not part
        // of it.
        return "MacBean [sdk=" + sdk + ", sdkId=" + sdkId + ", showSplash=" + showSplash + ", showExit=" + showExit
                + ", pushDelay=" + pushDelay + ", mAppId=" + mAppId + ", mAppKey="
                + mAppKey + ", mPayId=" + mPayId + ", mPayKey=" + mPayKey + ", mRefer="
                + mRefer + ", gameId=" + gameId + ", gameName=" + gameName + ", gameRate=" + gameRate + ", gameLand="
                + gameLand + ", gameFinal=" + gameFinal + ", extra1=" + extra1
                + ", extra2=" + extra2 + ", extra3=" + extra3 + ", extra4=" + extra4
                + ", extra5=" + extra5 + ", extra6=" + extra6 + ", extra7=" + extra7
                + ", extra8=" + extra8 + ", extra9=" + extra9 + ", extra10=" + extra10 + "]";
    }

    /**
     * null for an absent key and "" for a key with no value both count as empty.
     */
    public static boolean isTextEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    /**
     * Accepts an optional sign and decimal digits, so "-1" gives -1. Text such as "1.0", "abc" or
     * a number outside the int range throws NumberFormatException.
     */
    public static int string2Int(String value) {
        return Integer.parseInt(value);
    }

    /**
     * Returns null when the key is absent. msdkConfig must be non-null, which inflactBean ensures
     * before any call.
     */
    public static String getValue(Properties msdkConfig, String keyName) {
        return msdkConfig.getProperty(keyName);
    }

    /**
     * Passes the raw value and a fixed second argument to SdkUtil.resolveParam and returns
     * whatever that call gives back.
     */
    public static String resolveParam(Context context, String encParams) {
        return SdkUtil.resolveParam(encParams, "vendor.example");
    }

}
