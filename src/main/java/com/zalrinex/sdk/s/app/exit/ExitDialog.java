/*
 * Shows an exit dialog sized from the screen width, with an optional remote background image, two
 * link buttons and an exit button. The caller's ExitCallBack gets exit() when the exit button is
 * pressed and close() when the dialog is dismissed any other way. The exited flag is shared by the
 * exit handler and the dismiss listener, and it keeps those two reports apart. Link and image URLs
 * are read from static ApiUrls fields at the moment of each load or click, so their values at that
 * time decide what happens.
 */
package com.zalrinex.sdk.s.app.exit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.framework.utils.ImageUtil;
import com.zalrinex.sdk.framework.utils.ViewUtil;
import com.zalrinex.sdk.core.api.ApiUrls;
import com.zalrinex.sdk.s.core.util.SdkWebLauncher;

public class ExitDialog extends Dialog {
    private int screenWidth;
    private int screenHeight;

    private Context context;

    private ExitCallBack callBack;

    private RelativeLayout adLayout;

    /**
     * Screen size is measured once here, so the dialog size that initViews computes is based on
     * the display as it was when the dialog was constructed.
     */
    public ExitDialog(Context context, ExitCallBack callBack) {
        super(context);
        this.context = context;
        this.callBack = callBack;
        //获取屏幕宽高
        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics display = new DisplayMetrics();
        window.getDefaultDisplay().getMetrics(display);
        screenWidth = display.widthPixels;
        screenHeight = display.heightPixels;
    }

    //退出界面
    private RelativeLayout contentLayout;
    /**
     * Only the exit button sets this, and it does so before dismissing; the dismiss listener reads
     * it to decide whether close() is due.
     */
    private boolean exited;

    private ImageView bgImage;
    private ImageView starLogo;
    private ImageButton bbsButton;
    private ImageButton giftButton;
    private Button exitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the layout is inflated under it.
        getContext().setTheme(CommonUtil.getResourcesID("maya_dialog_theme", "style", context));
        setContentView(CommonUtil.getResourcesID("maya_dialog_exitgame", "layout", context));
        initViews();
        // Every dismissal reaches this listener, including a cancel by the back key; without the
        // exited check, pressing exit would report close() as well as exit().
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!exited) {
                    callBack.close();
                }
            }
        });
    }

    private void initViews() {
        contentLayout = (RelativeLayout) findViewById(CommonUtil.getResourcesID("mContent", "id", context));
        FrameLayout.LayoutParams lp;
        // Height is always 0.7 of the chosen width and never uses screenHeight; a 1080 px portrait
        // width gives 972 by 680, and a 1920 px landscape width gives 1152 by 806 after int
        // truncation.
        if (!CommonUtil.isScreenLandscape(context)) {
            lp = new FrameLayout.LayoutParams((int) (screenWidth * 0.9), (int) (screenWidth * 0.9 * 0.7));
        } else {
            lp = new FrameLayout.LayoutParams((int) (screenWidth * 0.6), (int) (screenWidth * 0.6 * 0.7));
        }
        lp.gravity = Gravity.CENTER;
        contentLayout.setLayoutParams(lp);

        starLogo = (ImageView) findViewById(CommonUtil.getResourcesID("exitdialog_starlogo", "id", context));
        bgImage = (ImageView) findViewById(CommonUtil.getResourcesID("exitdialog_bg", "id", context));
        bbsButton = (ImageButton) findViewById(CommonUtil.getResourcesID("exitdialog_bbsbtn", "id", context));
        giftButton = (ImageButton) findViewById(CommonUtil.getResourcesID("exitdialog_giftbtn", "id", context));
        exitButton = (Button) findViewById(CommonUtil.getResourcesID("exitdialog_exitbtn", "id", context));

        adLayout = (RelativeLayout) findViewById(CommonUtil.getResourcesID("exitdialog_ad_view", "id", context));
        // The ad area becomes visible only after a bitmap arrives; an empty URL skips the load and
        // a failed load changes nothing, so the area stays as the layout defines it.
        if (!TextUtils.isEmpty(ApiUrls.exitImageUrl)) {
            new ImageUtil(context).loadImage(ApiUrls.exitImageUrl, new ImageUtil.ImageCallback() {
                @Override
                public void onSuccess(Bitmap bitmap, String path) {
                    adLayout.setVisibility(View.VISIBLE);
                    bgImage.setImageBitmap(bitmap);
                }

                @Override
                public void onFail(String error) {

                }
            });
        }

        bgImage.setOnClickListener(new BgClickListener());
        bbsButton.setOnClickListener(new BbsClickListener());
        giftButton.setOnClickListener(new GiftClickListener());
        exitButton.setOnClickListener(new ExitClickListener());
    }

    private void showToast(String msg){
        ViewUtil.showToast(context,msg);
    }


    //背景图片点击
    class BgClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // With no target URL set, a tap on the background does nothing.
            if (!TextUtils.isEmpty(ApiUrls.exitTargetUrl)) {
                SdkWebLauncher.open(context, ApiUrls.exitTargetUrl);
            }
        }
    }

    //论坛按钮点击
    class BbsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // When the forum URL is empty, a placeholder toast appears instead of a page.
            if (!TextUtils.isEmpty(ApiUrls.extraUrl)) {
                SdkWebLauncher.open(context, ApiUrls.extraUrl);
            } else {
                showToast("论坛建设中，尽情期待");
            }
        }
    }

    //游戏礼包点击
    class GiftClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(ApiUrls.gameGiftUrl)) {
                SdkWebLauncher.open(context, ApiUrls.gameGiftUrl);
            } else {
                showToast("建设中，尽情期待");
            }
        }
    }

    //退出按钮点击
    class ExitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The flag must be true before dismiss() so that the dismiss listener skips close()
            // and the callback hears only exit().
            exited = true;
            callBack.exit();
            ExitDialog.this.dismiss();
        }
    }

    /**
     * The caller implements this: close() reports that the dialog was left without exiting, and
     * exit() reports the exit button.
     */
    public interface ExitCallBack {
        void close();
        void exit();
    }


}
