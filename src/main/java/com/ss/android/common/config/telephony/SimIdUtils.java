package com.ss.android.common.config.telephony;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * Returns null when the context is null, when there are no active subscriptions, or when an error
 * occurs before the array is created.
 */
public class SimIdUtils {
    @SuppressLint({"HardwareIds"})
    public static String[] querySimIccIds(Context context) {
        String[] strArr = null;
        if (context == null) {
            return null;
        }
        try {
            int i;
            // API 22 and above lists every active subscription, so one element per SIM. Older
            // versions read only one SIM serial.
            if (Build.VERSION.SDK_INT >= 22) {
                List list = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
                if (list != null && !list.isEmpty()) {
                    strArr = new String[list.size()];
                    for (i = 0; i < list.size(); i++) {
                        strArr[i] = ((SubscriptionInfo) list.get(i)).getIccId();
                    }
                }
            } else {
                strArr = new String[1];
                // The single element may itself be null.
                strArr[0] = ((TelephonyManager) context.getSystemService("phone")).getSimSerialNumber();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return strArr;
    }
}
