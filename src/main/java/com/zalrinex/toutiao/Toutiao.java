/*
 * Starts an analytics agent from a config file and forwards local pay and registration broadcasts
 * to it. init must run first: it stores the context, reads the config, starts TeaAgent, then
 * registers two local receivers. onResume and onPause reuse the stored context, so calling either
 * before init hands TeaAgent a null context.
 */
package com.zalrinex.toutiao;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.zalrinex.toutiao.bean.Toutiaobean;
import com.zalrinex.toutiao.broadcasts.PayBroadcastReceiver;
import com.zalrinex.toutiao.broadcasts.RegisterBroadcastReceiver;
import com.zalrinex.toutiao.toutiaoutils.LogUtil;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;

public class Toutiao {

	/**
	 * Set by init and read by the lifecycle calls and the receiver registration.
	 */
	private static Context mContext;

	public static void init(Context context) {
		mContext = context;
		Toutiaobean ttinfo = ToutiaoConfig.initConfig(context);

		// getAppid must hold a decimal integer string, since parseInt throws NumberFormatException
		// otherwise and TeaAgent is then not started; the channel is turned into text with
		// String.valueOf.
		TeaAgent.init(TeaConfigBuilder.create(context)
				.setAppName(ttinfo.getAppname())
				// channel 渠道名
				.setChannel(String.valueOf(ttinfo.getChannel()))
				// 应用在头条id
				.setAid(Integer.parseInt(ttinfo.getAppid()))
				.createTeaConfig());

		LogUtil.sendLog("init toutiaosdk");
		
		// Each init call registers fresh receiver instances and nothing here unregisters them, so
		// calling init twice makes each broadcast be handled twice.
		registerPayReceiver();
		registerUseRgReceiver();

	}

	public static void onResume() {
		LogUtil.sendLog("submit onResume message");
		TeaAgent.onResume(mContext);
	}

	public static void onPause() {
		LogUtil.sendLog("submit onPause message");
		TeaAgent.onPause(mContext);
	}

	private static void registerPayReceiver() {
		LogUtil.sendLog("registerPayReceiver");
		IntentFilter payFilter = new IntentFilter();
		payFilter.addAction(PayBroadcastReceiver.action);
		PayBroadcastReceiver receiver = new PayBroadcastReceiver();
		// Only broadcasts sent through LocalBroadcastManager in this process with the matching
		// action reach the receiver.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver,
				payFilter);
	}

	private static void registerUseRgReceiver() {
		LogUtil.sendLog("registerUseRgReceiver");
		IntentFilter registFilter = new IntentFilter();
		registFilter.addAction(RegisterBroadcastReceiver.action);
		RegisterBroadcastReceiver receiver = new RegisterBroadcastReceiver();
		LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver,
				registFilter);
	}
}
