/*
 * Turns a local pay broadcast into a purchase event: it reads the "payBund" bundle and reports to
 * EventUtils only when the bundle's state is "success".
 */
package com.zalrinex.toutiao.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalrinex.toutiao.toutiaoutils.LogUtil;
import com.ss.android.common.lib.EventUtils;

public class PayBroadcastReceiver extends BroadcastReceiver {

	public static String action = "com.zalrinex.broadcasttest.pay";

	public void onReceive(Context context, Intent intent) {
		String actionName = intent.getAction();
		// The action is checked again here, so an intent with any other action is ignored even if
		// the receiver is registered more broadly.
		if (action.equals(actionName)) {
			// The intent must carry the payBund extra; a missing bundle makes the first getString
			// call throw a NullPointerException.
			Bundle payBundle = intent.getBundleExtra("payBund");
			String paytype = payBundle.getString("payType");
			String order_money = payBundle.getString("money");
			String order_no_m = payBundle.getString("order_no_m");
			String order_name = payBundle.getString("order_name");
			String roleId = payBundle.getString("role_id");
			String roleName = payBundle.getString("role_name");
			String roleLevel = payBundle.getString("role_level");
			String sid = payBundle.getString("server_id");
			String sName = payBundle.getString("server_name");
			String state = payBundle.getString("state");
			if ("success".equals(state)) {

				LogUtil.sendLog("submit Pay message " + payBundle.toString());
				// Reports one item, in rmb, marked successful, with an empty first argument; money
				// must be a whole-number string, e.g. "6" reports 6 while "6.00" throws
				// NumberFormatException.
				EventUtils.setPurchase("", order_name, order_no_m, 1, paytype,
						"rmb", true, Integer.valueOf(order_money));
			}
		}
	}
}
