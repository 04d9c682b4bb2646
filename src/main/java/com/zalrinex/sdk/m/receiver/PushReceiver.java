/*
 * On system broadcasts (boot, screen unlock, connectivity change, package removal, and a custom
 * launcher action string), the receiver checks a SharedPreferences time throttle and then asks
 * SdkApiClient.checkUpdate for push data. The response passes through two stages: the status code
 * is checked, then each "data" entry is packed into a Bundle and shown as a system notification.
 * Icon and picture images are downloaded asynchronously through Handler callbacks. A failed
 * download falls back to the app icon or to a text-style notification. The context field set in
 * onReceive is read later by the notification builders, possibly after a download completes.
 */
package com.zalrinex.sdk.m.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalrinex.sdk.framework.http.HttpCallBack;
import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.remote.http.SdkApiClient;
import com.zalrinex.sdk.m.interfaces.MsdkCallback;
import com.zalrinex.sdk.config.model.MConfigManager;
import com.zalrinex.sdk.m.utils.MLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送广播接收
 *
 */
public class PushReceiver extends BroadcastReceiver {
	/**
	 * Overwritten on every onReceive; the notification builders read it after the asynchronous
	 * downloads finish, so they use the context of the latest broadcast.
	 */
	private Context context;

	private void logMessage(String msg) {
		MLog.printWarn("PushReceiver",msg);
	}
	/**
	 * Small-icon resource id, resolved by name on each broadcast and used by both notification
	 * styles.
	 */
	int iconResId;
	@Override
	public void onReceive(final Context context, Intent intent) {
		this.context = context;
		final String action = intent.getAction();
		// Looked up before the action is dispatched, so the id is ready by the time any
		// notification is built.
		iconResId = CommonUtil.getResourcesID("maya_floatbutton_logo", "drawable", context);
		//开机
		if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			logMessage("推送，触发了:ACTION_BOOT_COMPLETED");
			requestPush(context);
		} else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			logMessage("推送，触发了:ACTION_BOOT_COMPLETED");
			requestPush(context);
		} else if (action.equals(Intent.ACTION_USER_PRESENT)) {//屏幕解锁
			logMessage("推送，触发了:ACTION_USER_PRESENT");
			requestPush(context);
		} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) || action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			logMessage("推送，触发了:" + action);
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo.State wifiState = null;
			NetworkInfo.State mobileState = null;
			if (wifiNetInfo != null) {
				wifiState = wifiNetInfo.getState();
			}
			if (mobileNetInfo != null) {
				mobileState = mobileNetInfo.getState();
			}
			// A push is skipped only when both network infos exist and neither is CONNECTED.
			// Example: wifi DISCONNECTED and mobile info null still triggers a push, because the
			// null state satisfies the check.
			if (wifiState == null || mobileState == null || NetworkInfo.State.CONNECTED == wifiState
					|| NetworkInfo.State.CONNECTED == mobileState) {
				logMessage("推送，触发了:CONNECTIVITY_ACTION");
				requestPush(context);
			}
		} else if (action.equals("android.intent.category.LAUNCHER")) {
			logMessage("推送，触发了:android.intent.category.LAUNCHER");
			requestPush(context);
		} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			logMessage("推送，触发了:android.intent.action.PACKAGE_REMOVED");
			requestPush(context);
		}


	}

	private void requestPush(Context context) {
		logMessage("调用push");
		//收到广播,判断上次push时间到现在时间是否大于push间隔
		if (shouldPush(context)) {
			//发起push请求
			logMessage("发起Push 请求");
			// The nested callbacks capture this client, so every failure stage reports under
			// "error_push" with a message that names the stage (request, status or data).
			SdkApiClient apiClient = new SdkApiClient(context);
			apiClient.checkUpdate(false, new HttpCallBack() {
				@Override
				public void onSuccess(String s) {
					// Stage two: the raw response string is passed to the status check, which
					// hands the same string to the data stage on success.
					handleStatusResponse(s, new HttpCallBack() {
						@Override
						public void onSuccess(String s) {
							handlePushDataResponse(s, new MsdkCallback() {
								@Override
								public void onSuccess(Bundle extra) {

								}

								@Override
								public void onFail(String errorInfo) {
									logMessage("推送数据失败:" + errorInfo);
									apiClient.reportSdkError("error_push", "推送数据失败:" + errorInfo);
								}
							});
						}

						@Override
						public void onFail(int code, String errMsg) {
							logMessage("推送状态失败:" + errMsg);
							apiClient.reportSdkError("error_push", "推送状态失败:" + errMsg);
						}
					});
				}

				@Override
				public void onFail(int code, String errMsg) {
					logMessage("推送请求失败:" + errMsg);
					apiClient.reportSdkError("error_push", "推送请求失败:" + errMsg);
				}
			});
		} else {
			logMessage("推送时间未到");
		}
	}


	/**
	 * 处理push状态
	 */
	public void handleStatusResponse(String pushResult, HttpCallBack httpCallBack) {
		//先判断状态码
		try {
			// Both "code" and "msg" are read before the code is tested. A body with code 200 but
			// no "msg", or any unparsable body, therefore lands in the catch and reports -1.
			JSONObject jsonObject = new JSONObject(pushResult);


			int errorCode = jsonObject.getInt("code");
			String errorInfo = jsonObject.getString("msg");
			if (errorCode == 200) {
				// The unmodified response string is forwarded, and the data stage parses it again.
				httpCallBack.onSuccess(pushResult);
			} else {
				httpCallBack.onFail(errorCode, errorInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			httpCallBack.onFail(-1, "推送数据解析错误");
		}

	}

	/**
	 * 处理push数据
	 */
	public void handlePushDataResponse(String pushResult, MsdkCallback msdkCallback) {
		try {
			JSONObject pushJsonObject = new JSONObject(pushResult);
			// getJSONArray throws if "data" is missing or is not an array; that case goes to
			// onFail. An empty array returns silently with no callback at all.
			JSONArray dataArray = pushJsonObject.getJSONArray("data");

			if (dataArray == null || dataArray.length() < 1) {
				return;
			}

			// Entries are shown one by one. If a later entry throws, those already shown stay
			// shown and the rest are skipped.
			for (int x = 0; x < dataArray.length(); x++) {
				JSONObject jsonObject = dataArray.getJSONObject(x);
				//push_id 类型数字
				int push_id = getJsonInt(jsonObject, "id");
				//push_title 字符型长字符串
				String push_title = getJsonString(jsonObject, "push_title");
				//push_desc 字符型长字符串
				String push_desc = getJsonString(jsonObject, "push_desc");
				//push_type 已id来类型
				int push_type = Integer.parseInt(getJsonString(jsonObject, "push_type"));
				//dst_url 字符型长字符串
				String dst_url = getJsonString(jsonObject, "dst_url");
				//icon_url 字符型长字符串
				String icon_url = getJsonString(jsonObject, "icon_url");
				//img_url 字符型长字符串
				String img_url = getJsonString(jsonObject, "img_url");
				//package_name 包名
				String package_name = getJsonString(jsonObject, "package_name");

				Bundle pushBundle = new Bundle();
				pushBundle.putInt("push_id", push_id);
				pushBundle.putString("push_title", push_title);
				pushBundle.putString("push_desc", push_desc);
				pushBundle.putInt("push_type", push_type);
				pushBundle.putString("dst_url", dst_url);
				pushBundle.putString("icon_url", icon_url);
				pushBundle.putString("img_url", img_url);
				pushBundle.putString("package_name", package_name);
				showPushBundle(pushBundle);

			}

		} catch (Exception e) {
			e.printStackTrace();
			msdkCallback.onFail("解析推送数据时发生错误.");
		}

	}


	/**
	 * Unpacks the Bundle and resolves the large icon before dispatch: it downloads icon_url when
	 * one is given and otherwise uses the app icon.
	 */
	private void showPushBundle(Bundle pushBundle) {
		MLog.printDebug("PushReceiver", "start push:" + pushBundle.toString());
		// 	push_id 类型数字
		final int push_id = pushBundle.getInt("push_id");
		// push_title 字符型长字符串
		final String push_title = pushBundle.getString("push_title");
		//  push_desc 字符型长字符串
		final String push_desc = pushBundle.getString("push_desc");
		//  push_type 已id来类型
		final int push_type = pushBundle.getInt("push_type");
		//  dst_url 字符型长字符串
		final String dst_url = pushBundle.getString("dst_url");
		//  icon_url 字符型长字符串
		final String icon_url = pushBundle.getString("icon_url");
		//  img_url 字符型长字符串
		final String img_url = pushBundle.getString("img_url");
		//  package_name 包名
		final String package_name = pushBundle.getString("package_name");

		// The app icon is the fallback large icon.
		final Bitmap bitmap = CommonUtil.getAppIconBitmap(context);

		// With no icon URL, package_name is replaced by "", so the notification can only open
		// dst_url, never the package.
		if (icon_url == null || "".equals(icon_url)) {
			dispatchNotification(push_id, push_type, bitmap, push_title, push_desc, dst_url, "", img_url);
		} else {
			// The download reports back through this Handler, bound to the looper of the thread
			// running onReceive: what 1 carries the Bitmap in obj, -1 means failure, and any other
			// value shows nothing.
			CommonUtil.downLoadBitmap(icon_url, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
						case 1:
							Bitmap iconBitmap = (Bitmap) msg.obj;
							dispatchNotification(push_id, push_type, iconBitmap, push_title, push_desc, dst_url, package_name, img_url);
							break;
						case -1:
							dispatchNotification(push_id, push_type, bitmap, push_title, push_desc, dst_url, package_name, img_url);
							break;
					}
				}
			});
		}
	}

	/**
	 * Type 1 keeps package_name. Type 2 passes null so a tap can only open dst_url. Any other type
	 * shows no notification.
	 */
	public void dispatchNotification(int push_id, int push_type, Bitmap iconBitmap, String push_title, String push_desc, String dst_url, String package_name, String img_url) {
		switch (push_type) {
			case 1:
				//普通
				showNotificationWithIcon(push_id, iconBitmap, push_title, push_desc, dst_url, package_name, img_url);
				break;
			case 2:
				//闪退提示
				showNotificationWithIcon(push_id, iconBitmap, push_title, push_desc, dst_url, null, img_url);
				break;
		}
	}

	//显示带有图标的模式
	public void showNotificationWithIcon(final int push_id, final Bitmap iconBitmap, final String push_title, final String push_desc, final String dst_url, final String package_name, final String img_url) {
		// With no picture URL, a big-text notification is shown. Otherwise the picture is
		// downloaded: success gives big-picture style, failure (what -1) falls back to big text.
		if (img_url == null || "".equals(img_url)) {
			showBigTextNotification(push_id, push_title, push_desc, iconBitmap, dst_url, package_name);
		} else {
			CommonUtil.downLoadBitmap(img_url, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
						case 1:
							Bitmap bigPicture = (Bitmap) msg.obj;
							showBigPictureNotification(push_id, push_title, push_desc, bigPicture, iconBitmap, dst_url, package_name);
							break;
						case -1:
							showBigTextNotification(push_id, push_title, push_desc, iconBitmap, dst_url, package_name);
							break;
					}
				}
			});
		}
	}


	/**
	 * Builds an expanded notification showing the downloaded picture, with the title and the
	 * content as its summary line.
	 */
	private void showBigPictureNotification(int push_id, String title, String content, Bitmap bitmap, Bitmap iconBitmap, String dst_url, String package_name) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle();
		//3.1.绑定大图模式的属性
		bigPictureStyle.setBigContentTitle(title).setSummaryText(content).bigPicture(bitmap);

		Notification.Builder builder = new Notification.Builder(context);
		builder.setLargeIcon(iconBitmap);
		builder.setSmallIcon(iconResId);
		builder.setTicker(title);
		builder.setContentTitle(title);
		builder.setContentText(content);

		builder.setContentInfo("");
		//3.2.添加到builder对象中
		builder.setStyle(bigPictureStyle);

		builder.setAutoCancel(true);
		// DEFAULT_ALL turns on the default sound, vibration and lights for every push.
		builder.setDefaults(Notification.DEFAULT_ALL);

		// The tap target is chosen in order: the package's launcher when the name is non-empty and
		// the package is installed, else dst_url when non-empty. Otherwise no content intent is
		// set, and auto-cancel only dismisses the notification.
		if (package_name == null || "".equals(package_name) || !CommonUtil.checkPackInstalled(context, package_name)) {
			if (dst_url != null && !"".equals(dst_url)) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(dst_url));
				// Request code 0 is shared by all pushes; FLAG_UPDATE_CURRENT updates an existing
				// matching PendingIntent instead of creating a second one.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(pendingIntent);
			}
		} else {
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(package_name);
			// a package without a launcher activity gets a notification that opens nothing
			if (launchIntent != null) {
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(pendingIntent);
			}
		}


		Notification notification = builder.build();
		// push_id is the notification id, so a later push with the same id replaces the earlier
		// notification.
		manager.notify(push_id, notification);

	}


	/**
	 * Same builder and tap-target logic as the big-picture variant, but the full content is shown
	 * as expandable text.
	 */
	private void showBigTextNotification(int push_id, String title, String content, Bitmap iconBitmap, String dst_url, String package_name) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
		bigTextStyle.setBigContentTitle(title).bigText(content);

		Notification.Builder builder = new Notification.Builder(context);
		builder.setLargeIcon(iconBitmap);
		builder.setSmallIcon(iconResId);
		builder.setTicker(title);
		builder.setContentTitle(title);
		builder.setContentText(content);

		builder.setContentInfo("");
		builder.setStyle(bigTextStyle);

		builder.setAutoCancel(true);
		builder.setDefaults(Notification.DEFAULT_ALL);

		if (package_name == null || "".equals(package_name) || !CommonUtil.checkPackInstalled(context, package_name)) {
			if (dst_url != null && !"".equals(dst_url)) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(dst_url));
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(pendingIntent);
			}
		} else {
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(package_name);
			// a package without a launcher activity gets a notification that opens nothing
			if (launchIntent != null) {
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(pendingIntent);
			}
		}


		Notification notification = builder.build();
		manager.notify(push_id, notification);

	}

	// 记录上次push的时间
	public static void recordPushTime(Context context) {
		SharedPreferences sp
				= context.getSharedPreferences("pref_push_time", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// commit writes synchronously, so the new time is stored before shouldPush returns true.
		editor.putLong("push_time", System.currentTimeMillis()).commit();
	}

	// 获取上次push的时间
	public static long getPushTime(Context context) {
		SharedPreferences sp
				= context.getSharedPreferences("pref_push_time", Context.MODE_PRIVATE);
		// With no record the default 0 is returned, so the first check treats the last push as the
		// epoch and the interval has almost always passed.
		return sp.getLong("push_time", 0);
	}

	// 判断现在是否应该push, 如果已超过间隔则记录push时间
	public static boolean shouldPush(Context context) {
		// When the elapsed time exceeds the configured delay, the time is recorded and true is
		// returned. Otherwise the result depends only on whether the delay is enabled. Example:
		// last push 10 minutes ago, delay 30 minutes: enabled gives false, disabled gives true
		// without updating the timestamp.
		if (System.currentTimeMillis() - getPushTime(context) > MConfigManager.getPushDelayTime(context)) {
			recordPushTime(context);
			return true;
		}
		return !MConfigManager.getIsPushDelay(context);
	}


	/**
	 * 安全获取字符串(如果无值则返回null)
	 *
	 * @param jsonObject JSONObject Json对象
	 * @param name       String 名称
	 * @return String
	 * @throws JSONException
	 */
	private String getJsonString(JSONObject jsonObject, String name) throws JSONException {
		// A missing key or a null object yields null rather than an exception; a present value is
		// still read with getString.
		if (null == jsonObject || !jsonObject.has(name)) {
			return null;
		}
		return jsonObject.getString(name);
	}

	/**
	 * 安全获取整数(如果无值则返回0)
	 *
	 * @param jsonObject JSONObject Json对象
	 * @param name       String 名称
	 * @return int
	 * @throws JSONException
	 */
	private int getJsonInt(JSONObject jsonObject, String name) throws JSONException {
		// A missing key or a null object yields 0, which is the id shown for pushes that lack one.
		if (null == jsonObject || !jsonObject.has(name)) {
			return 0;
		}
		return jsonObject.getInt(name);
	}


}
