/*
 * Exposes methods to page JavaScript through @JavascriptInterface. They cover navigating the bound
 * WebView, device and app queries, clipboard and toasts, starting other apps by Intent, account
 * syncing into GameDataStore and UserInfoStore, real-name data and payment hooks. jsContext must
 * be set, through a constructor or setContext, before any bridge method runs, and jsWebview before
 * the navigation calls; most methods use them without a null check. Calls that touch the WebView
 * post their work with runOnUiThread. payWeixin leaves queryUrl and isJumpWeixinPay set on public
 * fields, and nothing in this class reads them back.
 */
package com.zalrinex.sdk.framework.web.plugs;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.zalrinex.sdk.framework.userinfo.UserInfo;
import com.zalrinex.sdk.framework.userinfo.UserInfoStore;
import com.zalrinex.sdk.framework.model.game.GameDataStore;
import com.zalrinex.sdk.framework.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class SdkWebJsInterface {

	public Activity jsContext;
	public WebView jsWebview;
	public String queryUrl;
	/**
	 * Set to true only by payWeixin, just before the payment activity starts; it is never reset
	 * here.
	 */
	public boolean isJumpWeixinPay = false;

	public SdkWebJsInterface() {
	}

	public SdkWebJsInterface(Activity context) {
		this.jsContext = context;
	}

	public SdkWebJsInterface(Activity context, WebView webview) {
		this.jsWebview = webview;
		this.jsContext = context;
	}

	public void setWebview(WebView webview) {
		this.jsWebview = webview;
	}

	public void setContext(Activity context) {
		this.jsContext = context;
	}

	@JavascriptInterface
	public void enRefresh() {
		printLog("enRefresh");
		// WebView access is posted to the UI thread, and the null check runs there when the
		// Runnable executes.
		jsContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (jsWebview != null) {
					jsWebview.reload();
				}
			}
		});
	}

	@JavascriptInterface
	public void enClose() {
		printLog("enClose");
		jsContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (jsWebview != null) {
					// Only stops the current load; neither the WebView nor the Activity is closed.
					jsWebview.stopLoading();
				}
			}
		});
	}

	@JavascriptInterface
	public void goBack() {
		printLog("goBack");
		jsContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Unlike enRefresh and enClose, this has no null check, so jsWebview must be set
				// or this throws on the UI thread.
				if (jsWebview.canGoBack()) {
					jsWebview.goBack();
				}
			}
		});
	}

	@JavascriptInterface
	public void goForward() {
		printLog("goForward");
		jsContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (jsWebview.canGoForward()) {
					jsWebview.goForward();
				}
			}
		});
	}

	@JavascriptInterface
	public int getWebOrientation() {
		printLog("getWebOrientation");
		// Returns 1 when no Activity is bound and for every orientation other than portrait,
		// including undefined; it returns 0 only for portrait.
		if (jsContext == null) {
			return 1;
		} else {
			int orientation = jsContext.getResources().getConfiguration().orientation;
			if (orientation != Configuration.ORIENTATION_PORTRAIT) {
				return 1;
			}
			return 0;
		}
	}

	@JavascriptInterface
	public int isAppInstalled(String appPkgName) {
		printLog("isAppInstalled");
		// The boolean is handed to JavaScript as 1 or 0.
		if (CommonUtil.isInstallApp(jsContext, appPkgName)) {
			return 1;
		}
		return 0;
	}

	@JavascriptInterface
	public void installApp(String apkPath) {
		printLog("installApp");
		CommonUtil.installApp(jsContext, apkPath);
	}

	@JavascriptInterface
	public void launchApp(String appPkgName) {
		printLog("launchApp");
		CommonUtil.launchApp(jsContext, appPkgName);
	}

	@JavascriptInterface
	public String getMacAddress() {
		printLog("getMacAddress");
		return CommonUtil.getMacAddress(jsContext);
	}

	@JavascriptInterface
	public String getDeviceIMEI() {
		printLog("getDeviceIMEI");
		return CommonUtil.getPhoneIMEI(jsContext);
	}

	@JavascriptInterface
	public void showToast(String tips) {
		printLog("showToast");
		Toast.makeText(jsContext, tips, Toast.LENGTH_SHORT).show();
	}

	@JavascriptInterface
	public void copyText(String textContent) {
		printLog("copyText");
		// Null or empty text is ignored; otherwise the text is trimmed before it goes on the
		// clipboard, so "  1234 " becomes "1234".
		if (!TextUtils.isEmpty(textContent)) {
			ClipboardManager cmb = (ClipboardManager) jsContext.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setPrimaryClip(ClipData.newPlainText("code", textContent.trim()));
		}
	}

	@JavascriptInterface
	public boolean joinQQGroup(String key) {
		printLog("joinQQGroup");
		Intent intent = new Intent();
		// The key is appended as is to the end of a fixed deep-link URI. If no activity can take
		// it, startActivity throws, and the method shows a toast and returns false.
		intent.setData(Uri
				.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
		try {
			jsContext.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			showToast("未安装手Q或安装的版本不支持");
			return false;
		}
	}

	@JavascriptInterface
	public void openQQ(String qq) {
		printLog("openQQ");
		// The copy and the toast happen before the launch, so the number is on the clipboard
		// whatever launchApp does next.
		copyText(qq);
		showToast("已复制QQ号码到剪贴板");
		launchApp("com.tencent.mobileqq");
	}

	@JavascriptInterface
	public void openWechat(String wxnum) {
		printLog("openWechat");
		copyText(wxnum);
		showToast("已复制微信号码到剪贴板");
		launchApp("com.tencent.mm");
	}

	@JavascriptInterface
	public void openMail(String account) {
		printLog("openMail");
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri mailUri = Uri.parse("mailto:" + account);
		intent.setData(mailUri);
		jsContext.startActivity(intent);
	}

	@JavascriptInterface
	public void openPhone(String number) {
		printLog("openPhone");
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		Uri tel = Uri.parse("tel:" + number);
		intent.setData(tel);
		// ACTION_DIAL only fills in the dialer with the number; it places no call.
		jsContext.startActivity(intent);
	}

	@JavascriptInterface
	public String getSdkVersion() {
		printLog("getSdkVersion");
		return GameDataStore.getSdkVersion(jsContext);
	}

	@JavascriptInterface
	public String getSdkDeviceID() {
		printLog("getSdkDeviceID");
		return CommonUtil.getMobileDevId(jsContext);
	}

	@JavascriptInterface
	public void syncSdkAccount(String userName, String password) {
		printLog("syncSdkAccount(" + userName + ")");
		// Both values are required; if either is empty, a toast is shown and nothing is stored.
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			showToast("用户名和密码不能为空");
			return;
		}
		UserInfo userInfo = new UserInfo();
		// A new user name overwrites the stored name, visitor name and password; the same name
		// only updates the password. In both branches the UserInfo is then filled back from
		// GameDataStore, so it holds exactly what was just stored.
		if (!userName.equals(GameDataStore.getUserName(jsContext))) {
			GameDataStore.setUserName(jsContext, userName);
			GameDataStore.setUserVname(jsContext, userName);
			GameDataStore.setUserPassword(jsContext, password);
			userInfo.setUserName(GameDataStore.getUserName(jsContext));
			userInfo.setVisitorName(GameDataStore.getUserVname(jsContext));
			userInfo.setPassword(GameDataStore.getUserPassword(jsContext));
		} else {
			GameDataStore.setUserPassword(jsContext, password);
			userInfo.setUserName(GameDataStore.getUserName(jsContext));
			userInfo.setVisitorName(GameDataStore.getUserVname(jsContext));
			userInfo.setPassword(GameDataStore.getUserPassword(jsContext));
		}
		UserInfoStore store = new UserInfoStore(jsContext);
		store.saveUser(jsContext, userInfo);
		// logoutSdkAccount only writes a log line in this class.
		logoutSdkAccount();
	}

	@JavascriptInterface
	public void switchAccount() {
		
	}

	@JavascriptInterface
	public void formalizeSdkVisitorAccount(String userName, String password) {
		printLog("formalizeSdkVisitorAccount(" + userName + ")");
		// The old visitor name is read before it is overwritten, so deleteVisitorFile below
		// removes the previous visitor's file rather than the new one.
		String srcVisitorAccount = GameDataStore.getUserVname(jsContext);
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			showToast("新的用户名和密码不能为空");
			return;
		}
		GameDataStore.setUserName(jsContext, userName);
		GameDataStore.setUserVname(jsContext, userName);
		GameDataStore.setUserPassword(jsContext, password);
		UserInfo userInfo = new UserInfo();
		userInfo.setUserName(GameDataStore.getUserName(jsContext));
		userInfo.setVisitorName(GameDataStore.getUserVname(jsContext));
		userInfo.setPassword(GameDataStore.getUserPassword(jsContext));
		UserInfoStore store = new UserInfoStore(jsContext);
		store.saveUser(jsContext, userInfo);
		store.deleteVisitorFile(jsContext, srcVisitorAccount);
		if (!TextUtils.isEmpty(userName)) {
			logoutSdkAccount();
		}
	}

	@JavascriptInterface
	public void formalizeSdkVisitorAccount() {
		printLog("formalizeSdkVisitorAccount()");
		String srcVisitorAccount = GameDataStore.getUserVname(jsContext);
		UserInfo userInfo = new UserInfo();
		userInfo.setUserName(GameDataStore.getUserName(jsContext));
		userInfo.setVisitorName(GameDataStore.getUserVname(jsContext));
		userInfo.setPassword(GameDataStore.getUserPassword(jsContext));
		UserInfoStore store = new UserInfoStore(jsContext);
		store.saveUser(jsContext, userInfo);
		store.deleteVisitorFile(jsContext, srcVisitorAccount);
	}

	@JavascriptInterface
	public void getCertificationInfo(String certificationStr) {
		printLog("getCertificationInfo()" + certificationStr.toString());
		try {
			// Missing keys fall back to defaults: 0 for numbers and the given strings otherwise.
			// Invalid JSON only prints a stack trace, and nothing is stored.
			JSONObject jsonObj = new JSONObject(certificationStr);
			String guardName = jsonObj.optString("guardName", "");
			String guardNumberID = jsonObj.optString("guardName", "监护人身份证");
			int isNameAuth = jsonObj.optInt("isNameAuth", 0);
			int isAdult = jsonObj.optInt("isAdult", 0);
			int userAge = jsonObj.optInt("userAge", 0);
			String userNumber = jsonObj.optString("userNumber", "用户身份证");
			String userRealName = jsonObj.optString("userRealName", "用户姓名");
			// Each flag is stored under the current user id. isAdult and isNameAuth count as true
			// only when they equal 1, and the guard flag is true whenever guardName is non-empty.
			GameDataStore.setUserAdult(jsContext, GameDataStore.getUserId(jsContext), isAdult == 1);
			GameDataStore.setUserAuth(jsContext, GameDataStore.getUserId(jsContext), isNameAuth == 1);
			GameDataStore.setUserAge(jsContext, GameDataStore.getUserId(jsContext), userAge);
			GameDataStore.setUserGuard(jsContext, GameDataStore.getUserId(jsContext), !TextUtils.isEmpty(guardName));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void logoutSdkAccount() {
		printLog("logoutSdkAccount");
	}

	@JavascriptInterface
	public void payClose() {
		printLog("payClose");
	}

	@JavascriptInterface
	public void paySuccess() {
		printLog("paySuccess");
	}

	@JavascriptInterface
	public void payFail() {
		printLog("payFail");
	}

	@JavascriptInterface
	public void payQuery(String payInfo) {
		printLog("payQuery");
	}

	@JavascriptInterface
	public void payUpomp(String payInfo) {
		printLog("payUpomp：" + payInfo);
		// Non-empty payInfo returns at once; only null or empty payInfo shows the pay-failed
		// toast.
		if (!TextUtils.isEmpty(payInfo)) {
			return;
		}
		showToast(CommonUtil.getStringByName("maya_tips_pay_failed", jsContext));
	}

	public void payDismiss(int value) {
		printLog("payDismiss");
	}

	@JavascriptInterface
	public void payWeixin(String payInfo) {
		printLog("payWeixin：" + payInfo);
		try {
			// payUrl and queryUrl are both required; a missing key throws JSONException, which
			// leads to the not-supported toast. queryUrl is stored before payUrl is checked, so it
			// is kept even when payUrl is empty.
			JSONObject jsonObject = new JSONObject(payInfo);
			String payUrl = jsonObject.getString("payUrl");
			queryUrl = jsonObject.getString("queryUrl");
			printLog("payUrl:" + payUrl);
			printLog("queryUrl:" + queryUrl);
			if (TextUtils.isEmpty(payUrl)) {
				showToast(CommonUtil.getStringByName("maya_tips_pay_not_support", jsContext));
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(payUrl));
			// The payUrl Intent is resolved first; isJumpWeixinPay is set only when some activity
			// can handle it, right before that activity starts.
			if (!checkApkExist(jsContext, intent)) {
				showToast(CommonUtil.getStringByName("maya_tips_pay_need_wechat", jsContext));
			} else {
				isJumpWeixinPay = true;
				jsContext.startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(CommonUtil.getStringByName("maya_tips_pay_not_support", jsContext));
		}
	}

	public static boolean checkApkExist(Context context, Intent intent) {
		PackageManager pckManager = context.getPackageManager();
		// Flag 0 applies no extra match filter, and any matching activity makes the result true.
		List<ResolveInfo> appsList = pckManager.queryIntentActivities(intent, 0);
		return appsList.size() > 0;
	}

	private void printLog(String text) {
		// Every bridge call logs at warn level under the tag "webjs".
		Log.w("webjs", "[WebviewJS接口调用]--->" + text);
	}

}
