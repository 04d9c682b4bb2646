/*
 * Displays the same kind of sliding strip as a brief confirmation that closes itself and reports
 * to no one: it slides down on show, waits, slides up and dismisses. The strip size follows the
 * screen width read in the constructor and the orientation seen in onCreate. show() starts a
 * Handler-driven sequence. dismiss() clears that Handler, so closing early by any route leaves no
 * message to fire later.
 */
package com.zalrinex.sdk.ui.app.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrinex.sdk.framework.utils.CommonUtil;

public class AutoLoginSuccessDialog extends Dialog {
    private Context context;
    private int screenWidth;
    private int screenHeight;
    private LinearLayout contentLayout;
    /**
     * With 1, the slide-out starts 1300 ms after show() (1 * 300 + 1000), and the dialog dismisses
     * 300 ms after that, at about 1600 ms.
     */
    private int delayFactor = 1;
    private TextView nameText;
    private int contentWidth;
    private int contentHalfHeight;


    public AutoLoginSuccessDialog(Context context) {
        super(context);
        this.context = context;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getContext().setTheme(CommonUtil.getResourcesID("maya_logindialog_theme", "style", context));
        setContentView(CommonUtil.getResourcesID("maya_login_auto_success_new", "layout", context));
        contentLayout = (LinearLayout) findViewById(CommonUtil.getResourcesID("mContent", "id", context));
        LinearLayout.LayoutParams lp = null;
        if (!CommonUtil.isScreenLandscape(context)) {
            // Portrait strip is 90% of the screen width with 13% of that as height, for example
            // 972 by 126 px on a 1080 px screen, giving contentHalfHeight 63.
            lp = new LinearLayout.LayoutParams((int) (screenWidth * 0.9), (int) (screenWidth * 0.9 * 0.13));
            contentWidth = (int) (screenWidth * 0.9);
            contentHalfHeight = (int) (screenWidth * 0.9 * 0.13) / 2;
        } else {
            lp = new LinearLayout.LayoutParams((int) (screenWidth * 0.6), (int) (screenWidth * 0.6  * 0.13));
            // In landscape contentWidth holds half the 60% strip width: on a 1920 px screen the
            // strip is 1152 px and contentWidth is 576.
            contentWidth = (int) (screenWidth * 0.6)/2;
            contentHalfHeight = (int) (screenWidth * 0.6 * 0.13) /2;
        }
        //设置对齐显示方式
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.setLayoutParams(lp);

        // Each show restarts the slide-in from above the parent's top edge.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                slideIn(contentLayout, context);
            }
        });
        nameText = (TextView) findViewById(CommonUtil.getResourcesID("login_auto_success_name", "id", context));
    }

    /**
     * Takes effect only after onCreate, which runs on the first show; names set earlier, and empty
     * names, are ignored.
     */
    public void setName(CharSequence name){
        if (!TextUtils.isEmpty(name) && nameText != null){
            nameText.setText(name);
        }
    }

    @Override
    public void show() {
        handler.sendEmptyMessageDelayed(0, delayFactor*300+1000);
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing all messages here also covers the timed close, where dismiss is itself called
        // from the Handler while handling message 1.
        handler.removeCallbacksAndMessages(null);
    }


    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message 0 starts the 300 ms slide-out and queues message 1 to close the dialog when
            // the animation ends.
            switch (msg.what){
                case 0:
                    slideOut(contentLayout, context);
                    sendEmptyMessageDelayed(1, 300*delayFactor);
                    break;
                case 1:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    private void slideIn(View view, Context context) {
        // Slides in over 300 ms, the same length as the slide-out and the wait after it; fillAfter
        // keeps the final position.
        Animation slideIn = new TranslateAnimation(0, 0, -view.getBottom(), 0);
        slideIn.setDuration(300);
        slideIn.setFillAfter(true);
        view.startAnimation(slideIn);
    }

    private void slideOut(View view, Context context) {
        Animation slideOut = new TranslateAnimation(0, 0, 0, -view.getBottom());
        slideOut.setDuration(300);
        slideOut.setFillAfter(true);
        view.startAnimation(slideOut);
    }
}
