/*
 * Shows an exit dialog that recommends three games from a given GameBean list, each with an icon,
 * a name and a category, plus an exit button. Positions 0, 1 and 2 are read directly while the
 * views are built and again on each icon click. The list must therefore hold at least three
 * entries, or onCreate throws IndexOutOfBoundsException. Tapping an icon opens that game's
 * download URL through SdkWebManager. As in ExitDialog, an exited flag shared by the exit button
 * and the dismiss listener stops close() from being reported after exit().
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.framework.utils.ImageUtil;
import com.zalrinex.sdk.framework.web.SdkWebManager;
import com.zalrinex.sdk.s.core.bean.GameBean;

import java.util.List;

public class ExitDialogForSecond extends Dialog {
    private int screenWidth;
    private int screenHeight;
    private Context context;
    private ExitDialogCallBack callBack;
    private List<GameBean> gameList;

    /**
     * The list is stored as given and read again on later clicks. Screen size is measured only
     * once, here.
     */
    public ExitDialogForSecond(Context context,List<GameBean> list,ExitDialogCallBack callBack) {
        super(context);
        this.context = context;
        this.callBack = callBack;
        this.gameList = list;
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
     * Only the exit button sets this, before dismissing; the dismiss listener checks it.
     */
    private boolean exited;

    private ImageView starLogo;
    private ImageView firstGameIcon;
    private TextView firstGameName;
    private TextView firstGameType;
    private ImageView secondGameIcon;
    private TextView secondGameName;
    private TextView secondGameType;
    private ImageView thirdGameIcon;
    private TextView thirdGameName;
    private TextView thirdGameType;
    private Button exitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated layout uses it.
        getContext().setTheme(CommonUtil.getResourcesID("maya_dialog_theme", "style", context));
        setContentView(CommonUtil.getResourcesID("maya_dialog_exitgame_second", "layout", context));
        initViews();
        // Any dismissal other than the exit button, such as a back-key cancel, ends up reporting
        // close().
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
        // Landscape uses half the width here, where ExitDialog uses 0.6, and height is 0.7 of the
        // width: 1920 px gives 960 by 672, and a 1080 px portrait width gives 972 by 680.
        if (!CommonUtil.isScreenLandscape(context)) {
            lp = new FrameLayout.LayoutParams((int) (screenWidth * 0.9), (int) (screenWidth * 0.9 * 0.7));
        } else {
            lp = new FrameLayout.LayoutParams((int) (screenWidth * 0.5), (int) (screenWidth * 0.5 * 0.7));
        }
        lp.gravity = Gravity.CENTER;
        contentLayout.setLayoutParams(lp);

        //退出主界面
        starLogo = (ImageView) findViewById(CommonUtil.getResourcesID("exitdialog_starlogo", "id", context));
        firstGameIcon = (ImageView)findViewById(CommonUtil.getResourcesID("maya_exitdialog_firstgame_icon","id",context));
        secondGameIcon = (ImageView)findViewById(CommonUtil.getResourcesID("maya_exitdialog_secondgame_icon","id",context));
        thirdGameIcon = (ImageView)findViewById(CommonUtil.getResourcesID("maya_exitdialog_thirdgame_icon","id",context));

        firstGameName = (TextView) findViewById(CommonUtil.getResourcesID("maya_exitdialog_firstgame_gamename", "id", context));
        firstGameType = (TextView) findViewById(CommonUtil.getResourcesID("maya_exitdialog_firstgame_gametype", "id", context));
        secondGameName = (TextView) findViewById(CommonUtil.getResourcesID("maya_exitdialog_secondgame_gamename", "id", context));
        secondGameType = (TextView) findViewById(CommonUtil.getResourcesID("maya_exitdialog_secondgame_gametype", "id", context));
        thirdGameName = (TextView) findViewById(CommonUtil.getResourcesID("maya_exitdialog_thirdgame_gamename", "id", context));
        thirdGameType = (TextView) findViewById(CommonUtil.getResourcesID("maya_exitdialog_thirdgame_gametype", "id", context));

        exitButton = (Button) findViewById(CommonUtil.getResourcesID("exitdialog_exitbtn", "id", context));

        // Slots map to list positions 0, 1 and 2 in order, and the names, categories and click
        // listeners below use the same positions. So each slot's icon, text and target always come
        // from one GameBean.
        loadGameIcon(context,gameList.get(0).getIconUrl(),firstGameIcon);
        loadGameIcon(context,gameList.get(1).getIconUrl(),secondGameIcon);
        loadGameIcon(context,gameList.get(2).getIconUrl(),thirdGameIcon);

        firstGameName.setText(gameList.get(0).getAppName());
        firstGameType.setText(gameList.get(0).getCategoryName());
        secondGameName.setText(gameList.get(1).getAppName());
        secondGameType.setText(gameList.get(1).getCategoryName());
        thirdGameName.setText(gameList.get(2).getAppName());
        thirdGameType.setText(gameList.get(2).getCategoryName());

        firstGameIcon.setOnClickListener(new FirstGameClickListener());
        secondGameIcon.setOnClickListener(new SecondGameClickListener());
        thirdGameIcon.setOnClickListener(new ThirdGameClickListener());
        exitButton.setOnClickListener(new SecondExitListener());

    }

    //加载推荐游戏icon
    private void loadGameIcon(final Context context, final String path, final ImageView icon){
        if(!TextUtils.isEmpty(path)){
            new ImageUtil(context).loadImage(path, new ImageUtil.ImageCallback() {

                @Override
                public void onSuccess(Bitmap bitmap, String path) {
                    icon.setImageBitmap(bitmap);
                }

                @Override
                public void onFail(String error) {
                    icon.setVisibility(View.GONE);
                }
            });
        }
    }

    class FirstGameClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The entry is read again on every click; if its download URL is empty, the tap does
            // nothing.
            if (!TextUtils.isEmpty(gameList.get(0).getDownloadUrl())) {
                SdkWebManager.showWebActivity(context, gameList.get(0).getDownloadUrl());
            }
        }
    }

    class SecondGameClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Same rule for the second slot: only a non-empty download URL at index 1 opens a
            // page.
            if (!TextUtils.isEmpty(gameList.get(1).getDownloadUrl())) {
                SdkWebManager.showWebActivity(context, gameList.get(1).getDownloadUrl());
            }
        }
    }

    class ThirdGameClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Same rule for the third slot, using index 2.
            if (!TextUtils.isEmpty(gameList.get(2).getDownloadUrl())) {
                SdkWebManager.showWebActivity(context, gameList.get(2).getDownloadUrl());
            }
        }
    }


    class SecondExitListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The flag is set before dismiss() so the dismiss listener does not also call close().
            exited = true;
            callBack.exit();
            ExitDialogForSecond.this.dismiss();
        }
    }

    /**
     * The caller implements this: exit() comes from the exit button, and close() comes from any
     * other dismissal.
     */
    public interface ExitDialogCallBack{
        void close();
        void exit();
    }
}
