package com.zalrinex.sdk.m.utils;

import android.util.Log;

import com.zalrinex.sdk.framework.utils.LogUtil;

/**
 * SDK输出控制
 */
public class MLog {

    /**
     * 是否启用调试模式,可通过该参数控制APP的输出数据
     */
    public static boolean debugEnabled = false;

    /**
     * log 打印的TAG
     */
    public static String logTag = "maya_m";

    /**
     * 设置调试开关
     */
    public static void setDebugEnabled(boolean enabled) {
        // This also sets the framework's LogUtil switch, so one call turns both log sources on or
        // off.
        debugEnabled = enabled;
        // 设置framwork 的调试开关
        LogUtil.enabled = enabled;
    }

    public static void logDebug(String msg) {
        printDebug(logTag, msg);
    }

    public static void logWarn(String msg) {
        printWarn(logTag, msg);
    }

    /**
     * 输出logcat 信息
     */
    public static void printInfo(String tag, String msg) {
        if (!debugEnabled) {
            return;
        }
        // The caller's tag goes in brackets inside the message and logcat always gets logTag. For
        // example, tag "Pay" with msg "ok" logs "[Pay]ok" under "maya_m".
        Log.i(logTag, "[" + tag + "]" + msg);
    }

    /**
     * 输出logcat 信息
     */
    public static void printDebug(String tag, String msg) {
        if (!debugEnabled) {
            return;
        }
        Log.d(logTag, "[" + tag + "]" + msg);
    }

    /**
     * 输出logcat 信息
     */
    public static void printWarn(String tag, String msg) {
        if (!debugEnabled) {
            return;
        }
        Log.w(logTag, "[" + tag + "]" + msg);
    }

    /**
     * 输出到系统输出
     */
    public static void printStdOut(String tag, String msg) {
        // Unlike the logcat methods, the two stdout methods ignore debugEnabled and always print.
        System.out.println("[" + tag + "]" + msg);
    }

    /**
     * 打印系统输出
     */
    public static void printStdOutLine(String msg) {
        System.out.println("<--maya_m-->" + msg);
    }
}
