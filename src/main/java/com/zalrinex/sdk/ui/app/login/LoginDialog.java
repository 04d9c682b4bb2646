/*
 * Hosts the login page in a centred panel, with an optional scrolling notice and an optional
 * remote background image. The constructor keeps the screen size and the result callback. onCreate
 * builds the views and decides from SdkSettings whether to show the notice and the background. It
 * then embeds the content view of a LoginPage that receives this dialog and the same callback. The
 * back key is consumed and, through a Handler, closes the dialog after 500 ms and reports
 * onCancel. The context must be an Activity, since it is cast to one for the login page.
 */
package com.zalrinex.sdk.ui.app.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrinex.sdk.framework.interfaces.SdkResultCallback;
import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.framework.utils.ImageUtil;
import com.zalrinex.sdk.framework.utils.ViewUtil;
import com.zalrinex.sdk.app.login.forgetpwd.LoginPage;
import com.zalrinex.sdk.s.core.config.SdkSettings;
import com.zalrinex.sdk.s.core.util.SdkWebLauncher;

public class LoginDialog extends Dialog {
    private Context context;
    private int screenWidth;
    private int screenHeight;
    private FrameLayout contentLayout;
    private ImageView backgroundImage;
    private TextView notificationText;
    private FrameLayout scrollMessageLayout;
    /**
     * May be null; it is handed to the login page, and the delayed back-key cancel checks it
     * before calling onCancel.
     */
    private SdkResultCallback callback;
    private int textWidth;

    public LoginDialog(Context context, SdkResultCallback callback) {
        super(context);

        this.context = context;
        this.callback = callback;
        WindowManager wm = (WindowManager) context
            .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getContext().setTheme(CommonUtil.getResourcesID("maya_logindialog_theme", "style", context));
        setContentView(CommonUtil.getResourcesID("maya_dialog_login", "layout", context));
        contentLayout = (FrameLayout)findViewById(CommonUtil.getResourcesID("content", "id", context));
        backgroundImage = (ImageView)findViewById(CommonUtil.getResourcesID("rl_bg", "id", context));
        scrollMessageLayout = (FrameLayout)findViewById(CommonUtil.getResourcesID("scroll_message_bg", "id", context));
        // Any image load this starts completes asynchronously and only sets the ImageView
        // background, independent of the panel sizing below.
        loadBackground(backgroundImage);
        notificationText = (TextView)findViewById(CommonUtil.getResourcesID("notification", "id", context));
        FrameLayout.LayoutParams lp = null;
        if (!CommonUtil.isScreenLandscape(context)) {
            // 90% of the screen width in portrait, 60% in landscape, with a height of 65% of that
            // width; a 1920 px landscape screen gives 1152 by 748 px.
            lp = new FrameLayout.LayoutParams((int)(screenWidth * 0.9),
                (int)(screenWidth * 0.9 * 0.65));
        } else {
            lp = new FrameLayout.LayoutParams((int)(screenWidth * 0.6),
                (int)(screenWidth * 0.6 * 0.65));
        }
        //设置对齐显示方式
        lp.gravity = Gravity.CENTER;
        contentLayout.setLayoutParams(lp);

        String scroll = SdkSettings.getScrollMessageText(context);
        // Padding is measured against the full screen width, not the narrower panel width.
        textWidth = screenWidth;
        if (!TextUtils.isEmpty(scroll)){
            String spaceText = "";
            // One padding character per three text sizes of width, plus one; getTextSize is in
            // pixels, so a 1080 px screen with 36 px text gives 1080 / 108 = 10, hence 11
            // characters.
            for (int i = 0; i < (int)(textWidth/(3*notificationText.getTextSize()))+1; i++){
                spaceText += "　";
            }
            // The text becomes padding, the message, a double padding gap, then the message again.
            scroll = spaceText+scroll+spaceText+spaceText+scroll;
        notificationText.setText(scroll);
        notificationText.setOnClickListener(new NoticeClickListener());
        } else {
            // With no notice text, both the notice background and the text are removed from
            // layout, and no click listener is set.
            scrollMessageLayout.setVisibility(View.GONE);
            notificationText.setVisibility(View.GONE);
        }

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), CommonUtil.getResourcesID("maya_login_bg_dialog", "drawable", context));
        if (bitmap != null){
            contentLayout.setBackground(new BitmapDrawable(ViewUtil.createRoundConerImage(bitmap, CommonUtil.dip2px(context, 6))));
        }
        // The page receives the dialog itself and the callback; the cast throws unless this dialog
        // was created with an Activity context.
        LoginPage page = new LoginPage((Activity)context, "登录主界面", this, callback);
        // Added last, so the page's view lies above any child the layout already holds.
        contentLayout.addView(page.getContentView());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void dismiss() {
        // a close by any other way drops a pending back-key cancel
        dismissHandler.removeMessages(0);
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed, and after 500 ms the dialog closes and reports onCancel once;
                // presses while that is pending are ignored.
                if (!dismissHandler.hasMessages(0)) {
                    dismissHandler.sendEmptyMessageDelayed(0, 500);
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void loadBackground(final ImageView imageView) {
        // 启动背景图
        String imagePath = SdkSettings.getSkinLoginBgUrl(context);
        // The start-time setting must be non-null, as trim() is called on it directly; an empty
        // value means no custom background is loaded.
        if (TextUtils.isEmpty(SdkSettings.getSkinLoginBgStartTime(context).trim())) {
            return;
        } else {
            // CommonUtil.isDisplayLoginLogo, given the trimmed start time, decides whether the
            // image is loaded at all.
            if (CommonUtil.isDisplayLoginLogo(SdkSettings.getSkinLoginBgStartTime(context)
                .trim())) {
                if (!TextUtils.isEmpty(imagePath)) {
                    // Loads asynchronously; on failure, or with a null bitmap, the ImageView keeps
                    // the background from the layout.
                    new ImageUtil(context).loadImage(imagePath, new ImageUtil.ImageCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap, String path) {
                            if (bitmap != null) {
                                imageView.setBackground(new BitmapDrawable(bitmap));
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                        }
                    });
                }
            } else {
                return;
            }
        }
    }

    private Handler dismissHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Normal dispatch runs first, then the dialog closes and reports a cancel with an
            // empty message.
            super.dispatchMessage(msg);
            dismiss();
            if (callback != null){
                callback.onCancel("");
            }
        }
    };

    class NoticeClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Clicking the notice opens the configured URL through SdkWebLauncher; when no URL is
            // set the click does nothing.
            if(!TextUtils.isEmpty(SdkSettings.getScrollMessageUrl(context))){
                SdkWebLauncher.open(context, SdkSettings.getScrollMessageUrl(context));
            }
        }
    }
}
