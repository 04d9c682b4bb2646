// Stand-in for the ByteDance AppLog SDK's AppLog (custom header part), which cannot be had here.
// It sends nothing: it keeps the header values in a public static map and logs them.
package com.ss.android.common.applog;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppLog {

    /**
     * Every custom header value set so far; a later value for the same key replaces the earlier one.
     */
    public static final Map<String, Object> headers = new HashMap<String, Object>();

    public static void setHeaderInfo(Map<String, Object> headerInfo) {
        headers.putAll(headerInfo);
        Log.d("AppLog", "setHeaderInfo " + headerInfo + " -> " + headers);
    }

    /**
     * The last stored "total_currency_amount" header value, or 0 when none has been set.
     */
    public static int getCurrentTotalAmount() {
        Object total = headers.get("total_currency_amount");
        return total == null ? 0 : ((Number) total).intValue();
    }
}
