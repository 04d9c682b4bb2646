/*
 * Shows an update prompt that downloads a new APK, reports progress in the dialog and in a custom
 * system notification, and hands the finished file to an install prompt. Either button sends the
 * URL through startDownload, which checks the network type and may ask for confirmation before
 * download starts the library transfer. The library callbacks post coded messages to the handler,
 * which updates the views and notification and also does the pause and finish steps. The
 * notification objects are created only when the start message arrives, so later progress, pause
 * and failure steps must check them for null first.
 */
package com.zalrinex.sdk.update.views;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.zalrinex.open.main.OpenDownloadUtils;
import com.zalrinex.sdk.framework.model.game.GameDataStore;
import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.framework.utils.ViewUtil;
import com.zalrinex.sdk.framework.view.dialog.ConfirmDialog;
import com.zalrinex.sdk.msdk.controller.UpdateHelper;
import com.zalrinex.sdk.config.model.MConfigManager;
import com.zalrinex.sdk.m.views.common.LoadingLineWithText;

import java.io.File;

/**
 * For a forced update the dialog cannot be cancelled, and hiding it sends the user to the home
 * screen instead of closing it.
 */
public class UpdateDialog extends Dialog {
    private Context context;
    private boolean forceUpdate;
    /**
     * Tells the start button whether a click should begin or pause; download sets it, and pause,
     * failure and a missing download directory clear it.
     */
    private boolean downloading = false;

    private String downloadUrl;
    /**
     * Cached by startDownload and shown at the front of the notification's progress text.
     */
    private String networkType="";

    private TextView sizeText, speedText, noticeView;
    private Button startButton, hideButton;
    private LoadingLineWithText progressLine;
    private View loadingView;

    /**
     * These three stay null until the start message runs showNotification, so the handler and
     * pauseDownload check nm before using them.
     */
    private NotificationManager nm;
    private RemoteViews rv;
    private Notification n;
    /**
     * Last whole percent received, kept so a pause can redraw the notification bar at the same
     * position.
     */
    private int progress;

    /**
     * Static, so every instance shares it; it stays 1000 until showNotification derives a value
     * from the game ids.
     */
    public static int notificationId = 1000;
    private String notice;

    public UpdateDialog(Context context, boolean forceUpdate, String notice, String downloadUrl) {
        super(context);
        this.context = context;
        this.forceUpdate = forceUpdate;
        this.downloadUrl = downloadUrl;
        this.notice = notice;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout picks it up.
        getContext().setTheme(CommonUtil.getResourcesID("maya_dialog_theme_main", "style", context));
        setContentView(CommonUtil.getResourcesID("maya_update_dialog_content", "layout", context));
        //initView
        noticeView = (TextView) findViewById(CommonUtil.getResourcesID("update_notice", "id", context));
        sizeText = (TextView) findViewById(CommonUtil.getResourcesID("update_size", "id", context));
        speedText = (TextView) findViewById(CommonUtil.getResourcesID("update_speed", "id", context));
        startButton = (Button) findViewById(CommonUtil.getResourcesID("update_start", "id", context));
        hideButton = (Button) findViewById(CommonUtil.getResourcesID("update_hide", "id", context));
        progressLine = (LoadingLineWithText) findViewById(CommonUtil.getResourcesID("update_progress", "id", context));
        loadingView = findViewById(CommonUtil.getResourcesID("update_loadingview", "id", context));
        if (!TextUtils.isEmpty(notice)) {
            noticeView.setText(notice);
        }
        //set listener
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between starting and pausing; the flag is flipped here on pause, while
                // download sets it on start.
                if(!downloading){
                    //开始下载
                    startDownload(downloadUrl);
                }else{
                    //暂停下载
                    downloading = false;
                    startButton.setText(getLocalString("maya_update_start"));
                    pauseDownload(downloadUrl);
                }
            }
        });
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏后台下载
                startDownload(downloadUrl);
                // A forced update cannot just be closed, so the app is sent to the background and
                // the download keeps running.
                if (!forceUpdate) {
                    dismiss();
                } else {
                    goHome();
                }
            }
        });
        setCanceledOnTouchOutside(false);
        if (forceUpdate) {
            // With a forced update the back key cannot close the dialog either.
            setCancelable(false);
        }
    }

    private void goHome(){
        Intent intent= new Intent(Intent.ACTION_MAIN);
        // NEW_TASK is required because the stored context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(intent);
    }

    /**
     * Created with no Looper, so it binds to the thread that builds the dialog; the download
     * callbacks post here so that view and notification updates run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Success: msg.obj is the downloaded File.
                case 0:
                    //下载成功
                    if (nm != null) {
                        // The progress notification is removed before the file is checked, so it
                        // is gone on either outcome.
                        nm.cancel(notificationId);
                    }
                    File apk = (File) msg.obj;
                    if (apk == null || apk.length() <= 0) {
                        UpdateHelper.showToast(context, getLocalString("maya_update_fail"));
                        return;
                    }
                    UpdateHelper.showToast(context, getLocalString("maya_update_complete")
                                                                            + apk.getAbsoluteFile().toString());
                    //提示安装
                    UpdateHelper.showInstallPrompt(forceUpdate, context, apk);
                    dismiss();
                    break;
                // Progress: msg.obj is "current_total_speed_rate", built in onLoading.
                case 1:
                    //下载中
                    String info = (String) msg.obj;
                    if (TextUtils.isEmpty(info)) {
                        return;
                    }
                    // For example, "1048576_5242880_2048_20.0" gives "1MB/5MB", speed "2KB/s" and
                    // progress 20; any string without exactly four parts is ignored.
                    String[] results = info.split("_");
                    if (results == null || results.length != 4) {
                        return;
                    }
                    String currentSize = formatSize(Long.parseLong(results[0]));
                    String totalSize = formatSize(Long.parseLong(results[1]));
                    String speed = formatSize(Long.parseLong(results[2])) + "/s";
                    progress = (int) Float.parseFloat(results[3]);
                    sizeText.setText(currentSize + "/" + totalSize);
                    speedText.setText(speed);
                    progressLine.setValue(progress);
                    //增加进度条到系统通知栏
                    if(nm == null){
                        return;
                    }
                    int notifyTvId = CommonUtil.getResourcesID("update_text", "id", context);
                    int notifyPbId = CommonUtil.getResourcesID("update_progress", "id", context);
                    String notifyText;
                    // The text reads finished at 100 percent and paused when the speed formats to
                    // "0B/s"; otherwise it shows network type, sizes and speed.
                    if(progress == 100){
                        notifyText = "已完成";
                    }else{
                        if("0B/s".endsWith(speed)){
                            notifyText = "已暂停";
                        }else{
                            notifyText = networkType + "   " + currentSize + "/" + totalSize + "   " + speed;
                        }
                    }
                    rv.setTextViewText(notifyTvId, notifyText);
                    rv.setProgressBar(notifyPbId, 100, progress, false);
                    n.contentView = rv;
                    nm.notify(notificationId, n);
                    break;
                // Failure: msg.obj is the library's message, added to the toast.
                case 2:
                    //下载失败
                    String msgInfo = (String) msg.obj;
                    UpdateHelper.showToast(context, getLocalString("maya_update_fail") + ":" + msgInfo);
                    if(nm == null){
                        return;
                    }
                    nm.cancel(notificationId);
                    break;
                // Start: the notification is built first so the start state is recorded under the
                // id that showNotification has just computed.
                case 3:
                    showNotification();
                    //记录更新开始状态
                    MConfigManager.setUpdateStartState(context, notificationId+"", true);
                    break;
            }
        }
    };

    /**
     * Builds an ongoing custom notification with the app icon and name, tapping it opens the app's
     * launch activity, and it replaces the shared notificationId.
     */
    void showNotification() {
        //通知栏
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        n = new Notification();
        n.icon = android.R.drawable.stat_sys_download;
        n.flags = Notification.FLAG_ONGOING_EVENT;
        n.tickerText = "游戏更新";
        n.when = System.currentTimeMillis();
        n.defaults = Notification.DEFAULT_LIGHTS;

        int layoutId = CommonUtil.getResourcesID("maya_update_notification", "layout", context);
        int iconId = CommonUtil.getResourcesID("update_icon", "id", context);
        int nameId = CommonUtil.getResourcesID("update_name", "id", context);
        rv = new RemoteViews(context.getPackageName(), layoutId);
        rv.setImageViewBitmap(iconId, CommonUtil.getAppIconBitmap(context));
        rv.setTextViewText(nameId, CommonUtil.getAppName(context));
        n.contentView = rv;
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        n.contentIntent = contentIntent;
        // The id comes from the game id, pid and mid joined together, with letters and then zeros
        // removed; for example "g12"+"305"+"A7" becomes "12357".
        String tag = GameDataStore.getGameId(context) + GameDataStore.getGamePid(context) + GameDataStore.getGameMid(context);
        log("通知栏任务ID：" + tag);
        tag = tag.replaceAll("[a-zA-Z]", "").replaceAll("0", "");
        // Keeping at most eight digits keeps the value below 100000000, within int range for
        // parseInt.
        if(tag.length()>8){//截取前8位
            tag = tag.substring(0,8);
        }
        UpdateDialog.notificationId = Integer.parseInt(tag);
        log("启动通知栏进度框:"+UpdateDialog.notificationId);
        nm.notify(UpdateDialog.notificationId, n);
    }

    /**
     * 开始下载app
     * @param downloadUrl
     */
    public void startDownload(final String downloadUrl) {
        networkType = CommonUtil.getNetWorkTypeName(context);

        if("NO_NETWORK".equals(networkType) || "UNKNOWN".equals(networkType)){
            ViewUtil.showToast(context, "当前无网络");
            return;
        }
        if(!"WIFI".equals(networkType)){
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setTitle("下载提示")
                    .setMessage("您当前出于移动网络，继续下载游戏吗?")
                    .setPositiveButton("继续", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            download(downloadUrl);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }else{
            download(downloadUrl);
        }
    }

    /**
     * 开始下载
     * @param downloadUrl
     */
    public void download(final String downloadUrl) {
        loadingView.setVisibility(View.VISIBLE);
        downloading = true;
        startButton.setText(getLocalString("maya_update_stop"));
        //下载请求
        log("准备下载："+downloadUrl);
        String path = UpdateHelper.getDownloadDir(context);
        if (TextUtils.isEmpty(path)) {
            UpdateHelper.showToast(context, getLocalString("maya_update_fail"));
            loadingView.setVisibility(View.GONE);
            downloading = false;
            startButton.setText(getLocalString("maya_update_start"));
            return;
        }
        // The file name from UpdateHelper is also the key under which onSuccess saves the finished
        // file's length.
        final String fileName = UpdateHelper.getApkFileName(downloadUrl);
        path += fileName;
        log("存储位置：" + path);

        OpenDownloadUtils.getInstance().download(fileName, downloadUrl, new OpenDownloadUtils.OpenDownLoadCallBack() {
            @Override
            public void onSuccess(File file) {
                log("下载成功:" + file.getAbsolutePath());
                UpdateHelper.saveLong(context, fileName, file.length());
                handler.obtainMessage(0, file).sendToTarget();
            }

            @Override
            public void onStart() {
                log("下载开始:" + downloadUrl);
                // Message 3 makes the handler create the notification, so progress messages that
                // arrive earlier update only the dialog.
                handler.obtainMessage(3).sendToTarget();
            }

            @Override
            public void onLoading(long current, long total, long speed, float rate) {
                log("下载中:" + current + "/" + total + "  百分比：" + rate + "速度：" + speed);
                // Reports where the current size exceeds the total are dropped.
                if (current > total) {
                    return;
                }
                // The four values are joined with underscores and parsed back by handler case 1.
                String info = current + "_" + total + "_" + speed + "_" + rate;
                handler.obtainMessage(1, info).sendToTarget();
            }

            @Override
            public void onFail(String msg) {
                log("下载失败：" + msg);
                handler.obtainMessage(2, msg).sendToTarget();
                downloading = false;
                startButton.setText(getLocalString("maya_update_start"));
            }
        });
    }

    /**
     * 暂停下载
     */
    public void pauseDownload(String downloadUrl) {
        log("暂停下载");

        if(nm != null){
            int notifyTvId = CommonUtil.getResourcesID("update_text", "id", context);
            int notifyPbId = CommonUtil.getResourcesID("update_progress", "id", context);
            rv.setTextViewText(notifyTvId, "已暂停");
            rv.setProgressBar(notifyPbId, 100, progress, false);
            n.contentView = rv;
            nm.notify(notificationId, n);
        }

        OpenDownloadUtils.getInstance().pause(downloadUrl);
    }

    /**
     * 格式化文件大小
     */
    public String formatSize(long size) {
        long MB = 1024 * 1024;
        long GB = 1024 * MB;
        if (size >= GB) {
            return (int) (size / GB) + "GB";
        } else if (size >= MB) {
            // The cast binds to size, not to the quotient; in this branch size is below one GB, so
            // the int value is exact.
            return (int) size / MB + "MB";
        } else if (size >= 1024) {
            return (int) size / 1024 + "KB";
        } else {
            return (int) size + "B";
        }
    }


    /**
     * 获得本地字符串资源
     */
    private String getLocalString(String key) {
        // Returns an empty string when there is no context instead of asking for the resource.
        if (context == null) {
            return "";
        }
        return CommonUtil.getStringByName(key, context);
    }

    /**
     * 日志
     */
    private void log(String msg) {
        Log.i("maya_UpdateDialog->", msg);
    }
}
