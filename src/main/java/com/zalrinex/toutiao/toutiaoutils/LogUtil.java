/*
 * Writes debug logs under the shared TAG, prefixing each message with its bracketed tag argument.
 */
package com.zalrinex.toutiao.toutiaoutils;

import android.util.Log;

public class LogUtil {

	public static String TAG = "maya";

	/**
	 * 外部调用
	 * 
	 * @param message
	 */
	public static void sendLog(String message) {
		d(TAG, message);
	}

	public static void d(String tag, String message) {
		Log.d(TAG, "[" + tag + "]" + message);
	}

}
