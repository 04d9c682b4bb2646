/*
 * Runs one payment step as its own activity. It reads the pay type and payload from the launch
 * intent's extras and, for three known types, posts a handler message 200 ms later. The result
 * that comes back through onActivityResult becomes a success or failure call on the static
 * callback held by PayWebDialog. Every reported outcome goes through notifyFailure or
 * notifySuccess, and both finish the activity before they report. An unknown or missing pay type
 * posts nothing.
 */
package com.zalrinex.sdk.s.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalrinex.sdk.framework.pay.PayWebDialog;
import com.zalrinex.sdk.s.core.util.SdkLog;

public class SdkPayActionActivity extends Activity {
	/**
	 * Message codes for the handler; secondaryCode 2 is the code posted for pay_wx_wft.
	 */
	final int defaultCode = -1;
	final int secondaryCode = 2;
	private String payType;
	private Bundle payExtras;
	private String payData;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payExtras = getIntent().getExtras();
		// With no extras the failure is reported and finish is requested, but onCreate keeps
		// going; payType stays null, so none of the branches below match and no message is posted.
		if (payExtras == null) {
			notifyFailure("支付失败，获取支付信息失败");
		} else {
			payType = payExtras.getString("pay_type");
			payData = payExtras.getString("pay_data_string");
			logDebug("payType=" + payType + "\npayDataString=" + payData);
		}

		// Each known type posts its own code (1, 2 or 3) after 200 ms, and all three reach the
		// same startPay branch in the handler.
		if ("pay_upomp".equals(payType)) {
			handler.sendEmptyMessageDelayed(1, 200L);
		} else if ("pay_wx_wft".equals(payType)) {
			handler.sendEmptyMessageDelayed(secondaryCode, 200L);
		} else if ("pay_alipay_wft".equals(payType)) {
			handler.sendEmptyMessageDelayed(3, 200L);
		}
	}

	private void startPay(String payDataString) {
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so the
	 * delayed messages run there; codes 1 to 3 pass the payData field to startPay, and any other
	 * code is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
			case 2:
			case 3:
				startPay(payData);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("onActivityResult-->requestCode:" + requestCode
				+ "--->resultCode:" + resultCode + "--->data" + data);

		logDebug("onActivityResult-->requestCode:" + requestCode
				+ "--->resultCode:" + resultCode + "--->data" + data);
		// Only data decides the outcome; requestCode and resultCode are logged and never checked.
		if (data == null) {
			// backed out of the pay screen
			notifyFailure("支付取消");
		} else {
			Bundle extras = data.getExtras();
			logDebug(String.valueOf(extras));
			if (extras != null) {
				// For every type except pay_upomp, the "resultCode" extra decides: "success" in
				// any letter case gives success, and any other value, empty or missing, gives
				// failure.
				if (!"pay_upomp".equals(payType)) {
					String str = extras.getString("resultCode");
					if (!TextUtils.isEmpty(str)) {
						if (str.equalsIgnoreCase("success")) {
							notifySuccess();
						} else {
							notifyFailure("支付失败");
						}
					} else {
						notifyFailure("支付失败");
					}
				} else {
					// For pay_upomp, "pay_result" is compared ignoring case against success, fail
					// and cancel; any other value or null reports nothing, as does a result whose
					// extras are null.
					String strResult = extras.getString("pay_result");
					if ("success".equalsIgnoreCase(strResult)) {
						notifySuccess();
					} else if ("fail".equalsIgnoreCase(strResult)) {
						finish();
						notifyFailure("支付失败");
					} else if ("cancel".equalsIgnoreCase(strResult)) {
						notifyFailure("支付取消");
					}
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Finishes first, then reports errorMsg to PayWebDialog.callback; when no callback is set,
	 * only a log line is written.
	 */
	private void notifyFailure(String errorMsg) {
		finish();
		if (PayWebDialog.callback == null) {
			logDebug("PayWebDialog.payCallBack is null");
		} else {
			PayWebDialog.callback.onFail(errorMsg);
		}

	}

	/**
	 * Success carries an empty Bundle, so the callback gets no payment details from here.
	 */
	private void notifySuccess() {
		finish();
		if (PayWebDialog.callback == null) {
			logDebug("PayWebDialog.payCallBack is null");
		} else {
			PayWebDialog.callback.onSuccess(new Bundle());
		}
	}

	/**
	 * Every debug line is written at warn level with a fixed PayActivity prefix.
	 */
	private void logDebug(String sLog) {
		SdkLog.warn("--->PayActivity:\n" + sLog);
	}
}
