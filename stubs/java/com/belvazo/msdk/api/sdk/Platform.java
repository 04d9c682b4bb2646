// Stand-in for the host ("master") SDK's Platform, the base class of channel plug-ins such as Maya,
// which is outside this project. Only what Maya uses, plus the game-facing entries that reach its hooks.
package com.belvazo.msdk.api.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.RequestManager;
import com.belvazo.msdk.api.SQResultListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 渠道插件基类：游戏调用公开入口，插件实现 initPlatform、loginPlatform、payPlatform。
 * context must be the game Activity.
 */
public abstract class Platform {

    protected Context context;
    protected InitBean init;
    protected SQResultListener initListener;
    /**
     * 登录、支付、切换进行中；入口置 true，插件在结果回调中清除。
     */
    protected boolean upingData25g;
    protected RequestManager requestManager = new RequestManager();
    /**
     * 悬浮窗注销后通知游戏回到登录界面。
     */
    protected SQResultListener back2GameListener;
    /**
     * 悬浮球切换账号的结果。
     */
    protected SQResultListener switchAccountListener;

    public Platform(Context context, InitBean init, SQResultListener initListener) {
        this.context = context;
        this.init = init;
        this.initListener = initListener;
        initPlatform();
    }

    protected abstract void initPlatform();

    protected abstract void loginPlatform(SQResultListener loginListener);

    protected abstract void payPlatform(Context context, String productCode,
            String productName, String productDesc, String serverId,
            String serverName, String extName, String roleId, String roleName,
            int roleLevel, float amount, int rmbDisCount, String orderId,
            String ext, SQResultListener payListener);

    public void login(Context context, SQResultListener loginListener) {
        upingData25g = true;
        loginPlatform(loginListener);
    }

    public void pay(Context context, String productCode,
            String productName, String productDesc, String serverId,
            String serverName, String extName, String roleId, String roleName,
            int roleLevel, float amount, int rmbDisCount, String orderId,
            String ext, SQResultListener payListener) {
        upingData25g = true;
        payPlatform(context, productCode, productName, productDesc, serverId, serverName, extName,
                roleId, roleName, roleLevel, amount, rmbDisCount, orderId, ext, payListener);
    }

    public void changeAccount(Context context, SQResultListener loginListener) {
        upingData25g = true;
        BelvaZoCore.sendLog("changeAccount");
    }

    /**
     * 退出游戏。
     */
    public void logout(Context context, SQResultListener exitListener) {
        BelvaZoCore.sendLog("logout");
    }

    public void setBackToGameLoginListener(SQResultListener listener) {
        back2GameListener = listener;
    }

    public void setSwitchAccountListener(SQResultListener listener) {
        switchAccountListener = listener;
    }

    public void creatRoleInfo(HashMap<String, String> roleInfo) {
        BelvaZoCore.sendLog("creatRoleInfo " + roleInfo);
    }

    public void submitRoleInfo(HashMap<String, String> roleInfo) {
        BelvaZoCore.sendLog("submitRoleInfo " + roleInfo);
    }

    public void upgradeRoleInfo(HashMap<String, String> roleInfo) {
        BelvaZoCore.sendLog("upgradeRoleInfo " + roleInfo);
    }

    protected String mapToJson(HashMap<String, String> map) {
        return new JSONObject(map).toString();
    }

    /**
     * Reads the sign-in service's answer {"state":1,"msg":..,"data":{"userid","username","token"}}:
     * state 1 gives onSuccess with those three values, anything else onFailture(203, msg).
     */
    protected void loginSuccessCallBack(String result, SQResultListener listener) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.optInt("state") == 1) {
                JSONObject data = json.getJSONObject("data");
                upingData25g = false;
                Bundle bundle = new Bundle();
                bundle.putString("userid", data.optString("userid"));
                bundle.putString("username", data.optString("username"));
                bundle.putString("token", data.optString("token"));
                listener.onSuccess(bundle);
            } else {
                listener.onFailture(203, json.optString("msg"));
            }
        } catch (JSONException e) {
            listener.onFailture(203, "登录失败");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
