// Stand-in for the host ("master") SDK's BelvaZoCore, which is outside this project.
package com.belvazo.msdk;

import android.util.Log;

/**
 * 主 SDK 的日志出口（stand-in 只有 sendLog）。
 */
public class BelvaZoCore {

    public static void sendLog(String msg) {
        Log.d("sqsdk_m", msg);
    }
}
