/*
 * Gives the game one entry point into the channel SDK by forwarding init, login, payment, role
 * reporting, exit and activity lifecycle calls unchanged to a single MsdkManager held in delegate.
 * Config lookups skip the delegate and read the game configuration through GameIniLoader on every
 * call. Two UI entry points open the super-VIP page or the customer service page when the matching
 * ApiUrls value is set, and otherwise show a short toast. No state is kept here beyond the
 * delegate, so any required call order is left to MsdkManager.
 */
package com.zalrinex.sdk.msdk.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalrinex.sdk.framework.interfaces.ResultCallback;
import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.m.MyMsdkCallback;
import com.zalrinex.sdk.remote.http.ApiUrls;
import com.zalrinex.sdk.m.interfaces.MsdkInterface;
import com.zalrinex.sdk.config.model.GameIniLoader;
import com.zalrinex.sdk.m.model.bean.MAppBean;
import com.zalrinex.sdk.m.utils.SdkUtil;

import java.util.HashMap;

/**
 * Maya渠道SDK抽象逻辑层
 */
public class MsdkCore implements MsdkInterface {

    /**
     * Created along with the core and public, so each forwarded call goes to whatever instance
     * this field holds at that moment, and replacing it redirects all later calls, lifecycle ones
     * included.
     */
    public MsdkManager delegate = new MsdkManager();

    /**
     * Returns nothing, so any init outcome can reach the caller only through myMsdkCallback, as
     * the delegate uses it.
     */
    @Override
    public void doInit(Context context, String appKey, MyMsdkCallback myMsdkCallback) {
        delegate.doInit(context, appKey, myMsdkCallback);
    }

    @Override
    public void userLogin(Context context) {
        delegate.userLogin(context);
    }

    @Override
    public void userSwitch(Context context) {
        delegate.userSwitch(context);
    }

    @Override
    public void userLogout(Context context) {
        delegate.userLogout(context);
    }

    /**
     * The order map is passed as the same object, so changes the caller makes to it later are
     * visible to the delegate if it keeps the reference.
     */
    @Override
    public void userPay(Context context, HashMap<String, String> orderInfo) {
        delegate.userPay(context, orderInfo);
    }

    @Override
    public void doExitGame(Context context) {
        delegate.doExitGame(context);
    }

    @Override
    public void serverSelect(HashMap<String, String> serverInfos) {
        delegate.serverSelect(serverInfos);
    }

    @Override
    public void roleCreate(HashMap<String, String> roleInfos) {
        delegate.roleCreate(roleInfos);
    }

    @Override
    public void roleEnterGame(HashMap<String, String> roleInfos) {
        delegate.roleEnterGame(roleInfos);
    }

    @Override
    public void roleLevelUp(HashMap<String, String> roleInfos) {
        delegate.roleLevelUp(roleInfos);
    }

    @Override
    public void roleChangeName(HashMap<String, String> roleInfos) {
        delegate.roleChangeName(roleInfos);
    }

    @Override
    public void onStart() {
        delegate.onStart();
    }

    @Override
    public void onResume() {
        delegate.onResume();
    }

    @Override
    public void onPause() {
        delegate.onPause();
    }

    @Override
    public void onStop() {
        delegate.onStop();
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy();
    }

    @Override
    public void onRestart() {
        delegate.onRestart();
    }

    /**
     * Request code, result code and data pass through untouched, so the delegate sees exactly what
     * the activity received.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        delegate.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        delegate.onConfigurationChanged(newConfig);
    }

    /**
     * Nothing is cached here, so each getter below triggers its own GameIniLoader.loadGameConfig
     * call.
     */
    public MAppBean getAppConfig(Context context) {
        return GameIniLoader.loadGameConfig(context);
    }

    /**
     * The getters differ only in which MAppBean field they read, so a caller that needs several
     * values can keep one getAppConfig result instead of loading again.
     */
    public String getGid(Context context) {
        return getAppConfig(context).getGid();
    }

    public String getPid(Context context) {
        return getAppConfig(context).getPid();
    }

    public String getMid(Context context) {
        return getAppConfig(context).getMid();
    }

    public String getSdkVer(Context context) {
        return getAppConfig(context).getSdkVer();
    }

    @Override
    public void openUserNameAuth(Context context, boolean isOpenNameAuth) {
        delegate.openUserNameAuth(context, isOpenNameAuth);
    }


    /**
     * 功能：用户至尊vip按钮
     */
    public void openUserSuperVip(final Context activity) {

        // TextUtils.isEmpty covers both null and an empty string, so an unset superVipUrl gives
        // the user a toast instead of an empty web dialog.
        if (!TextUtils.isEmpty(ApiUrls.superVipUrl)) {
            // Both callback methods are empty, so success or failure of the web dialog is never
            // reported back to the caller.
            SdkUtil.showWebDialog(activity, ApiUrls.superVipUrl, true, true, new ResultCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFail(String Msg) {

                }
            });
        } else {
            // The message is fetched by resource name through CommonUtil rather than by a compiled
            // resource id.
            Toast.makeText(activity, CommonUtil.getStringByName("maya_tips_url_not_exit", activity), Toast.LENGTH_SHORT)
                    .show();
        }
    }


    /**
     * 功能：到SDK的客服中心
     */
    public void openSdkCustomerService(Context activity) {

        // Uses the same empty check as the VIP page, but openCustomerService is an instance
        // method, so a fresh SdkUtil is built on each call.
        if (!TextUtils.isEmpty(ApiUrls.customerServiceUrl)) {
            new SdkUtil().openCustomerService(activity, ApiUrls.customerServiceUrl);
        } else {
            Toast.makeText(activity, CommonUtil.getStringByName("maya_tips_url_not_exit", activity), Toast.LENGTH_SHORT)
                    .show();
        }
    }

}
