/*
 * Shows a centred panel sized from the screen width, with a background built from a drawable
 * resource, and delays its close on the back key. The constructor records the screen size, and
 * onCreate applies the theme, layout, panel size and background. Pressing back does not close the
 * dialog at once: the key is consumed and a Handler dismisses it 500 ms later.
 */
package com.zalrinex.sdk.ui.app.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.framework.utils.ViewUtil;

public class BindDialog extends Dialog {
    private Context context;
    private int screenWidth;
    private int screenHeight;
    private FrameLayout contentLayout;

    public BindDialog(Context context) {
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getContext().setTheme(CommonUtil.getResourcesID("maya_logindialog_theme", "style", context));
        setContentView(CommonUtil.getResourcesID("maya_dialog_bind", "layout", context));
        contentLayout = (FrameLayout) findViewById(CommonUtil.getResourcesID("content", "id", context));
        FrameLayout.LayoutParams lp = null;
        if (!CommonUtil.isScreenLandscape(context)) {
            // The panel is 90% of the screen width in portrait and 60% in landscape, with a height
            // of 65% of that width; a 1080 px portrait screen gives 972 by 631 px.
            lp = new FrameLayout.LayoutParams((int) (screenWidth * 0.9), (int) (screenWidth * 0.9 * 0.65));
        } else {
            lp = new FrameLayout.LayoutParams((int) (screenWidth * 0.6), (int) (screenWidth * 0.6 * 0.65));
        }
        //设置对齐显示方式
        lp.gravity = Gravity.CENTER;
        contentLayout.setLayoutParams(lp);
        // The background is replaced only when the resource decodes to a bitmap; otherwise the
        // layout's own background stays. The bitmap is passed to ViewUtil.createRoundConerImage
        // with 6 dp converted by CommonUtil.dip2px.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), CommonUtil.getResourcesID("maya_login_bg_dialog", "drawable", context));
        if (bitmap != null){
            contentLayout.setBackground(new BitmapDrawable(ViewUtil.createRoundConerImage(bitmap, CommonUtil.dip2px(context, 6))));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Each back press queues its own message, so several presses within 500 ms lead to
                // several dismiss calls.
                dismissHandler.sendEmptyMessageDelayed(0, 500);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    private Handler dismissHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            dismiss();
        }
    };
}
