/*
 * Receives SDK result callbacks as Bundles and logs successful register, login and pay results as
 * warnings. Register and pay results are also rebroadcast in-process through LocalBroadcastManager
 * under fixed actions. onInit must run before onRegister or onPayFinish, because those two send
 * through the broadcast manager it creates. The remaining lifecycle hooks do nothing.
 */
package com.zalrinex.sdk.m.platform;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.zalrinex.sdk.m.interfaces.PlatformLogInterface;
import com.zalrinex.sdk.m.utils.MLog;

/**
 * Utility log
 */

public class PlatformLogger implements PlatformLogInterface {
    /**
     * Null until onInit runs; onRegister and onPayFinish dereference it, so calling either before
     * onInit throws a NullPointerException.
     */
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Context captured at construction; onInit uses this one rather than the context passed to it.
     */
    private Context context;

    public PlatformLogger(Context context) {
        this.context = context;
    }

    @Override
    public void onInit(Context context) {
        // Built from the constructor's context; the context argument of this method is ignored.
        localBroadcastManager=LocalBroadcastManager.getInstance(this.context );

    }

    @Override
    public void onRegister(Bundle bund) {
        // The whole result Bundle travels under the "registerBund" extra, and it is broadcast
        // whatever its state, including failures.
        Intent intent =new Intent("com.zalrinex.broadcasttest.register");
        intent.putExtra("registerBund",bund);
        localBroadcastManager.sendBroadcast(intent);
        String type = bund.getString("loginType");
        String state = bund.getString("state");
        // Only the exact string "success" is logged; a missing state reads as null and a different
        // value is dropped silently.
        if ("success".equals(state)) {
            MLog.logWarn("注册成功：" + bund.toString());
        }
    }

    /**
     * Unlike register and pay, login results are only logged and never broadcast.
     */
    @Override
    public void onLogin(Bundle bund) {
        String type = bund.getString("loginType");
        String state = bund.getString("state");
        if ("success".equals(state)) {
            MLog.logWarn("登录成功：" + bund.toString());
        }
    }

    @Override
    public void onPayFinish(Bundle bund) {
        // Same pattern as onRegister: the full Bundle is sent under "payBund" before the state is
        // checked, so failed payments are broadcast too.
        Intent intent =new Intent("com.zalrinex.broadcasttest.pay");
        intent.putExtra("payBund",bund);
        localBroadcastManager.sendBroadcast(intent);
        String type = bund.getString("payType");
        String money = bund.getString("money");
        String orderno = bund.getString("order_no_m");
        String orderName = bund.getString("order_name");
        String roleId = bund.getString("role_id");
        String roleName = bund.getString("role_name");
        String roleLevel = bund.getString("role_level");
        String serverId = bund.getString("server_id");
        String serverName = bund.getString("server_name");
        String state = bund.getString("state");
        if ("success".equals(state)) {
            MLog.logWarn("支付成功：" + bund.toString());
        }
    }

    /**
     * The remaining lifecycle and result hooks are deliberately empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onDestroy() {

    }
}
