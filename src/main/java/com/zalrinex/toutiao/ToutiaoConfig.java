/*
 * Reads the properties file named by CONFIG_FILE_NAME through CommonUtil and turns it into the
 * Toutiaobean that Toutiao.init uses.
 */
package com.zalrinex.toutiao;

import android.content.Context;

import com.zalrinex.toutiao.bean.Toutiaobean;
import com.zalrinex.toutiao.toutiaoutils.CommonUtil;

import java.util.Properties;

public class ToutiaoConfig {

	/**
	 * Public and not final, so reassigning it before init changes which file is read.
	 */
	public static String CONFIG_FILE_NAME = "mayaToutiao.ini";

	public static Toutiaobean initConfig(Context context) {
		Properties properties = CommonUtil.readPropertites(context,
				CONFIG_FILE_NAME);
		return Toutiaobean.inflactBean(context, properties);
	}
}
