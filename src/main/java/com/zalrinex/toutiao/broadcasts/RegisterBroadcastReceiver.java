/*
 * Turns a local registration broadcast into a register event: it reads the "registerBund" bundle
 * and passes logiType to EventUtils only when the bundle's state is "success".
 */
package com.zalrinex.toutiao.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalrinex.toutiao.toutiaoutils.LogUtil;
import com.ss.android.common.lib.EventUtils;

public class RegisterBroadcastReceiver extends BroadcastReceiver {

	public static String action = "com.zalrinex.broadcasttest.register";

	public void onReceive(Context context, Intent intent) {
		String actionName = intent.getAction();
		if (action.equals(actionName)) {
			// The intent must carry registerBund, since a missing bundle throws on the first read;
			// a missing state, or any value other than "success", sends nothing.
			Bundle registerBundle = intent.getBundleExtra("registerBund");
			String logitype = registerBundle.getString("logiType");
			String state = registerBundle.getString("state");

			if ("success".equals(state)) {

				LogUtil.sendLog("submit Register message"
						+ registerBundle.toString());
				EventUtils.setRegister(logitype, true);
			}
		}
	}
}
