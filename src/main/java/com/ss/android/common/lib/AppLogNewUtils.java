/*
 * Sends named events to TeaAgent.onEvent under the category "event_v3", each with a JSON parameter
 * object marked "_event_v3": 1. Events with a null or empty name are dropped before anything is
 * built.
 */
package com.ss.android.common.lib;

import android.os.Bundle;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.applog.TeaAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLogNewUtils {

    /**
     *  通用事件，用于统计常见的用户行为。
     *
     * @param eventName 事件名称
     * @param params    事件参数
     */
    public static void onEventV3(String eventName, JSONObject params) {
        if (StringUtils.isEmpty(eventName)) return;
        if (params == null) {
            params = new JSONObject();
        }
        try {
            // This put writes into the caller's own object, so it keeps the marker key afterwards.
            params.put("_event_v3", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TeaAgent.onEvent(null, "event_v3", eventName, null, 0L, 0L, params);
    }

    /**
     * 使用bundle的方式打点，内部实现还是JSONObject的方式。
     */
    public static void onEventV3Bundle(String eventName, Bundle params) {
        if (StringUtils.isEmpty(eventName)) return;

        JSONObject object_params = new JSONObject();
        try {
            object_params.put("_event_v3", 1);
            if (params != null) {
                for (String key : params.keySet()) {
                    // Keys are copied after the marker, so a Bundle key "_event_v3" replaces it;
                    // if a put throws, copying stops but the event is still sent with what was
                    // copied.
                    object_params.put(key, params.get(key));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        TeaAgent.onEvent(null, "event_v3", eventName, null, 0L, 0L, object_params);

    }

}
