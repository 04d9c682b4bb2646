/*
 * Opens SDK web pages. open and openResolved pass the url through SignUtil.buildWebUrl, then start
 * SdkWebActivity with the result in the "url" extra. showWebDialog hands its arguments straight to
 * SdkWebManager.
 */
package com.zalrinex.sdk.s.core.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalrinex.sdk.framework.interfaces.ResultCallback;
import com.zalrinex.sdk.framework.utils.SignUtil;
import com.zalrinex.sdk.framework.web.SdkWebManager;
import com.zalrinex.sdk.s.core.activity.SdkWebActivity;

public class SdkWebLauncher {

	public static void showWebDialog(Context mContext, String url,
			boolean dismissOnBack, boolean transparentBackground, ResultCallback resultCallback) {
		SdkWebManager.showSdkWebDialog(mContext, url, dismissOnBack, transparentBackground,
				resultCallback);
	}

	public static void open(Context mContext, String url) {
		openResolved(mContext, url);
	}

	public static void startWebActivity(Context mContext, String url) {
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(mContext, SdkWebActivity.class);
			// NEW_TASK lets the activity be started from a Context that is not an Activity, such
			// as the application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("url", url);
			mContext.startActivity(intent);
		}
	}

	public static void openResolved(Context mContext, String url) {
		// An empty url is dropped before resolving, and startWebActivity checks the resolved value
		// for emptiness again.
		if (!TextUtils.isEmpty(url))
			startWebActivity(mContext, resolveUrl(mContext, url));
	}

	public static String resolveUrl(Context mContext, String url) {
		return SignUtil.buildWebUrl(mContext, url);
	}
}
