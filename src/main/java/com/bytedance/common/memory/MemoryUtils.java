/*
 * Reports the device's large-heap memory class through ActivityManager, returning -1 when the
 * platform is below API 11 or the call throws.
 */
package com.bytedance.common.memory;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.os.Build;

public class MemoryUtils
{
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    static class Api11Helper
    {

        public static int getLargeMemoryClass(ActivityManager activitymanager)
        {
            return activitymanager.getLargeMemoryClass();
        }
    }


    public MemoryUtils()
    {
    }

    /**
     * Routing through Api11Helper keeps the API 11 call behind the SDK check, and any Throwable
     * from it is swallowed, so callers only ever get a class value or -1.
     */
    public static int getLargeMemoryClass(ActivityManager activitymanager)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            try
            {
                return Api11Helper.getLargeMemoryClass(activitymanager);
            }
            catch(Throwable _ex) { }
        return -1;
    }

    static boolean initialized = false;

}
