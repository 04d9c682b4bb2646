/*
 * Wraps Android SharedPreferences for one key at a time. Every call names the preference file,
 * opens it in private mode, and then either writes one value and commits it or reads one value
 * with a fallback the caller supplies. Nothing is cached here, so writers and readers must agree
 * on the file name, the key and the value type.
 */
package com.zalrinex.sdk.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences文件存储工具类
 *
 */
public class PrefsUtil {

    /**
     * Uses commit rather than apply, so the write reaches storage before the method returns and
     * blocks the calling thread meanwhile; the boolean success result is discarded.
     */
    public static void putString(Context context, String preferenceName,String key,String value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * Returns defvalue when the key is absent; a key stored under another type makes the platform
     * getter throw ClassCastException.
     */
    public static String getString(Context context, String preferenceName,String key,String defvalue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                preferenceName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defvalue);
    }

    public static void putBoolean(Context context, String preferenceName,String key,boolean bool) {
        SharedPreferences.Editor edit = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, bool);
        edit.commit();
    }

    public static boolean getBoolean(Context context, String preferenceName,String key,boolean defvalue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                preferenceName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defvalue);
    }
    public static void putInt(Context context, String preferenceName,String key,int value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static int getInt(Context context, String preferenceName,String key,int defvalue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                preferenceName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defvalue);
    }
    /**
     * Longs have their own put and get, so a value saved with putInt cannot be read back here and
     * throws ClassCastException instead.
     */
    public static long getLong(Context context, String preferenceName,String key,long defvalue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                preferenceName, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, defvalue);
    }
    public static void putLong(Context context, String preferenceName,String key,long l) {
        SharedPreferences.Editor edit = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        edit.putLong(key, l);
        edit.commit();
    }

}
