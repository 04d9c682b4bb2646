/*
 * Reads the IMEI through TelephonyManager, using getImei from API 26 on and getDeviceId before
 * that. Any exception, such as a missing phone-state permission, gives null.
 */
package com.zalrinex.open.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 手机相关工具
 */
public class PhoneUtils {

	/**
	 * IMEI；Android 10 起应用无法读取，没有权限或取不到时为 null
	 */
	public static String getIMEI(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return null;
		}
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				return tm.getImei();
			}
			return tm.getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}
}
