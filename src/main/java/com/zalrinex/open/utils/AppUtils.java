/*
 * Wraps PackageManager and activity-start calls: it checks whether a package is installed, opens
 * the system installer for an APK, launches an app, and reads this app's icon, label and version.
 * Failed lookups return false, null or "" instead of throwing NameNotFoundException.
 */
package com.zalrinex.open.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * 应用相关工具
 */
public class AppUtils {

	/**
	 * 应用信息
	 */
	public static class AppInfo {
		private final Drawable icon;
		private final String name;
		private final String versionName;
		private final int versionCode;

		/**
		 * Package-private, so instances come only from getAppInfo.
		 */
		AppInfo(Drawable icon, String name, String versionName, int versionCode) {
			this.icon = icon;
			this.name = name;
			this.versionName = versionName;
			this.versionCode = versionCode;
		}

		public Drawable getIcon() {
			return icon;
		}

		public String getName() {
			return name;
		}

		public String getVersionName() {
			return versionName;
		}

		public int getVersionCode() {
			return versionCode;
		}
	}

	/**
	 * 根据包名判断应用是否安装
	 */
	public static boolean isInstallApp(Context context, String packageName) {
		// An empty or null name returns false without asking PackageManager.
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 打开系统安装界面安装 apk
	 */
	public static void installApp(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets this start from a context that is not an Activity, such as the
		// Application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A file: URI for the given path, typed as an APK so that the system installer handles it.
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 启动应用，未安装或没有启动页时不做任何事
	 */
	public static void launchApp(Context context, String packageName) {
		// Null when the package is missing or has no launcher activity.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 当前应用的信息，取不到时为 null
	 */
	public static AppInfo getAppInfo(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			ApplicationInfo ai = pi.applicationInfo;
			// The icon and label are loaded here once, and the label is copied into a String.
			return new AppInfo(ai.loadIcon(pm), ai.loadLabel(pm).toString(), pi.versionName, pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 当前应用的版本名，取不到时为 ""
	 */
	public static String getAppVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
