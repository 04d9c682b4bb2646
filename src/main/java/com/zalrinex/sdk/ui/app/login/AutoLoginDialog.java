/*
 * Shows a short strip-shaped dialog that slides down into view, stays briefly, slides back up,
 * then tells its listener the automatic login has ended and closes itself. The strip size comes
 * from two values: the screen width captured in the constructor and the orientation checked in
 * onCreate. A Handler drives the timed sequence that show() starts. A switch button cuts the
 * sequence short, clearing the Handler's pending messages and reporting clickSwitch instead.
 * setListener must be called before either outcome, as both call the listener without a null
 * check.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrinex.sdk.framework.utils.CommonUtil;

public class AutoLoginDialog extends Dialog {
    private Context context;
    private int screenWidth;
    private int screenHeight;
    private LinearLayout contentLayout;
    /**
     * Multiplier for both the on-screen pause and the slide-out wait; with 1 the slide-out starts
     * 1700 ms after show() (1 * 200 + 1500) and the dialog closes 200 ms later, at about 1900 ms.
     */
    private int delayFactor = 1;
    private AutoLoginListener listener;
    private TextView nameText;
    private Button switchButton;
    private int contentWidth;
    private int contentHalfHeight;


    public AutoLoginDialog(Context context) {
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
        getContext().setTheme(CommonUtil.getResourcesID("maya_dialog_theme_main", "style", context));
        setContentView(CommonUtil.getResourcesID("maya_login_auto_new", "layout", context));
        contentLayout = (LinearLayout) findViewById(CommonUtil.getResourcesID("mContent", "id", context));
        LinearLayout.LayoutParams lp = null;
        if (!CommonUtil.isScreenLandscape(context)) {
            // Portrait strip is 90% of the screen width, with 13% of that as height; on a 1080 px
            // wide screen that is 972 by 126 px, so contentHalfHeight is 63.
            lp = new LinearLayout.LayoutParams((int) (screenWidth * 0.9), (int) (screenWidth * 0.9 * 0.13));
            contentWidth = (int) (screenWidth * 0.9);
            contentHalfHeight = (int) (screenWidth * 0.9 * 0.13) / 2;
        } else {
            lp = new LinearLayout.LayoutParams((int) (screenWidth * 0.6), (int) (screenWidth * 0.6  * 0.13));
            // In landscape the strip is 60% of the width, and contentWidth keeps half of it; a
            // 1920 px screen gives a 1152 px strip and contentWidth 576.
            contentWidth = (int) (screenWidth * 0.6)/2;
            contentHalfHeight = (int) (screenWidth * 0.6 * 0.13) /2;
        }
        //设置对齐显示方式
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.setLayoutParams(lp);
        // Runs the slide-in every time the dialog is shown.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                slideIn(contentLayout, context);
            }
        });
        nameText = (TextView) findViewById(CommonUtil.getResourcesID("login_auto_name", "id", context));
        switchButton = (Button) findViewById(CommonUtil.getResourcesID("login_auto_switch", "id", context));
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Clearing every pending message stops the timed sequence, so autoEnd is never
                // reported after a switch tap.
                handler.removeCallbacksAndMessages(null);
                listener.clickSwitch();
            }
        });
    }

    /**
     * nameText exists only once onCreate has run, which happens on the first show; a name set
     * before that, or an empty one, is dropped.
     */
    public void setName(CharSequence name){
        if (!TextUtils.isEmpty(name) && nameText != null){
            nameText.setText(name);
        }
    }

    public void setListener(AutoLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // Queued before super.show(), so the countdown starts from this call rather than from when
        // the window appears.
        handler.sendEmptyMessageDelayed(0, delayFactor*200+1500);
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface AutoLoginListener {
        void autoEnd();

        void clickSwitch();
    }


    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message 0 starts the slide-out and queues message 1 for when the 200 ms animation
            // ends; message 1 reports autoEnd and then closes the dialog.
            switch (msg.what){
                case 0:
                    slideOut(contentLayout, context);
                    sendEmptyMessageDelayed(1, 200*delayFactor);
                    break;
                case 1:
                    listener.autoEnd();
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    private void slideIn(View view, Context context) {
        // Starts the view shifted up by its bottom coordinate, which puts it just above its
        // parent's top edge, and moves it into place over 200 ms; fillAfter keeps the end
        // position.
        Animation slideIn = new TranslateAnimation(0, 0, -view.getBottom(), 0);
        slideIn.setDuration(200);
        slideIn.setFillAfter(true);
        view.startAnimation(slideIn);
    }

    private void slideOut(View view, Context context) {
        // Mirror of slideIn: moves the view up by its bottom coordinate so it ends above the
        // parent's top, and fillAfter holds it there until the dialog is dismissed.
        Animation slideOut = new TranslateAnimation(0, 0, 0, -view.getBottom());
        slideOut.setDuration(200);
        slideOut.setFillAfter(true);
        view.startAnimation(slideOut);
    }
}
