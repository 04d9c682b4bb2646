/*
 * Gives subclasses typed static read and write helpers for string, boolean, int and long values,
 * all forwarded to PrefsUtil with the fixed store name SPNAME. Because every helper passes the
 * same name, keys written by any subclass share one namespace and must not collide.
 */
package com.zalrinex.sdk.framework.model.game;

import android.content.Context;

import com.zalrinex.sdk.framework.utils.PrefsUtil;

/**
 * SharedPreferences工具类
 */
public class PrefStore {
    /**
     * Every helper passes this name, so changing it points all reads at a different store, and
     * values saved under the old name are no longer found.
     */
    public static final String SPNAME = "maya_pref";

    public static void setStringData(Context context, String key, String value) {
        PrefsUtil.putString(context, SPNAME, key, value);
    }

    /**
     * Returns defValue as provided by PrefsUtil when the key has no stored value; subclasses pass
     * their own default on each call.
     */
    public static String getStringData(Context context, String key, String defValue) {
        return PrefsUtil.getString(context, SPNAME, key, defValue);
    }

    public static void setBooleanData(Context context, String key, boolean value) {
        PrefsUtil.putBoolean(context, SPNAME, key, value);
    }

    public static boolean getBooleanData(Context context, String key, boolean defValue) {
        return PrefsUtil.getBoolean(context, SPNAME, key, defValue);
    }

    public static void setIntData(Context context, String key, int value) {
        PrefsUtil.putInt(context, SPNAME, key, value);
    }

    public static int getIntData(Context context, String key, int defValue) {
        return PrefsUtil.getInt(context, SPNAME, key, defValue);
    }

    public static long getLongData(Context context, String key, long defValue) {
        return PrefsUtil.getLong(context, SPNAME, key, defValue);
    }

    public static void setLongData(Context context, String key, long value) {
        PrefsUtil.putLong(context, SPNAME, key, value);
    }
}
