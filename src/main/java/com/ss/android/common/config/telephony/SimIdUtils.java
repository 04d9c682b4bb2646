/*
 * Reads the ICC IDs of the device's SIM cards, using the active subscription list on API 22 and
 * later and the single SIM serial from TelephonyManager before that.
 */
package com.ss.android.common.config.telephony;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.List;

public class SimIdUtils {
    @SuppressLint({"HardwareIds"})
    public static String[] querySimIccIds(Context context) {
        String[] iccIds = null;
        if (context == null) {
            return null;
        }
        try {
            int i;
            // On API 22 and later, a null or empty subscription list leaves the result null rather
            // than an empty array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                List<SubscriptionInfo> list = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
                if (list != null && !list.isEmpty()) {
                    iccIds = new String[list.size()];
                    for (i = 0; i < list.size(); i++) {
                        iccIds[i] = list.get(i).getIccId();
                    }
                }
            } else {
                // Older versions always give a one-element array, whose element may itself be
                // null.
                iccIds = new String[1];
                iccIds[0] = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
            }
        } catch (Throwable t) {
            // Any throwable is only printed; if it strikes mid-loop, the partly filled array is
            // returned with null slots.
            t.printStackTrace();
        }
        return iccIds;
    }
}
