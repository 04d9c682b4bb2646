/*
 * Routes every game-facing SDK call either to the older platform layer held in platform or to the
 * newer SdkImpl singleton, choosing by the new-login flag that isNewSdk reads from MConfigManager.
 * doInit must run first, because it sets the context, both HTTP helpers and the wrapped callback
 * that all later results pass through. Login, switch, logout and exit results reach the game only
 * through that wrapper, which also turns a switch after a logout into a login. Role events are
 * saved to GameDataStore and posted to the server before the platform sees them. Payments go
 * either to the channel SDK or to a server-created order shown in a pay dialog.
 */
package com.zalrinex.sdk.msdk.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrinex.sdk.framework.http.HttpCallBack;
import com.zalrinex.sdk.framework.interfaces.ResultCallback;
import com.zalrinex.sdk.framework.interfaces.SdkResultCallback;
import com.zalrinex.sdk.framework.model.game.GameDataStore;
import com.zalrinex.sdk.framework.pay.PayInfoBean;
import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.framework.utils.JsonUtil;
import com.zalrinex.sdk.framework.utils.ViewUtil;
import com.zalrinex.sdk.m.MyMsdkCallback;
import com.zalrinex.sdk.remote.http.HttpResponseHandler;
import com.zalrinex.sdk.remote.http.SdkApiClient;
import com.zalrinex.sdk.m.interfaces.MLoginCallback;
import com.zalrinex.sdk.m.interfaces.MResultCallback;
import com.zalrinex.sdk.m.interfaces.MsdkCallback;
import com.zalrinex.sdk.m.interfaces.MsdkInterface;
import com.zalrinex.sdk.config.model.MConfigManager;
import com.zalrinex.sdk.m.model.bean.MsdkBean;
import com.zalrinex.sdk.m.utils.MLog;
import com.zalrinex.sdk.m.utils.MViewUtil;
import com.zalrinex.sdk.m.utils.SdkUtil;
import com.zalrinex.sdk.update.views.ActivationDialog;
import com.zalrinex.sdk.update.views.MoneySelectDialog;
import com.zalrinex.sdk.sample.app.SdkImpl;
import com.zalrinex.sdk.core.api.ApiUrls;
import com.zalrinex.sdk.s.core.config.SdkSettings;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its state lives in instance fields shared by the anonymous callbacks. Those callbacks run later
 * on whatever thread the SDKs use, so the fields they read (callback, context, roleInfos,
 * logoutPending) must stay set for as long as requests are in flight.
 */
public class MsdkController implements MsdkInterface {
/**
 * Older platform layer. Set by setPlatform, and used by every branch where isNewSdk is false,
 * including userLogout and openUserNameAuth, which call it on both paths.
 */
protected PlatformCore platform;
/**
 * Read by isOldSdk and doExitGame, where a null value counts as neither channel 101 nor 104 and
 * makes the old exit path show its prompt.
 */
protected MsdkBean msdkBean;
/**
 * Holds the wrapper built in wrapCallback around the game's callback, not the game's own object.
 * It is null until doInit runs.
 */
protected MyMsdkCallback callback;

protected Context context;

/**
 * Set to true by the wrapped onLogoutSuccess. While it is true, userLogin goes through userSwitch,
 * and a switch success is reported as a login success, which also resets the flag.
 */
protected boolean logoutPending = false;
/**
 * When true, a pay request with money "0" opens MoneySelectDialog instead of paying.
 */
protected  boolean moneySelectEnabled = true;
/**
 * Last role map passed to a role event on the old path. The wrapped onExitGameSuccess posts it
 * again as an "exitGame" event.
 */
protected HashMap<String, String> roleInfos;
/**
 * Sent with every server order created in payViaHttp.
 */
protected String channel = "";

/**
 * Created in doInit. It creates orders, reports login success, verifies gift codes and submits
 * role info.
 */
private SdkApiClient httpClient;
/**
 * Created in doInit. It parses and interprets the bodies that httpClient returns.
 */
HttpResponseHandler httpApi;


/**
 * SdkImpl singleton, filled in lazily by doInitS. The userLoginS, userSwitchS, userPayS and
 * exitGameS methods create it on first use, but openUserNameAuth4S does not.
 */
protected SdkImpl sdkCore;

/**
 * Only the platform is stored here; the context field is set by doInit.
 */
public void setPlatform(PlatformCore platform, Context context) {
    this.platform = platform;
}

/**
 * Each lifecycle method logs the event and forwards it to the platform only on the old path,
 * because the new SdkImpl path gets no lifecycle calls from here.
 */
@Override
public void onStart() {
    sendLog("onStart()");
    if (!isNewSdk()) {
        platform.mOnStart();
    }
}

@Override
public void onRestart() {
    sendLog("onRestart()");
    if (!isNewSdk()) {
        platform.mOnRestart();
    }
}

@Override
public void onResume() {
    sendLog("onResume()");
    if (!isNewSdk()) {
        platform.mOnResume();
    }
}

@Override
public void onPause() {
    sendLog("onPause()");
    if (!isNewSdk()) {
        platform.mOnPause();
    }
}

@Override
public void onStop() {
    sendLog("onStop()");
    if (!isNewSdk()) {
        platform.mOnStop();
    }
}

@Override
public void onDestroy() {
    sendLog("onDestroy()");
    if (!isNewSdk()) {
        platform.mOnDestroy();
    }
}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request and result codes pass to the platform unchanged, so the platform sees results for
    // activities it started itself.
    sendLog("onActivityResult()");
    if (!isNewSdk()) {
        platform.mOnActivityResult(requestCode, resultCode, data);
    }
}

@Override
public void onNewIntent(Intent intent) {
    sendLog("onNewIntent()");
    if (!isNewSdk()) {
        platform.mOnNewIntent(intent);
    }

}

@Override
public void onConfigurationChanged(Configuration newConfig) {
    sendLog("onConfigurationChanged()");
    if (!isNewSdk()) {
        platform.mOnConfigurationChanged(newConfig);
    }
}

@Override
public void openUserNameAuth(Context context, boolean gameUserNameAuth) {
    platform.mOpenUserNameAuth(context, gameUserNameAuth);
}

@Override
public void doInit(Context context, String gameKey, MyMsdkCallback callBack) {
    sendLog("doInit");
    this.context = context;

    // Clears any pending logout from an earlier session so the first login is reported as a login.
    logoutPending = false;
    httpClient = new SdkApiClient(context);
    httpApi = new HttpResponseHandler(context);
    // Wrapping comes before either init, so init results already flow through the logout-aware
    // wrapper.
    wrapCallback(callBack);

    if (!isNewSdk()) {//老m初始化
        sendLog("init m");
        platform.mInit(context);
    } else {//新登录初始化
        sendLog("init s");
        doInitS(context);
    }
}

@Override
public void userLogin(final Context context) {
    sendLog("userLogin");

    // After a logout, the game asks for a login, but the account change is done as a switch. The
    // wrapper then reports its result as a login success or login failure.
    if (logoutPending) {//登出之后，不立马返回，而是登录后再返回
        userSwitch(context);
        return;
    }
    // On a null context this returns without calling any callback, so the game gets no result at
    // all.
    if (context == null) {
        sendLog("login,context is null.");
        return;
    }
    if (!isNewSdk()) {//老登录
        sendLog("login-m");
        platform.mUserLogin(context);
    } else {//新登录
        sendLog("login-s");
        userLoginS(context);
    }
}

@Override
public void userSwitch(Context context) {
    sendLog("userSwitch");

    if (isNewSdk()) {//新登录
        userSwitchS(context);
    } else {//老登录
        platform.mUserSwitch(context);
    }
}

@Override
public void userLogout(final Context context) {
    sendLog("userLogout");

    // The stored user token is cleared on both paths, using the context saved by doInit rather
    // than the argument.
    SdkSettings.setUserToken(this.context, "");
    platform.mUserLogout(context);
    // Success is reported right away, without waiting for the platform. This sets logoutPending
    // through the wrapper, so the next userLogin becomes a switch.
    callback.onLogoutSuccess();
}


@Override
public void userPay(final Context context, final HashMap<String, String> map) {
    sendLog("userPay");

    // A null map fails at once, which also keeps userPayS from reading a null map.
    if (map == null) {
        callback.onPayFail("支付参数为空");
        return;
    } else if ("0".equals(map.get("money")) && moneySelectEnabled) {//显示0元购弹窗
        MoneySelectDialog moneySelectDialog = new MoneySelectDialog(context);
        moneySelectDialog.setCallback(new MoneySelectDialog.MoneyCallback() {
            @Override
            public void onConfirm(String payMoney) {
                map.remove("money");
                map.put("money", payMoney);
                userPay(context, map);
            }

            @Override
            public void onCancel() {
                callback.onPayFail("pay_cancel");
            }
        });
        moneySelectDialog.show();
        return;
    }

    // Channels 101 and 104, and every new-login build, pay through SdkImpl. Only the old path on
    // other channels creates an order through the HTTP server.
    if (isOldSdk() || isNewSdk()) {//新登录或老登录渠道支付,客户端渠道支付
        sendLog("userPay-s");
        userPayS(context, map);
    } else {//m自研支付
        sendLog("userPay-m");
        payViaHttp(map);
    }
}

private void payViaHttp(final HashMap<String, String> map) {
    // The order result runs through three steps: createOrder gets the raw body, parseBaseResponse
    // checks the common response envelope, and handlePay pulls out no, type, cch_data and url. A
    // failure at any step ends in onPayFail with that step's message.
    httpClient.createOrder(map, channel, true, new HttpCallBack() {
        @Override
        public void onSuccess(String body) {
            httpApi.parseBaseResponse(body, new HttpCallBack() {
                @Override
                public void onSuccess(String body) {
                    httpApi.handlePay(body, new MsdkCallback() {
                        @Override
                        public void onSuccess(Bundle bundle) {
                            final String mOrderNo = bundle.getString("no");
                            String playType = bundle.getString("type");
                            String orderCchData = bundle.getString("cch_data");
                            String playUrl = bundle.getString("url");

                            // Any type other than "new", including a missing one, keeps the old
                            // flow. It records isNewPay as false and adds the server order number
                            // and channel data to the caller's map before the platform pays.
                            if (!"new".equals(playType)) {//老玩法
                                MConfigManager.setIsNewPay(context, false);
                                map.put("order_no_m", mOrderNo);
                                map.put("order_cch_data", orderCchData);
                                // This branch reports no result here, so the pay outcome must come
                                // from the platform itself.
                                platform.mUserPay(context, map);
                            } else {//新玩法
                                MConfigManager.setIsNewPay(context, true);

                                // The new flow copies the game's order and role fields into a
                                // PayInfoBean and attaches the server order number, so the pay
                                // dialog can show and submit the order.
                                PayInfoBean payInfoBean = new PayInfoBean();
                                payInfoBean.setMoney(map.get("money"));
                                payInfoBean.setOrderNo(map.get("order_no"));
                                payInfoBean.setOrderName(map.get("order_name"));
                                payInfoBean.setOrderExt(map.get("order_ext"));
                                payInfoBean.setRoleId(map.get("role_id"));
                                payInfoBean.setRoleName(map.get("role_name"));
                                payInfoBean.setRoleLevel(map.get("role_level"));
                                payInfoBean.setServerId(map.get("server_id"));
                                payInfoBean.setServerName(map.get("server_name"));
                                payInfoBean.setOrderNoM(mOrderNo);
                                payInfoBean.setOrderExtM("");

                                // The URL from the server wins. An empty or missing one falls back
                                // to the default play URL.
                                String url = !TextUtils.isEmpty(playUrl) ? playUrl : ApiUrls.goToPlayUrl;
                                SdkUtil.showPayDialog(context, url, payInfoBean, new SdkResultCallback() {
                                    @Override
                                    public void onSuccess(Bundle resultData) {
                                        callback.onPaySuccess(resultData);
                                    }

                                    @Override
                                    public void onFail(String resultMsg) {
                                        callback.onPayFail(resultMsg);
                                    }

                                    @Override
                                    public void onCancel(String resultMsg) {
                                        // Cancelling the dialog is reported as a failure with the
                                        // fixed text "pay_cancel", the same as the other pay
                                        // paths.
                                        callback.onPayFail("pay_cancel");
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            callback.onPayFail(msg);
                        }
                    });
                }

                @Override
                public void onFail(int code, String msg) {
                    callback.onPayFail(msg);
                }
            });
        }

        @Override
        public void onFail(int code, String msg) {
            callback.onPayFail(msg);
        }
    });
}

@Override
public void serverSelect(HashMap<String, String> roleInfo) {
    sendLog("roleCreate");
    // On the new path, server selection is ignored entirely.
    if (!isNewSdk()) {//老sdk
        // The event type is posted exactly as written, so the server must use the same string.
        postRoleInfo("serverSeclet", roleInfo);
    }
}

@Override
public void roleCreate(HashMap<String, String> roleInfo) {
    sendLog("roleCreate");

    if (!isNewSdk()) {//老sdk
        // Storing the map here lets a later exit success post the same role as an "exitGame"
        // event.
        roleInfos = roleInfo;
        updateRoleInfos(roleInfo);
        // The server post happens before the creation-time check, so a role with no
        // role_createtime is still posted and saved, but is not passed to the platform.
        postRoleInfo("roleCreate", roleInfo);
        //s-sdk没有此判断,m-此处限制创建时间
        if (TextUtils.isEmpty(roleInfo.get("role_createtime"))) {
            ViewUtil.showToast(context, "角色创建时间不能为空");
        } else {
            platform.mRoleCreate(roleInfo);
        }
    }
}

@Override
public void roleEnterGame(HashMap<String, String> roleInfo) {
    sendLog("roleEnterGame");

    if (!isNewSdk()) {//老sdk
        roleInfos = roleInfo;
        updateRoleInfos(roleInfo);
        postRoleInfo("enterGame", roleInfo);
        //s-sdk没有此判断,m-此处限制创建时间
        if (TextUtils.isEmpty(roleInfo.get("role_createtime"))) {
            ViewUtil.showToast(context, "角色创建时间不能为空");
        } else {
            platform.mRoleEnterGame(roleInfo);
        }
    }
}

@Override
public void roleLevelUp(HashMap<String, String> roleInfo) {
    sendLog("roleUpgrade");

    if (!isNewSdk()) {//老sdk
        // Stamps the level-up time in whole Unix seconds, written into the caller's map. For
        // example, 1700000000123 ms gives "1700000000". Because it is set before storing and
        // posting, both carry the stamp.
        roleInfo.put("role_leveltime", System.currentTimeMillis()/1000 + "");
        roleInfos = roleInfo;
        updateRoleInfos(roleInfo);
        postRoleInfo("roleUplevel", roleInfo);
        //s-sdk没有此判断,m-此处限制创建时间
        if (TextUtils.isEmpty(roleInfo.get("role_createtime"))) {
            ViewUtil.showToast(context, "角色创建时间不能为空");
        } else {
            platform.mRoleUpgrade(roleInfo);
        }
    }
}

@Override
public void roleChangeName(HashMap<String, String> roleInfo) {
    sendLog("roleUpdate");

    if (!isNewSdk()) {//老sdk
        roleInfos = roleInfo;
        updateRoleInfos(roleInfo);
        postRoleInfo("changeName", roleInfo);
        //m-此处不检查创建时间
        platform.mRoleUpdate(roleInfo);
    }
}

@Override
public void doExitGame(Context context) {
    if (!isNewSdk()) {
        // On the old path, the built-in prompt shows unless the bean exists and asks for showExit
        // 1. In that case the platform exit is called directly and handles its own UI.
        if (msdkBean == null || msdkBean.getShowExit() != 1) {//显示退出提示框
            MViewUtil.showAndroidExit(context, new ResultCallback() {
                @Override
                public void onSuccess() {
                    // For channel SDKs 101/104 the platform exit is not called after the prompt is
                    // confirmed; otherwise the platform exit reports the result itself.
                    if (msdkBean != null && (msdkBean.getSdk() == 101 || msdkBean.getSdk() == 104)) {
                        callback.onExitGameSuccess();
                    } else {
                        platform.mExitGame(context);
                    }
                }

                // Dismissing the old-path prompt without confirming reports nothing, so the game
                // gets neither exit success nor exit failure.
                @Override
                public void onFail(String msg) {

                }
            });
        } else {
            platform.mExitGame(context);
        }
    } else {//新sdk显示提示框
        MViewUtil.showAndroidExit(context, new ResultCallback() {
            @Override
            public void onSuccess() {
                callback.onExitGameSuccess();
            }

            @Override
            public void onFail(String msg) {
                callback.onExitGameFail();
            }
        });
    }
}

/**
 * Copies nine known role fields into GameDataStore one at a time. A key missing from the map is
 * passed as null to its setter, and other keys are ignored.
 */
public void updateRoleInfos(HashMap<String, String> roleInfo) {
    if (roleInfo == null) {
        return;
    }
    GameDataStore.setRoleId(context, roleInfo.get("role_id"));
    GameDataStore.setRoleName(context, roleInfo.get("role_name"));
    GameDataStore.setRoleLevel(context, roleInfo.get("role_level"));
    GameDataStore.setRoleServerId(context, roleInfo.get("server_id"));
    GameDataStore.setRoleServerName(context, roleInfo.get("server_name"));
    GameDataStore.setRoleVip(context, roleInfo.get("role_vip"));
    GameDataStore.setRolePartyName(context, roleInfo.get("role_partyname"));
    GameDataStore.setRoleBalance(context, roleInfo.get("role_balance"));
    GameDataStore.setRoleExtra(context, roleInfo.get("role_extra"));
}

/**
 * 判断是否为新sdk
 * @return true/false
 */
public boolean isNewSdk() {
    sendLog("isNewSdk=" + MConfigManager.getIsNewLogin(context));
    if (!MConfigManager.getIsNewLogin(context)){
        return false;
    }
    return true;
}

public boolean isOldSdk() {
    // True only when a bean is present and its channel number is exactly 101 or 104.
    return msdkBean != null && (msdkBean.getSdk() == 101 || msdkBean.getSdk() == 104);
}

/**
 * 渠道登陆成功上报
 */
public void postEventPlatformLoginSuccess() {
    // Called by handleLoginResult on every successful new-path login or switch, before the
    // app-activation check, so the event is sent even if that check later fails.
    httpClient.reportSdkRun("login_success");
}

/**
 * The context must be an Activity, or the cast throws ClassCastException.
 */
public void runOnUiThread(Context context, Runnable runnable) {
    ((Activity)context).runOnUiThread(runnable);
}

/**
 * Lets the platform layer send one result to the login or switch callback. With isSwitch false it
 * goes to login, and with true it goes to switch, so the wrapper's logout handling still applies.
 */
public void handleLoginAndSwitchCallbackFail(boolean isSwitch, String errorMsg) {
    if (!isSwitch) {
        callback.onLoginFail(errorMsg);
    } else {
        callback.onUserSwitchFail(errorMsg);
    }
}

/**
 * A cancel becomes a failure carrying a fixed text: "login_cancel" for login and "switch_cancel"
 * for switch, the same texts used by the new-path methods.
 */
public void handleLoginAndSwitchCallbackCancel(boolean isSwitch) {
    if (!isSwitch) {
        callback.onLoginFail("login_cancel");
    } else {
        callback.onUserSwitchFail("switch_cancel");
    }
}

public void handleLoginAndSwitchCallbackBundle(boolean isSwitch, Bundle resultData) {
    if (!isSwitch) {
        callback.onLoginSuccess(resultData);
    } else {
        callback.onUserSwitchSuccess(resultData);
    }
}

/**
 * Turns the raw server reply from an old-path login into a result for loginCallback. Envelope
 * parsing and handleLogin run first, and a failure at either step goes to loginCallback.onFail.
 */
public void mLoginSuccess(String loginResult, final MLoginCallback loginCallback) {
    httpApi.parseBaseResponse(loginResult, new HttpCallBack() {
        @Override
        public void onSuccess(String body) {
            httpApi.handleLogin(body, new MsdkCallback() {
                @Override
                public void onSuccess(final Bundle bundle) {
                    // An optional "dialog" JSON string opens a web dialog at target_url without
                    // holding up login. Malformed JSON is only printed, and the login goes on.
                    String sDialog = bundle.getString("dialog");
                    if (!TextUtils.isEmpty(sDialog)) {
                        try {
                            JSONObject jDialog = new JSONObject(sDialog);
                            String targetUrl = JsonUtil.optString(jDialog, "target_url");
                            String touchBackClose = JsonUtil.optString(jDialog, "touch_back_close");
                            // Only the value "2" for touch_back_close makes the dialog
                            // non-cancelable; a missing value or any other value leaves it
                            // cancelable.
                            boolean canCancel = !"2".equals(touchBackClose);
                            SdkUtil.showWebDialog(context, targetUrl, canCancel, true, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    String playType = bundle.getString("type");

                    // Any type other than "new" returns only token and cch_data. When app_active
                    // is present, success waits until the activation step is done.
                    if (!"new".equals(playType)) {//老玩法
                        final Bundle data = new Bundle();
                        data.putString("token", bundle.getString("token"));
                        data.putString("cch_data", bundle.getString("cch_data"));

                        String appActive = bundle.getString("app_active");
                        if (!TextUtils.isEmpty(appActive)) {
                            reportAppActive(appActive, new MResultCallback() {
                                @Override
                                public void onSuccess() {
                                    loginCallback.onSuccess(data);
                                }

                                @Override
                                public void onFail(String msg) {
                                    loginCallback.onFail(msg);
                                }
                            });
                        } else {
                            loginCallback.onSuccess(data);
                        }
                    } else {//新玩法
                        // For type "new", the old result is dropped and a new-path login starts.
                        // loginCallback only hears onSwitch, and the real login result reaches the
                        // game through the wrapped callback.
                        userLoginS(context);
                        loginCallback.onSwitch();
                    }
                }

                @Override
                public void onFail(String msg) {
                    loginCallback.onFail(msg);
                }
            });
        }

        @Override
        public void onFail(int code, String msg) {
            loginCallback.onFail(msg);
        }
    });
}

/**
 * Same activation gate as in mLoginSuccess, but it reads app_active from a bundle. An empty or
 * missing value succeeds at once.
 */
private void checkAppActive(final Bundle bundle, final MResultCallback callback) {
    String appActive = bundle.getString("app_active");
    if (!TextUtils.isEmpty(appActive)) {
        reportAppActive(appActive, new MResultCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }
        });
    } else {
        callback.onSuccess();
    }
}

/**
 * Passes the activation JSON to handleActivate. On success it gets the group URL, group key and
 * code id, then waits for requestCodeDialog.
 */
private void reportAppActive(String json, final MResultCallback callback) {
    httpApi.handleActivate(json, new MsdkCallback() {
        @Override
        public void onSuccess(Bundle bundle) {
            //提示
            final String qqgroupUrl = bundle.getString("url");
            final String qqgroupKey = bundle.getString("a_qq_group_key");
            //app 激活码
            final String codeId = bundle.getString("code_id");
            sendLog("<a_qq_group_key>" + qqgroupKey + "<url>" + qqgroupUrl + "<code_id>" + codeId);
            requestCodeDialog(codeId, qqgroupKey, qqgroupUrl, new MResultCallback() {
                @Override
                public void onSuccess() {
                    callback.onSuccess();
                }

                @Override
                public void onFail(String msg) {
                    callback.onFail(msg);
                }
            });
        }

        // A failure to read the activation data is reported as success, so the login is never
        // blocked at this step.
        @Override
        public void onFail(String msg) {
            callback.onSuccess();
        }
    });
}

/**
 * 礼品码弹窗请求
 */
final void requestCodeDialog(final String codeId, final String qqgroupKey, final String qqgroupUrl, final MResultCallback callback) {
    // Checks the code id with the server, then reads the activation state. State "0" shows
    // ActivationDialog, and success comes only when the user dismisses it. Any other state
    // succeeds at once. A failure at any of the three HTTP steps reports onFail.
    httpClient.verifyGiftCode(codeId, false, new HttpCallBack() {
        @Override
        public void onSuccess(String body) {
            httpApi.parseBaseResponse(body, new HttpCallBack() {
                @Override
                public void onSuccess(String body) {
                    httpApi.getActiveState(body, new HttpCallBack() {
                        @Override
                        public void onSuccess(String body) {
                            if ("0".equals(body)) {
                                final ActivationDialog activationDialog = new ActivationDialog(context);
                                activationDialog.setConfig(codeId, qqgroupKey, qqgroupUrl);
                                activationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        callback.onSuccess();
                                    }
                                });
                                activationDialog.show();
                            } else {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            callback.onFail(msg);
                        }
                    });
                }

                @Override
                public void onFail(int code, String msg) {
                    callback.onFail(msg);
                }
            });
        }

        @Override
        public void onFail(int code, String msg) {
            callback.onFail(msg);
        }
    });
}

private void wrapCallback(final MyMsdkCallback callBack) {
    // Most methods pass straight to the game's callback. Switch results, logout success and exit
    // success add the extra handling below.
    callback = new MyMsdkCallback() {
        @Override
        public void onUserSwitchSuccess(Bundle resultData) {
            // With no pending logout, a switch result goes through unchanged. After a logout, it
            // becomes a login success and the flag is cleared, so later switches are reported as
            // switches again.
            if (!logoutPending) {
                callBack.onUserSwitchSuccess(resultData);
            } else {
                logoutPending = false;
                callBack.onLoginSuccess(resultData);
            }
        }

        @Override
        public void onUserSwitchFail(String msg) {
            if (!logoutPending) {
                callBack.onUserSwitchFail(msg);
            } else {
                // The flag is not cleared on failure, so the next userLogin still runs as a
                // switch.
                callBack.onLoginFail(msg);
            }
        }

        @Override
        public void onPaySuccess(Bundle resultData) {
            callBack.onPaySuccess(resultData);
        }

        @Override
        public void onPayFail(String msg) {
            callBack.onPayFail(msg);
        }

        @Override
        public void onLogoutSuccess() {
            // The flag is set before the game hears about the logout, so a userLogin made inside
            // the game's handler already takes the switch path.
            logoutPending = true;
            callBack.onLogoutSuccess();
        }

        @Override
        public void onLogoutFail(String msg) {
            callBack.onLogoutFail(msg);
        }

        @Override
        public void onLoginSuccess(Bundle resultData) {
            callBack.onLoginSuccess(resultData);
        }

        @Override
        public void onLoginFail(String msg) {
            callBack.onLoginFail(msg);
        }

        @Override
        public void onInitSuccess() {
            callBack.onInitSuccess();
        }

        @Override
        public void onInitFail(String msg) {
            callBack.onInitFail(msg);
        }

        @Override
        public void onExitGameSuccess() {
            // Before the game hears about the exit, this posts the last role seen by a role event,
            // if there was one.
            if (roleInfos != null) {
                postRoleInfo("exitGame", roleInfos);
            }
            callBack.onExitGameSuccess();
        }

        @Override
        public void onExitGameFail() {
            callBack.onExitGameFail();
        }
    };
}

/**
 * The map goes through CommonUtil.mapToMapTrim, then CommonUtil.mapToJson, and is submitted with
 * the event type. Each role event call sends its own request.
 */
private void postRoleInfo(String eventType, HashMap<String, String> roleInfo) {
    CommonUtil.mapToMapTrim(roleInfo);
    httpClient.submitRoleInfo(eventType, CommonUtil.mapToJson(roleInfo), false);
}

public void doInitS(Context context) {
    // Synchronized, so two threads starting lazy init cannot register callbacks at the same time.
    // A later call still runs init again and replaces the callbacks on the same singleton.
    synchronized (this) {
        sdkCore = SdkImpl.getInstance();
        String gameKey = GameDataStore.getGameKey(context);
        // The game key comes from GameDataStore, so it must already be stored before the new path
        // starts.
        sdkCore.init(context, gameKey, new ResultCallback() {

            @Override
            public void onSuccess() {
                callback.onInitSuccess();
            }

            @Override
            public void onFail(String msg) {
                callback.onInitFail(msg);
            }
        });

        // A logout started inside SdkImpl goes through the wrapper, which sets logoutPending.
        // Cancel is ignored.
        sdkCore.setUserLogoutCallback(new SdkResultCallback() {
            @Override
            public void onSuccess(Bundle resultData) {
                callback.onLogoutSuccess();
            }

            @Override
            public void onCancel(String msg) {
            }

            @Override
            public void onFail(String msg) {
                callback.onLogoutFail(msg);
            }
        });

        // A switch started inside SdkImpl goes through the same token and activation handling as a
        // requested switch.
        sdkCore.setUserSwitchCallback(new SdkResultCallback() {
            @Override
            public void onSuccess(Bundle resultData) {
                handleLoginResult(resultData, new MsdkCallback() {
                    @Override
                    public void onSuccess(Bundle resultData) {
                        callback.onUserSwitchSuccess(resultData);
                    }

                    @Override
                    public void onFail(String msg) {
                        callback.onUserSwitchFail(msg);
                    }
                });
            }

            @Override
            public void onCancel(String msg) {
                callback.onUserSwitchFail("switch_cancel");
            }

            @Override
            public void onFail(String msg) {
                callback.onUserSwitchFail(msg);
            }
        });


    }

}

/**
 * Runs doInitS first if SdkImpl was never set up, for example when the login flag changed after
 * doInit. Login results pass through handleLoginResult before reaching the wrapper.
 */
public void userLoginS(Context context) {
    if (sdkCore == null) {
        doInitS(context);
    }
    sdkCore.userLogin(context, new SdkResultCallback() {
        @Override
        public void onSuccess(Bundle resultData) {
            handleLoginResult(resultData, new MsdkCallback() {
                @Override
                public void onSuccess(Bundle resultData) {
                    callback.onLoginSuccess(resultData);
                }

                @Override
                public void onFail(String msg) {
                    callback.onLoginFail(msg);
                }
            });
        }

        @Override
        public void onCancel(String msg) {
            callback.onLoginFail("login_cancel");
        }

        @Override
        public void onFail(String msg) {
            callback.onLoginFail(msg);
        }
    });
}

/**
 * Works like userLoginS, but results go to the switch callbacks, and a cancel becomes
 * "switch_cancel".
 */
public void userSwitchS(Context context) {
    if (sdkCore == null) {
        doInitS(context);
    }
    sdkCore.userSwitch(context, new SdkResultCallback() {
        @Override
        public void onSuccess(Bundle resultData) {
            handleLoginResult(resultData, new MsdkCallback() {
                @Override
                public void onSuccess(Bundle resultData) {
                    callback.onUserSwitchSuccess(resultData);
                }

                @Override
                public void onFail(String msg) {
                    callback.onUserSwitchFail(msg);
                }
            });
        }

        @Override
        public void onCancel(String msg) {
            callback.onUserSwitchFail("switch_cancel");
        }

        @Override
        public void onFail(String msg) {
            callback.onUserSwitchFail(msg);
        }
    });
}

public void userPayS(Context context, HashMap<String, String> payData) {
    if (sdkCore == null) {
        doInitS(context);
    }
    // The game's order number is kept so it can be added to the success bundle as "moid". The
    // channel result alone may not carry it.
    final String moid = payData.get("order_no");
    PayInfoBean payInfo = new PayInfoBean();
    payInfo.setMoney(payData.get("money"));
    payInfo.setOrderNo(payData.get("order_no"));
    payInfo.setOrderName(payData.get("order_name"));
    payInfo.setOrderExt(payData.get("order_ext"));
    payInfo.setRoleId(payData.get("role_id"));
    payInfo.setRoleName(payData.get("role_name"));
    payInfo.setRoleLevel(payData.get("role_level"));
    payInfo.setServerId(payData.get("server_id"));
    payInfo.setServerName(payData.get("server_name"));
    // Only the order and role fields are copied into PayInfoBean; other keys in the map never
    // reach SdkImpl.
    sdkCore.userPay(context, payInfo, new SdkResultCallback() {
        @Override
        public void onSuccess(Bundle resultData) {
            resultData.putString("moid",moid);
            callback.onPaySuccess(resultData);
        }

        @Override
        public void onCancel(String msg) {
            callback.onPayFail("pay_cancel");
        }

        @Override
        public void onFail(String msg) {
            callback.onPayFail(msg);
        }
    });
}

/**
 * Calls the SdkImpl exit directly. Both cancel and failure are reported as exit failure, and
 * success posts the last role through the wrapper.
 */
public void exitGameS(Context context) {
    if (sdkCore == null) {
        doInitS(context);
    }
    sdkCore.userExit(context, new SdkResultCallback() {
        @Override
        public void onSuccess(Bundle resultData) {
            callback.onExitGameSuccess();
        }

        @Override
        public void onCancel(String msg) {
            callback.onExitGameFail();
        }

        @Override
        public void onFail(String msg) {
            callback.onExitGameFail();
        }
    });
}

/**
 * Builds a smaller bundle for the game. token is always set, even when null, while is_reg and
 * loginType are copied only when present. Everything else in resultData is dropped, and app_active
 * is read from the original for the activation check.
 */
private void handleLoginResult(Bundle resultData, final MsdkCallback callback) {
    postEventPlatformLoginSuccess();
    final Bundle bundle = new Bundle();
    bundle.putString("token", resultData.getString("token"));
    if (resultData.containsKey("is_reg")) {
        bundle.putBoolean("is_reg", resultData.getBoolean("is_reg"));
    }
    if (resultData.containsKey("loginType")) {
        bundle.putString("loginType", resultData.getString("loginType"));
    }
    checkAppActive(resultData, new MResultCallback() {
        @Override
        public void onSuccess() {
            callback.onSuccess(bundle);
        }

        @Override
        public void onFail(String msg) {
            callback.onFail(msg);
        }
    });
}

/**
 * 实名认证
 */
public void openUserNameAuth4S(Context context, boolean isFloat) {
    // Unlike the other S methods, it does not initialize SdkImpl first, so sdkCore must already be
    // set.
    sdkCore.checkRealNameInfoQuietly(context, isFloat);
}

public void sendLog(String content) {
    MLog.printWarn("Platform", content);
}

/**
 * Static helper that turns a string map into JSON text. Both a null map and an empty one give "".
 * For example, {role_id=7} gives {"role_id":"7"}.
 */
public static String mapToJson(HashMap<String, String> map) {
    if (map == null) {
        return "";
    }

    if (map.isEmpty()) {
        return "";
    }


    Iterator<String> iterator = map.keySet().iterator();
    JSONObject jsonObject = new JSONObject();
    // Each entry is added separately, so a JSONException on one key is printed and skipped while
    // the others are still written. A null value removes that key from the JSONObject instead of
    // writing it.
    while (iterator.hasNext()) {
        try {
            String key = iterator.next();
            String value = map.get(key);
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    return jsonObject.toString();
}

}
