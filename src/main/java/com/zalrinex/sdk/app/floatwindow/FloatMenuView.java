/*
 * Builds the floating button's pop-up menu. Each constructor inflates the maya_float_popwindow
 * layout into this LinearLayout, and initViews then finds seven rows by resource name and decides
 * which ones are shown. A content row is visible only when its FloatConfig flag is true and its
 * ApiUrls address is non-empty. The switch-user row depends only on the SdkSettings float switch
 * being "1". One shared click listener compares the clicked view against the stored rows and
 * either opens the matching URL through SdkWebLauncher or starts an account switch through
 * SdkImpl.
 */
package com.zalrinex.sdk.app.floatwindow;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.sample.app.SdkImpl;
import com.zalrinex.sdk.main.core.SdkManager;
import com.zalrinex.sdk.core.api.ApiUrls;
import com.zalrinex.sdk.s.core.config.SdkSettings;
import com.zalrinex.sdk.s.core.util.SdkWebLauncher;

/**
 * 浮动按钮菜单
 * 
 */
public class FloatMenuView extends LinearLayout {

    /**
     * context must be assigned before getPopWindow, which needs it to get the inflater;
     * getPopWindow in turn must run before initViews, which reads popView.
     */
    public FloatMenuView(Context context) {
        super(context);
        this.context = context;
        this.getPopWindow();
        initViews();
    }

    public FloatMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.getPopWindow();
        initViews();
    }

    /**
     * 初始化窗口
     */
    public View getPopWindow() {
        // Inflates only once. Passing this as the root attaches the layout and makes inflate
        // return this view, so popView is the menu itself and findViewById searches the inflated
        // children.
        if (popView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popView =
                    inflater.inflate(getResourceId("maya_float_popwindow", "layout", context),
                            this);
        }
        return popView;
    }

    /**
     * 初始化按钮
     */
    private void initViews() {
        // Visibility is read once, at construction, so flags changed later do not update a menu
        // that already exists.
        config = new FloatConfig(context);
        userItem = (RelativeLayout) popView.findViewById(getResourceId("maya_float_user", "id", context));
        msgItem = (RelativeLayout) popView.findViewById(getResourceId("maya_float_msg", "id", context));
        giftItem = (RelativeLayout) popView.findViewById(getResourceId("maya_float_gift", "id", context));
        csItem = (RelativeLayout) popView.findViewById(getResourceId("maya_float_cs", "id", context));
        bbsItem = (RelativeLayout) popView.findViewById(getResourceId("maya_float_bbs", "id", context));
        gameItem = (RelativeLayout) popView.findViewById(getResourceId("maya_float_game", "id", context));
        changeUserItem = (RelativeLayout) popView.findViewById(getResourceId("maya_float_changeuser", "id", context));

        // Only the exact string "1" shows the switch-user row; null or any other value hides it.
        String sdkFloatSwitch = SdkSettings.getSdkFloatSwitch(context);
        if (!"1".equals(sdkFloatSwitch)){
            changeUserItem.setVisibility(View.GONE);
        } else {
            changeUserItem.setVisibility(View.VISIBLE);
        }

        // Both conditions must hold: a true ucenter flag with an empty userCenterUrl still gives
        // GONE.
        if (config.isUcenterVisible() && !TextUtils.isEmpty(ApiUrls.userCenterUrl)){
            userItem.setVisibility(View.VISIBLE);
        } else {
            userItem.setVisibility(View.GONE);
        }

        if (config.isMsgVisible() && !TextUtils.isEmpty(ApiUrls.msgUrl)){
            msgItem.setVisibility(View.VISIBLE);
        } else {
            msgItem.setVisibility(View.GONE);
        }

        if (config.isGiftVisible() && !TextUtils.isEmpty(ApiUrls.gameGiftUrl)){
            giftItem.setVisibility(View.VISIBLE);
        } else {
            giftItem.setVisibility(View.GONE);
        }

        if (config.isCsVisible() && !TextUtils.isEmpty(ApiUrls.customerServiceUrl)){
            csItem.setVisibility(View.VISIBLE);
        } else {
            csItem.setVisibility(View.GONE);
        }
        // The forum row is gated by the bbs flag but opens ApiUrls.extraUrl.
        if (config.isBbsVisible() && !TextUtils.isEmpty(ApiUrls.extraUrl)){
            bbsItem.setVisibility(View.VISIBLE);
        } else {
            bbsItem.setVisibility(View.GONE);
        }
        if (config.isGameVisible() && !TextUtils.isEmpty(ApiUrls.gameCenterUrl)){
            gameItem.setVisibility(View.VISIBLE);
        } else {
            gameItem.setVisibility(View.GONE);
        }

        // All seven rows share one listener, which tells them apart by reference.
        userItem.setOnClickListener(clickListener);
        msgItem.setOnClickListener(clickListener);
        giftItem.setOnClickListener(clickListener);
        csItem.setOnClickListener(clickListener);
        bbsItem.setOnClickListener(clickListener);
        gameItem.setOnClickListener(clickListener);
        changeUserItem.setOnClickListener(clickListener);

        config.commit();
    }

    /**
     * The branches are separate ifs rather than else-ifs; because the rows are distinct views, at
     * most one branch matches a click.
     */
    View.OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == userItem) {
                // The URL is read again at click time, so a value that is empty at that moment
                // shows the not-exist toast instead of launching.
                if (!TextUtils.isEmpty(ApiUrls.userCenterUrl)){
                    SdkWebLauncher.open(context, ApiUrls.userCenterUrl);
                } else {
                    showToast(CommonUtil.getStringByName("maya_tips_url_not_exit", context));
                }
            }
            if (v == msgItem) {
                if (!TextUtils.isEmpty(ApiUrls.msgUrl)){
                    SdkWebLauncher.open(context, ApiUrls.msgUrl);
                } else {
                    showToast(CommonUtil.getStringByName("maya_tips_url_not_exit", context));
                }
            }
            if (v == giftItem) {
                if (!TextUtils.isEmpty(ApiUrls.gameGiftUrl)){
                    SdkWebLauncher.open(context, ApiUrls.gameGiftUrl);
                } else {
                    showToast(CommonUtil.getStringByName("maya_tips_url_not_exit", context));
                }
            }
            if (v == csItem) {
                if (!TextUtils.isEmpty(ApiUrls.customerServiceUrl)){
                    SdkWebLauncher.open(context, ApiUrls.customerServiceUrl);
                } else {
                    showToast(CommonUtil.getStringByName("maya_tips_url_not_exit", context));
                }
            }
            if (v == bbsItem) {
                if (!TextUtils.isEmpty(ApiUrls.extraUrl)){
                    SdkWebLauncher.open(context, ApiUrls.extraUrl);
                } else {
                    showToast(CommonUtil.getStringByName("maya_tips_url_not_exit", context));
                }
            }
            if (v == gameItem) {
                if (!TextUtils.isEmpty(ApiUrls.gameCenterUrl)){
                    SdkWebLauncher.open(context, ApiUrls.gameCenterUrl);
                } else {
                    showToast(CommonUtil.getStringByName("maya_tips_url_not_exit", context));
                }
            }

            // Switching needs two preconditions: a registered switchCallback, and a non-null
            // appContext. If either is missing, a toast is shown and nothing else happens.
            if (v == changeUserItem) {
                if (SdkManager.switchCallback == null) {
                    Toast.makeText(context,
                            CommonUtil.getStringByName("maya_tips_switch_no_callback", context),
                            Toast.LENGTH_SHORT).show();
                } else {

                    if (SdkManager.appContext == null){
                        Toast.makeText(context,
                                CommonUtil.getStringByName("maya_tips_need_context", context),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // This view's context is passed, not appContext; appContext is only checked
                    // for null.
                    SdkImpl.getInstance().userSwitch(context, SdkManager.switchCallback);
                }
            }
        }
    };

    /**
     * Short toast on this view's context, used for missing-URL messages.
     */
    private void showToast(String msg){
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Resource names are resolved at runtime through CommonUtil, and the returned id feeds inflate
     * and findViewById directly.
     */
    private int getResourceId(String name, String type, Context ctx) {
        return CommonUtil.getResourcesID(name, type, ctx);
    }

    private static FloatMenuView sInstance = null;
    private Context context;
    /** 界面对象 **/
    private View popView;
    /**
     * Created in initViews and used only to read the visibility flags.
     */
    private FloatConfig config;
    /**
     * Row references, compared by identity in clickListener.
     */
    private RelativeLayout userItem;
    private RelativeLayout msgItem;
    private RelativeLayout giftItem;
    private RelativeLayout csItem;
    private RelativeLayout bbsItem;
    private RelativeLayout gameItem;
    private RelativeLayout changeUserItem;
}
