/*
 * Thin gate over android.util.Log: each method writes under the shared tag only while enabled is
 * true, and enabled starts false.
 */
package com.zalrinex.sdk.s.core.util;

import android.util.Log;

import com.zalrinex.sdk.framework.utils.LogUtil;

public class SdkLog {
	
	/**
	 * Public and static, so assigning it directly skips setEnabled and leaves LogUtil unchanged.
	 */
	public static boolean enabled = false;
	public static String tag = "acme_s";
	
	/**
	 * Also switches LogUtil, so both loggers go on or off together.
	 */
	public static void setEnabled(boolean enabled) {
		SdkLog.enabled = enabled;
		LogUtil.enabled = enabled;
	}
	
	public static void error(String msg) {
		if(enabled)
			Log.e(tag, msg);
	}

	public static void info(String msg) {
		if(enabled)
			Log.i(tag, msg);
	}

	public static void debug(String msg) {
		if(enabled)
			Log.d(tag, msg);
	}

	public static void warn(String msg) {
		if(enabled)
			Log.w(tag, msg);
	}

}
