/*
 * Keeps two values per URL in the private preferences file "webview_util_pf": a count under
 * "count"+url and a timestamp under "time"+url, both defaulting to 1 when unset. It also checks
 * whether the stored time is recent.
 */
package com.zalrinex.sdk.framework.web.webview;

import android.content.Context;
import android.content.SharedPreferences;

public class WebViewPrefs {
    private final static String NAME = "webview_util_pf";
    public static void setCount(Context context, String url, int count) {
        SharedPreferences.Editor pf = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        pf.putInt("count"+url, count);
        // commit() writes synchronously on the calling thread before returning.
        pf.commit();
    }
    public static int getCount(Context context, String url) {
        SharedPreferences pf = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return pf.getInt("count"+url, 1);
    }
    public static void setTime(Context context, String url, long time) {
        SharedPreferences.Editor pf = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        pf.putLong("time"+url, time);
        pf.commit();
    }
    public static long getTime(Context context, String url) {
        SharedPreferences pf = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return pf.getLong("time"+url, 1);
    }
    public static boolean isWithinTime(Context context, String url, long tobeCompareTime) {
        long currentTime = System.currentTimeMillis();
        long lastLoadingTime = WebViewPrefs.getTime(context, url);
        long loadingTime = currentTime - lastLoadingTime;
        System.out.println("webview loading time=" + loadingTime);
        // Returns true only when 0 < now - stored <= limit; for example stored 1000, now 4000 and
        // limit 5000 give 3000, so true. A never-set time (default 1) gives a huge gap, and a
        // stored time in the future gives a non-positive one, so both return false.
        if (loadingTime > tobeCompareTime || loadingTime <= 0) return false;
        return  true;
    }
    public static void clearAll(Context context) {
        SharedPreferences pf = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pf.edit();
        // Clears every key in the file, removing counts and times for all URLs.
        editor.clear();
        editor.commit();
    }
}
