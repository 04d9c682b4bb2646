/*
 * Turns the SDK server's JSON response strings into callback results, and saves parts of them
 * along the way. handleInit is the chained path: it records new-user flags from common.device and
 * may show an init web dialog. It then runs checkUpdate, which either stops at a forced update or
 * goes on to saveInitData, where ApiUrls is refreshed and the channel block is stored before
 * success is reported. The login and pay handlers pass nested encoded strings through
 * SdkUtil.resolveString before parsing them as JSON, and they deliver their results in a Bundle.
 */
package com.zalrinex.sdk.remote.http;

import android.content.Context;
import android.os.Bundle;

import com.zalrinex.sdk.framework.http.HttpCallBack;
import com.zalrinex.sdk.framework.interfaces.ResultCallback;
import com.zalrinex.sdk.framework.model.game.GameDataStore;
import com.zalrinex.sdk.framework.userinfo.UserInfo;
import com.zalrinex.sdk.framework.utils.JsonUtil;
import com.zalrinex.sdk.msdk.controller.UpdateHelper;
import com.zalrinex.sdk.m.interfaces.MsdkCallback;
import com.zalrinex.sdk.config.model.MConfigManager;
import com.zalrinex.sdk.m.utils.MLog;
import com.zalrinex.sdk.m.utils.SdkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求的返回数据处理
 */
public class HttpResponseHandler {

	/**
	 * The same Context is passed to every store, config, dialog and SdkUtil call this handler
	 * makes.
	 */
	private Context context;

	public HttpResponseHandler(Context ctx) {
		context = ctx;
	}

	/**
	 * Any code other than 200 goes to onFail with the server's msg, and a 200 forwards the whole
	 * unparsed string. Non-JSON input, or a missing code or msg key, throws inside the try and is
	 * reported as code -1.
	 */
	public void parseBaseResponse(String responseStr, HttpCallBack callback) {
		try {
			JSONObject data = new JSONObject(responseStr);
			int code = data.getInt("code");
			String msg = data.getString("msg");
			if (200 == code) {
				callback.onSuccess(responseStr);
			} else {
				callback.onFail(code, msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFail(-1, "数据解析错误");
		}
	}

	/**
	 * 初始化数据返回解析
	 * 
	 * @param responseStr
	 * @param callback
	 */
	public void handleInit(String responseStr, final HttpCallBack callback) {
		try {
			JSONObject business = new JSONObject(responseStr);
			JSONObject data = business.getJSONObject("data");
			// 有初始化弹窗时先弹窗，关闭后再检查更新；没有初始化弹窗时直接检查更新
			JSONObject common = data.getJSONObject("common");
			// 1.如果common中有device值,获取是否新用户标识
			if (common.has("device")) {
				// The device value is an encoded string, so it is resolved first and then parsed
				// as its own JSON object with "is" and "type" fields.
				String deviceAfter = common.getString("device");
				deviceAfter = SdkUtil.resolveString(context, deviceAfter);
				MLog.logWarn("device=" + deviceAfter);
				JSONObject obj = new JSONObject(deviceAfter);
				boolean deviceIs = obj.getBoolean("is");
				String deviceType = obj.getString("type");
				// For example, {"is":true,"type":"1"} sets only the new-login flag, and type "2"
				// sets only the after-channel flag; in both cases the other flag is left as it
				// was. Any other combination, including "is" false, clears both flags.
				if (deviceIs && "1".equals(deviceType)) {
					// 服务器指定为新用户
					MConfigManager.setIsNewLogin(context, true);
				} else if (deviceIs && "2".equals(deviceType)) {
					MConfigManager.setIsNewLoginAfterChannel(context, true);
				} else {
					MConfigManager.setIsNewLogin(context, false);
					MConfigManager.setIsNewLoginAfterChannel(context, false);
				}
			}
			// 2.common中有初始化弹窗
			if (common.has("dialogInit")) {
				String dialogInit = common.getString("dialogInit");
				JSONObject dialog = new JSONObject(dialogInit);
				if (dialog != null) {
					String touchBackClose = getChildString(dialog,
							"touch_back_close");
					String targetUrl = getChildString(dialog, "target_url");
					// touch_back_close "2" makes the dialog non-cancelable, and any other value,
					// including an empty one, lets it be dismissed.
					boolean cancelable = !"2".equals(touchBackClose);
					MLog.logDebug("初始化弹窗是否可退出：" + cancelable);
					// checkUpdate runs whichever way the dialog ends, so init always continues. In
					// this branch the init callback fires later, from the dialog's callback, not
					// from this call.
					SdkUtil.showWebDialog(context, targetUrl, cancelable, true,
							new ResultCallback() {
								@Override
								public void onSuccess() {
									checkUpdate(data, callback);
								}

								@Override
								public void onFail(String message) {
									checkUpdate(data, callback);
								}
							});

				} else {
					checkUpdate(data, callback);
				}
			} else {
				// With no init dialog, init goes straight to the update check.
				checkUpdate(data, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure in the steps above, such as a missing data or common object, fails
			// init with -1.
			callback.onFail(-1, "初始化时发生错误");
		}
	}

	/**
	 * 查看是否需要更新，否则将初始获取的数据保存
	 * 
	 * @param data
	 * @param callback
	 */
	private void checkUpdate(JSONObject data, HttpCallBack callback) {
		try {
			JSONObject common = data.getJSONObject("common");
			JSONObject up = getChildObject(common, "up");
			// When there is no "up" object there is nothing to update, and the init data is saved
			// at once.
			if (up == null) {
				// 没有更新,开始保存数据
				saveInitData(data, callback);
				return;
			}
			String state = getChildString(up, "state");
			String des = getChildString(up, "desc");
			String updateUrl = getChildString(up, "url");

			// State "1" is a forced update: install starts and saveInitData is never reached, so
			// the init callback gets neither success nor failure. Any other state offers the
			// update without forcing it, and init still completes.
			if ("1".equals(state)) {
				UpdateHelper.checkUpdateAndInstall(context, true, des, updateUrl);
			} else {
				UpdateHelper.checkUpdateAndInstall(context, false, des, updateUrl);
				saveInitData(data, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFail(-1, "更新数据解析失败");
		}
	}

	/**
	 * 更新所有接口数据
	 * 
	 * @param data
	 * @param callback
	 */
	private void saveInitData(JSONObject data, HttpCallBack callback) {
		// common栏
		try {
			// The common block feeds the bar and collect URLs, and then the channel block feeds
			// the API URLs. The success callback only runs after all updates and the channel save
			// have finished without an exception.
			JSONObject common = JsonUtil.optJsonObject(data, "common");
			ApiUrls.updateBarUrls(common);
			ApiUrls.updateCollectUrls(common);

			// channel栏
			JSONObject channel = JsonUtil.optJsonObject(data, "channel");
			ApiUrls.updateApiUrls(channel);
			// 保存初始化数据
			GameDataStore.setInitGameData(context, channel.toString());
			// 回调
			callback.onSuccess("初始化完成");
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFail(-1, "API接口解析失败");
		}
	}

	/**
	 * 支付
	 * 
	 * @param responseStr
	 * @param callback
	 */
	public void handlePay(String responseStr, MsdkCallback callback) {
		try {
			JSONObject business = new JSONObject(responseStr);
			JSONObject dataObj = getChildObject(business, "data");
			if (null == dataObj) {
				callback.onFail("支付数据为空");
				return;
			}
			String myOrderNo = getChildString(dataObj, "my_order_no");
			String partnerData = getChildString(dataObj, "partner_data");
			String device = getChildString(dataObj, "device");
			// Like common.device in init, the pay device field is encoded and must be resolved
			// before it is parsed.
			device = SdkUtil.resolveString(context, device);
			JSONObject deviceObj = new JSONObject(device);
			String old = "";
			String toOld = "";
			if (deviceObj != null) {
				old = getChildString(deviceObj, "id");// 新老用的标志
				toOld = getChildString(deviceObj, "pay_url");// 去向老用户的老支付地址
			}
			// 准备数据开始支付
			if (callback != null) {
				Bundle data = new Bundle();
				data.putString("no", myOrderNo);
				data.putString("cch_data", partnerData);
				// type is "new" only when the device id equals this fixed marker, otherwise it is
				// "old". url carries pay_url, the address used for the old payment route.
				data.putString("type", "ff9aCXiM".equals(old) ? "new" : "old");
				data.putString("url", toOld);
				callback.onSuccess(data);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			callback.onFail("支付时发生错误");
		}
	}

	/**
	 * 获取用户是否需要激活码
	 * 
	 * @param responseStr
	 * @param callback
	 */
	public void getActiveState(String responseStr, HttpCallBack callback) {
		try {
			JSONObject business = new JSONObject(responseStr);
			JSONObject data = business.getJSONObject("data");
			// The active value is returned as a decimal string, so 1 becomes "1".
			int state = getIntValue(data, "active");
			if (callback != null) {
				callback.onSuccess(state + "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onFail(-1, "获取游戏激活状态失败");
		}
	}

	/**
	 * 激活码真实下发
	 * 
	 * @param responseStr
	 * @param callback
	 */
	public void getUserActiveCode(String responseStr, HttpCallBack callback) {
		try {
			JSONObject business = new JSONObject(responseStr);
			JSONObject data = business.getJSONObject("data");
			// Unlike getActiveState, this uses getInt, so a missing "active" key throws and
			// reaches onFail.
			int active = data.getInt("active");
			if (callback != null) {
				callback.onSuccess(active + "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onFail(-1, "获取用户激活码数据失败");
		}
	}

	public void handleLogin(String responseStr, MsdkCallback callback) {
		try {
			JSONObject data = new JSONObject(responseStr);
			JSONObject dataObj = getChildObject(data, "data");
			String uinfo = getChildString(dataObj, "uinfo");

			// 保存用户信息
			uinfo = SdkUtil.resolveString(context, uinfo);
			JSONObject uinfoObj = new JSONObject(uinfo);
			String uid = getChildString(uinfoObj, "uid");
			String uname = getChildString(uinfoObj, "uname");
			String vname = getChildString(uinfoObj, "vname");
			String pwd = getChildString(uinfoObj, "pwd");
			// Each user field is written to GameDataStore before the UserInfo is built.
			GameDataStore.setUserId(context, uid);
			GameDataStore.setUserName(context, uname);
			GameDataStore.setUserVname(context, vname);
			GameDataStore.setUserPassword(context, pwd);
			String accessToken = getChildString(dataObj, "access_token");
			GameDataStore.setUserToken(context, accessToken);

			UserInfo user = new UserInfo();
			// The UserInfo is filled by reading values back from GameDataStore, not from the local
			// variables.
			user.setUserName(GameDataStore.getUserName(context));
			user.setVisitorName(GameDataStore.getUserVname(context));
			user.setPassword(GameDataStore.getUserPassword(context));
			SdkUtil.saveUserInfo(context, user);
			// 操作存储
			String type = "old";
			// type depends only on the after-channel flag that init set for device type "2". When
			// that flag is set, the general new-login flag is also switched on here.
			if (MConfigManager.getIsNewLoginAfterChannel(context)) {
				type = "new";
				// 改变标签
				MConfigManager.setIsNewLogin(context, true);
			}
			String dialog = getChildString(dataObj, "dialog");// 登录弹窗
			String cchData = getChildString(dataObj, "cch_data");// 渠道数据
			String app_active = getChildString(dataObj, "app_active");// 是否需要激活码
			// 回调
			Bundle bundle = new Bundle();
			bundle.putString("token", accessToken);
			bundle.putString("type", type);
			bundle.putString("dialog", dialog);
			bundle.putString("cch_data", cchData);
			bundle.putString("app_active", app_active);
			callback.onSuccess(bundle);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFail("登录时解析数据发生错误.");
		}
	}

	/**
	 * 处理是否进入激活界面
	 * 
	 * @param responseStr
	 * @param callback
	 */
	public void handleActivate(String responseStr, MsdkCallback callback) {
		try {
			JSONObject obj = new JSONObject(responseStr);
			String state = getChildString(obj, "state");// 如果为1表示需要进入激活界面
			// Only state "1" opens the activation screen. Any other value, including a missing
			// one, goes to onFail, so onFail here also signals the normal no-activation case.
			if (!"1".equals(state)) {
				callback.onFail("不需要激活码");
			} else {
				String url = getChildString(obj, "target_url");// 需要加载的url地址
				String key = getChildString(obj, "a_qq_group_key");// 跳转到客户端qq群的key
				String id = getChildString(obj, "code_id");// 激活码id
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("a_qq_group_key", key);
				bundle.putString("code_id", id);
				callback.onSuccess(bundle);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure reports an empty message, which keeps it apart from the "不需要激活码"
			// message.
			callback.onFail("");
		}
	}

	/**
	 * Thin wrappers that send every key lookup in this class through JsonUtil.
	 */
	private JSONObject getChildObject(JSONObject obj, String key)
			throws JSONException {
		return JsonUtil.optJsonObject(obj, key);
	}

	private String getChildString(JSONObject obj, String key)
			throws JSONException {
		return JsonUtil.optString(obj, key);
	}

	public static int getIntValue(JSONObject data, String key)
			throws JSONException {
		return JsonUtil.optInt(data, key);
	}

}
