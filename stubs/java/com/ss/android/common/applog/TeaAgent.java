// Stand-in for the ByteDance AppLog ("Tea") SDK's TeaAgent, which cannot be had here.
// It sends nothing: it keeps what it receives in public static fields and logs it.
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TeaAgent {

    private static final String TAG = "TeaAgent";

    /**
     * 一条打点记录。
     */
    public static class Event {
        public final String category;
        public final String tag;
        public final JSONObject params;

        Event(String category, String tag, JSONObject params) {
            this.category = category;
            this.tag = tag;
            this.params = params;
        }
    }

    /**
     * The config given to the last init, or null before init.
     */
    public static TeaConfig config;

    /**
     * True between onResume and onPause.
     */
    public static boolean resumed;

    /**
     * Every event received, oldest first; tag is the event name (e.g. "purchase").
     */
    public static final List<Event> events = new ArrayList<Event>();

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
        Log.d(TAG, "init appName=" + teaConfig.getAppName() + " channel=" + teaConfig.getChannel()
                + " aid=" + teaConfig.getAid());
    }

    public static void onResume(Context context) {
        resumed = true;
        Log.d(TAG, "onResume");
    }

    public static void onPause(Context context) {
        resumed = false;
        Log.d(TAG, "onPause");
    }

    /**
     * context may be null; label, value and extValue are not kept.
     */
    public static void onEvent(Context context, String category, String tag, String label,
                               long value, long extValue, JSONObject extJson) {
        events.add(new Event(category, tag, extJson));
        Log.d(TAG, "onEvent " + category + " " + tag + " " + extJson);
    }
}
