/*
 * Application subclass that calls the imported SDK's static init once when the process starts.
 */
package com.belvazo.msdk.api.sdk;

import android.app.Application;

import com.zalrinex.toutiao.Toutiao;

public class SqApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		/*sdk 初始化*/
		Toutiao.init(this);
	}
}
