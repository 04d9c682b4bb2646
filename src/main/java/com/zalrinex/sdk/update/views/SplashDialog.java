/*
 * Shows a full-screen splash image from the app's assets for a fixed two seconds and then reports
 * the end through SplashCallback. onCreate, which runs when the dialog is first shown, builds the
 * empty layout, so the dialog must be shown before showSplash sets the picture. showSplash then
 * posts a delayed message whose handler dismisses the dialog and calls onEnd. The show and dismiss
 * overrides add info logs, printed only when MLog debugging is on.
 */
package com.zalrinex.sdk.update.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.m.utils.MLog;

import java.io.File;

/**
 * 闪屏界面
 */
public class SplashDialog extends Dialog {
    // 全局上下文
    private Context context;
    // 闪屏图片路径
    private final String splashFolder = "maya_splash";
    // 自定义布局
    private LinearLayout splashLayout;
    // 显示的秒数
    private int delaySeconds = 2;
    // 闪屏结果回调，主要用于回调闪屏是否结束
    private SplashCallback callback;

    public SplashDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置主题
        getContext().setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // 初始化布局
        splashLayout = new LinearLayout(context);
        splashLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(splashLayout);

    }

    @Override
    public void show() {
        super.show();
        logSplash("闪屏开始：默认");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        logSplash("闪屏结束");
    }

    /**
     * 展示渠道闪屏
     */
    public void showSplash() {
        logSplash("闪屏开始：渠道闪屏");
        Bitmap bitmap = null;
        // 判断当前屏幕是竖屏还是横屏
        if (!CommonUtil.isScreenOriatationPortrait(context)) {
            bitmap = CommonUtil.getImageFromAssetsFile(context, splashFolder + File.separator + "maya_splash_land.jpg");
        } else {
            bitmap = CommonUtil.getImageFromAssetsFile(context, splashFolder + File.separator + "maya_splash_port.jpg");
        }
        Drawable d = new BitmapDrawable(context.getResources(), bitmap);
        // Sets the picture as the whole layout's background; the end timer that follows waits
        // delaySeconds times 1000 ms, which is 2000 ms by default.
        splashLayout.setBackgroundDrawable(d);

        // 设置延时
        handler.sendEmptyMessageDelayed(0, delaySeconds * 1000);
    }

    // 回调
    public interface SplashCallback {
        public void onEnd();
    }

    public void setCallback(SplashCallback callback) {
        this.callback = callback;
    }

    public SplashCallback getCallback() {
        return this.callback;
    }

    /**
     * 打印日志
     */
    private void logSplash(String text) {
        MLog.printInfo("SplashDialog", text);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the dialog, so
     * dismissal and onEnd run there; the message contents are not read.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 隐藏闪屏
            SplashDialog.this.dismiss();

            // 回调
            if (callback != null) {
                callback.onEnd();
            }
        }
    };

}
