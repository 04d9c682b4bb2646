/*
 * Supplies SIM ICC IDs through SimIdSource by querying SimIdUtils and keeping the result in a
 * static cache shared by all instances; the context is held as its application context.
 */
package com.ss.android.common.config.provider.sim;

import android.content.Context;

import com.ss.android.common.config.telephony.SimIdUtils;

public class SimIdProvider implements SimIdSource {
    private static String[] cachedIccIds;
    private final Context appContext;

    SimIdProvider(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public String[] getIccIds() {
        // An empty array is stored but fails this test, so a device with no IDs is queried again
        // on every call.
        if (cachedIccIds != null && cachedIccIds.length > 0) {
            return cachedIccIds;
        }
        try {
            String[] iccIds = SimIdUtils.querySimIccIds(this.appContext);
            if (iccIds == null) {
                iccIds = new String[0];
            }
            cachedIccIds = iccIds;
            return iccIds;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
