/*
 * Wraps android.util.Log so that error, info and warn print only while enabled is true. The
 * one-argument forms use the shared tag.
 */
package com.zalrinex.sdk.framework.utils;

import android.util.Log;

/**
 * 日志工具类
 *
 */
public class LogUtil {

    /**
     * Static and false by default, so all logging stays off until some caller sets it.
     */
    public static boolean enabled = false;
    public static String tag = "maya";

    public static void error(String msg) {
        error(tag, msg);
    }

    public static void info(String msg) {
        info(tag, msg);
    }

    public static void warn(String msg) {
        warn(tag, msg);
    }


    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    /**
     * Ignores enabled and writes "[tag]-->msg" to standard output.
     */
    public static void printRaw(String tag,String msg){
        System.out.println("["+tag+"]-->"+msg);
    }

}
