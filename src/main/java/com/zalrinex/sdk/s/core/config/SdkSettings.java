/*
 * Static typed accessors over the key-value store inherited from GameDataStore. Each setter and
 * getter pair shares one key string, and each getter supplies its own default when the key has
 * never been written. The values cover the self-login mode, SDK id and float switch, the visitor
 * flag, login skin, scroll message, exit-game data, and the authentication and notice state.
 */
package com.zalrinex.sdk.s.core.config;

import android.content.Context;

import com.zalrinex.sdk.framework.model.game.GameDataStore;

public class SdkSettings extends GameDataStore {

    public static void setSelfLogin(Context context, boolean isSelf) {
        setBooleanData(context, "sdk_self_login", isSelf);
    }

    public static boolean isSelfLogin(Context context) {
        // Reads false until setSelfLogin has stored a value.
        return getBooleanData(context, "sdk_self_login", false);
    }

    public static void setSdkId(Context context, String sdkId) {
        setStringData(context, "sdk_id", sdkId);
    }

    public static String getSdkId(Context context) {
        // Default "0" matches the fallback GameConfigLoader stores when sdk_id is empty.
        return getStringData(context, "sdk_id", "0");
    }

    public static void setSdkFloatSwitch(Context context, String switchStr) {
        setStringData(context, "sdk_float_switch", switchStr);
    }

    public static String getSdkFloatSwitch(Context context) {
        // The default "0" differs from GameConfigLoader's "1" fallback, so "0" is only seen when
        // loadConfig never stored this key.
        return getStringData(context, "sdk_float_switch", "0");
    }

    public static boolean isFloatSwitchOff(Context context) {
        // Returns false without reading the store, whatever sdk_float_switch holds.
        return false;
    }


    public static boolean isVisitor(Context context) {
        return getBooleanData(context, "sdk_boolean_visitor", false);
    }

    public static void setVisitor(Context context,  boolean isVisitor) {
        setBooleanData(context, "sdk_boolean_visitor", isVisitor);
    }

    public static boolean isVisitorChecked(Context context) {
        return getBooleanData(context, "sdk_boolean_visitor", false);
    }

    public static String getSkinLoginBgUrl(Context context) {
        // The skin getters default to an empty string for the URLs and start time, but to true for
        // the logo display flag.
        return getStringData(context, "skin_login_bg_url", "");
    }

    public static String getSkinLoginBgStartTime(Context context) {
        return getStringData(context, "skin_login_bg_starttime", "");
    }

    public static String getSkinLoginLogoUrl(Context context) {
        return getStringData(context, "skin_login_logo_url", "");
    }

    public static boolean isSkinLoginLogoDisplayed(Context context) {
        return getBooleanData(context, "skin_login_logo_display", true);
    }

    public static void setScrollMessageText(Context context, String value) {
        // The message text and its URL are kept under separate keys, so each can be set on its
        // own.
        setStringData(context, "scroll_message_text", value);
    }

    public static String getScrollMessageText(Context context) {
        return getStringData(context, "scroll_message_text", "");
    }

    public static void setScrollMessageUrl(Context context, String url) {
        setStringData(context, "scroll_message_url", url);
    }

    public static String getScrollMessageUrl(Context context) {
        return getStringData(context, "scroll_message_url", "");
    }

    public static void setExitGameData(Context context, String data) {
        // Exit-game data is kept as one raw string; the default is empty.
        setStringData(context, "data_exitgame", data);
    }

    public static String getExitGameData(Context context) {
        return getStringData(context, "data_exitgame", "");
    }

    public static void setLoginAuthed(Context context, boolean isLoginAuthed) {
        setBooleanData(context, "sdk_user_isLoginAuth", isLoginAuthed);
    }

    public static boolean isLoginAuthed(Context context) {
        // Both auth flags default to false until they are written.
        return getBooleanData(context, "sdk_user_isLoginAuth", false);
    }

    public static void setPayAuthed(Context context, boolean isPayAuthed) {
        setBooleanData(context, "sdk_user_isPayAuth", isPayAuthed);
    }

    public static boolean isPayAuthed(Context context) {
        return getBooleanData(context, "sdk_user_isPayAuth", false);
    }

    public static void setAuthNoticeShown(Context context, boolean show) {
        // The auth and adult notice flags have setters only here; only the pay notice flag also
        // has a getter.
        setBooleanData(context, "sdk_user_isAuthNotice", show);
    }

    public static void setAdultNoticeShown(Context context, boolean show) {
        setBooleanData(context, "sdk_user_isAdultNotice", show);
    }

    public static void setPayNoticeShown(Context context, boolean show) {
        setBooleanData(context, "sdk_user_isPayNotice", show);
    }

    public static boolean isPayNoticeShown(Context context) {
        return getBooleanData(context, "sdk_user_isPayNotice", false);
    }


    public static void setAuthNoticeTime(Context context, int time) {
        // The notice times are stored as ints under their own keys, separate from the boolean
        // notice flags.
        setIntData(context, "sdk_user_isAuthNoticeTime", time);
    }

    public static void setAdultNoticeTime(Context context, int time) {
        setIntData(context, "sdk_user_isAdultNoticeTime", time);
    }

    public static void setNoAdultPayMax(Context context, int max) {
        setIntData(context, "sdk_user_noAdultPayMax", max);
    }

    public static int getNoAdultPayMax(Context context) {
        // Reads 0 when no maximum was ever stored.
        return getIntData(context, "sdk_user_noAdultPayMax", 0);
    }

    public static void setNoAuthClose(Context context, boolean close) {
        setBooleanData(context, "sdk_user_noAuthClose", close);
    }

    public static boolean isNoAuthClose(Context context) {
        // Defaults to true, unlike the auth flags above, so it reads true until set to false.
        return getBooleanData(context, "sdk_user_noAuthClose", true);
    }

    public static void setNoAdultClose(Context context, boolean close) {
        setBooleanData(context, "sdk_user_noAdultClose", close);
    }

    public static boolean isNoAdultClose(Context context) {
        // Also defaults to true when never written.
        return getBooleanData(context, "sdk_user_noAdultClose", true);
    }
}
