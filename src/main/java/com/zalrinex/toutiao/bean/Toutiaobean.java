/*
 * Holds an app name, channel and app id as public string fields with getters and setters.
 * inflactBean builds a new instance from a Properties object and is the only method here that
 * reads properties.
 */
package com.zalrinex.toutiao.bean;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Properties;

/**
 * 对应Assets文件 mayaToutiao.ini 的信息
 */
public class Toutiaobean {

	//应用名
	public String appname = "";

	//渠道名
	public String channel = "";

	//应用在头条的id，须为整数
	public String appid = "0";

	/**
	 * Returns null, with a warning log, only when the properties are null. A missing or empty key
	 * falls back to its default ("" for appname and channel, "0" for appid).
	 */
	public static Toutiaobean inflactBean(Context context, Properties toutiaoConfig) {

		Toutiaobean bean = null;
		if (toutiaoConfig == null) {
			Log.w("maya", "toutiaobean is null");
			return null;
		} else {
			bean = new Toutiaobean();
			// TextUtils.isEmpty rejects both null and "", and each key is read a second time to
			// get its value.
			bean.setAppname(!TextUtils.isEmpty(toutiaoConfig.getProperty("appname")) ? toutiaoConfig.getProperty("appname") : "");
			bean.setChannel(!TextUtils.isEmpty(toutiaoConfig.getProperty("channel")) ? toutiaoConfig.getProperty("channel") : "");
			// appid falls back to "0" and is kept as a string. Whitespace-only values pass isEmpty
			// and are stored exactly as read.
			bean.setAppid(!TextUtils.isEmpty(toutiaoConfig.getProperty("appid")) ? toutiaoConfig.getProperty("appid") : "0");
		}
		return bean;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}
}
