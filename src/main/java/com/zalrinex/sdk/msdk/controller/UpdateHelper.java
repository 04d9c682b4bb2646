/*
 * Decides, for an update URL, whether to show the download dialog or to offer installing a package
 * that is already downloaded. The file name is derived from the URL, and the file sits in a
 * download folder on external storage. Its expected byte count is kept in the update_pref
 * preferences under that same name. checkUpdateAndInstall compares the stored count with the file
 * length, showInstallPrompt builds a confirm dialog that cannot be dismissed for a forced update,
 * and installApk hands the file to the system installer.
 */
package com.zalrinex.sdk.msdk.controller;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zalrinex.sdk.framework.view.dialog.ConfirmDialog;
import com.zalrinex.sdk.update.views.UpdateDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateHelper {
	/**
	 * commit writes synchronously, so the value is stored before the call returns.
	 */
	public static void saveLong(Context ctx, String tag, long value) {
		ctx.getSharedPreferences("update_pref", Context.MODE_PRIVATE).edit().putLong(tag, value)
				.commit();
	}

	/**
	 * Returns 0 when the tag was never saved.
	 */
	public static long getLong(Context ctx, String tag) {
		return ctx.getSharedPreferences("update_pref", Context.MODE_PRIVATE).getLong(tag, 0);
	}
	

	public static void checkUpdateAndInstall(Context ctx,boolean isForceUpdate,String updateInfo,String updateUrl) {
		String fileName = getApkFileName(updateUrl);
		String fullName = getDownloadDir(ctx) + fileName;// 游戏文件的完整名称--全路径
		File apkFile = new File(fullName);
		// A stored length equal to the file length counts as a finished download. For example, a
		// stored 1048576 and a 1048576-byte file lead to the install prompt. With nothing stored,
		// getLong gives 0, so only an empty file would match.
		if (apkFile.exists() && getLong(ctx, fileName) == apkFile.length()) {// 本地存在更新包，不再显示更新窗口而是提示安装
			showInstallPrompt(isForceUpdate,ctx, apkFile);
		} else {// 显示更新对话框
				new UpdateDialog(ctx, isForceUpdate, updateInfo, updateUrl).show();
		}
	}
	
	/**
	 * Takes the text after the last '/' and strips every non-word character before adding .apk.
	 * For example, a/b/game-v1.2.apk gives game-v1.2.apk, then gamev12apk, then gamev12apk.apk. If
	 * there is no '/', lastIndex is -1 and the whole string is used.
	 */
	public static String getApkFileName(String urlPath) {
		if (urlPath == null || "".equals(urlPath))
			return null;
		int lastIndex = urlPath.lastIndexOf("/");
		String fileName = urlPath.substring(lastIndex + 1);
		if (TextUtils.isEmpty(fileName)) {
			// A URL ending in '/' leaves an empty name, so a yyyyMMddHHmmss timestamp followed by
			// _update.apk is used instead.
			fileName = getTimestamp() + "_update.apk";
		} else {
			fileName = fileName.replaceAll("[^\\w]", "") + ".apk";
		}
		return fileName;
	}

	public static String getDownloadDir(Context ctx) {
		// Returns null when external storage is not mounted.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "download");
		try {
			if (!dir.exists() || dir.isDirectory()) {
				dir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Ends with a separator so the caller can append a file name directly.
		return dir.getAbsolutePath() + File.separator;
	}

	public static void installApk(Context act, File f) {
		Intent intent = new Intent();
		// Required because the context may not be an Activity, and starting an activity from a
		// non-activity context needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(f), type);
		act.startActivity(intent);
	}

	public static void showInstallPrompt(final boolean force,final Context ctx, final File f) {
		if (f == null) {
			showToast(ctx, "游戏安装包不存在");
		} else if (!f.getAbsolutePath().endsWith(".apk")) {
			showToast(ctx, "游戏安装包已破埙，请重新下载");
		} else {
			final ConfirmDialog dialog = new ConfirmDialog(ctx);
			
			dialog.setTitle("更新提示")
					.setMessage("更新包已经下载完成，请继续安装。")
					.setPositiveButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							NotificationManager nManager=(NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
							// Clears the notification with UpdateDialog's id before launching the
							// installer.
							nManager.cancel(UpdateDialog.notificationId);
							installApk(ctx, f);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// For a forced update the cancel button only shows a toast and leaves
							// the dialog open, so confirming is the only way forward.
							if(!force){//非强制更新退出提示框
								dialog.dismiss();
							}else{
								showToast(ctx,"为了更好的游戏体验，当前版本需要更新后才能继续游戏.");
							}
						}
					});
			
			// Together with the cancel button rule, this blocks back presses and outside taps, so
			// the dialog stays open until install is chosen.
			if(force){//强制更新
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
			}
			dialog.show();
		}
	}

	
	public static void showToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}
	
	public static String getTimestamp() {
		// Has one-second precision, so two calls within the same second return the same text.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}
}
