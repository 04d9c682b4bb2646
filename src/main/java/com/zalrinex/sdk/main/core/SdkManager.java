/*
 * Implements the SDK interface by tying stored settings, API requests and dialogs together. init
 * reuses stored platform init data, or fetches it through refresh and then calls init again. Login
 * shows the login dialog, or runs an auto-login that checks the saved token when a name, vname and
 * token are all stored. Payment creates an order, reads its number, extension and URL, then opens
 * a web pay dialog. Static flags shared by the dialog listeners and lifecycle hooks decide whether
 * the float is shown. init must run before userPay, userExit or auto-login, since only init
 * creates apiRequest and responseHandler.
 */
package com.zalrinex.sdk.main.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalrinex.sdk.framework.http.HttpCallBack;
import com.zalrinex.sdk.framework.interfaces.ResultCallback;
import com.zalrinex.sdk.framework.interfaces.SdkResultCallback;
import com.zalrinex.sdk.framework.pay.PayInfoBean;
import com.zalrinex.sdk.framework.pay.PayWebDialog;
import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.framework.utils.LogUtil;
import com.zalrinex.sdk.framework.utils.SignUtil;
import com.zalrinex.sdk.framework.utils.ViewUtil;
import com.zalrinex.sdk.s.app.exit.ExitDialog;
import com.zalrinex.sdk.s.app.exit.ExitDialogForSecond;
import com.zalrinex.sdk.app.floatwindow.FloatConfig;
import com.zalrinex.sdk.app.floatwindow.FloatManager;
import com.zalrinex.sdk.ui.app.login.AutoLoginDialog;
import com.zalrinex.sdk.ui.app.login.BindDialog;
import com.zalrinex.sdk.ui.app.login.LoginDialog;
import com.zalrinex.sdk.core.api.ApiRequest;
import com.zalrinex.sdk.core.api.ApiUrls;
import com.zalrinex.sdk.core.api.ResponseHandler;
import com.zalrinex.sdk.remote.http.HttpResponseHandler;
import com.zalrinex.sdk.remote.http.SdkApiClient;
import com.zalrinex.sdk.s.core.config.GameConfigLoader;
import com.zalrinex.sdk.s.core.config.SdkSettings;
import com.zalrinex.sdk.s.core.interfaces.SdkInterface;
import com.zalrinex.sdk.s.core.util.SdkLog;

import java.util.HashMap;
import java.util.List;

/**
 * 自营SDK集成类
 */
public class SdkManager implements SdkInterface {
    /**
     * Replaced on each showLoadingDialog call, and its dismiss listener shows the float.
     */
    private BindDialog loadingDialog;
    /**
     * Holds the current login dialog; the dismiss listener compares against it so an older dialog
     * being dismissed does not clear loginDialogShowing.
     */
    private LoginDialog loginDialog;
    /**
     * Set true by onResume and showFloat, and false by onPause, onStop and hideFloat.
     */
    public static boolean resumed;

    /**
     * Both flags keep onResume from showing the float while a login or pay dialog is up; each is
     * set when its dialog is shown and cleared in that dialog's dismiss listener.
     */
    public static boolean loginDialogShowing;
    public static boolean payDialogShowing;

    // 是否可以被取消
    public static boolean loginCancelable = true;

    /**
     * Static so they outlive this instance; userLogout invokes logoutCallback, and payCallback
     * holds the callback from the latest userPay call that had one.
     */
    public static SdkResultCallback logoutCallback;
    public static SdkResultCallback switchCallback;
    public static SdkResultCallback payCallback;

    /**
     * Overwritten by the constructor and by every init; onResume and onPause cast it to Activity,
     * and autoLogin builds its dialogs on it, so it must be an Activity when those run.
     */
    public static Context appContext;

    ApiRequest apiRequest; // 请求发起类
    ResponseHandler responseHandler; // 请求回调处理
    private ResultCallback initCallback; // 初始化回调，平台初始化请求后继续使用

    /**
     * Only stores the context; apiRequest and responseHandler stay null until init runs.
     */
    public SdkManager(Context context) {
        appContext = context;
    }

    /**
     * 初始化SDK
     */
    @Override
    public void init(Context context, String gameKey, final ResultCallback callback) {
        appContext = context;
        // 设置gameKey
        SdkSettings.setGameKey(context, gameKey);
        // 加载游戏配置
        GameConfigLoader.loadConfig(context);
        // 是否禁用Log，true启用，false禁用
        if ("1".equals(SdkSettings.getSdkId(context))) {
            SdkLog.setEnabled(true);
        } else {
            SdkLog.setEnabled(false);
        }
        // Both are recreated on every init, including the second pass that refresh triggers, so
        // earlier instances are dropped.
        apiRequest = new ApiRequest(context);
        responseHandler = new ResponseHandler(context);
        // Kept so that refresh can pass the same callback into the repeated init and report a
        // failed fetch to it.
        initCallback = callback;
        String initGameData = SdkSettings.getInitGameData(context);
        // Empty init data first runs the platform init request, which stores it, then init again.
        if (!TextUtils.isEmpty(initGameData)) {
            // The stored data goes to handleInitResult, whose outcome is forwarded to the game's
            // callback; the float and selfLogin steps below do not depend on that outcome.
            responseHandler.handleInitResult(initGameData, new HttpCallBack() {
                @Override
                public void onSuccess(String msg) {
                    callback.onSuccess();
                }

                @Override
                public void onFail(int code, String msg) {
                    callback.onFail(msg);
                }
            });

            //如果游戏类型为特殊游戏，则设置自营浮标为静止。
            if (SdkSettings.getSdkSpecial(context)) {
                new FloatConfig(context).setMovable(false);
            }
            // Only userLogin and userSwitch set selfLogin back to true, and isFloatEnabled needs
            // it, so the float stays hidden until the player logs in through one of them.
            SdkSettings.setSelfLogin(appContext, false);
        } else {
            // On success refresh calls init again with the game key read back from settings and
            // the saved initCallback; on failure it reports to initCallback.
            refresh(context);
        }
    }

    /**
     * 请求平台初始化数据并保存，然后按保存的数据重新初始化
     */
    public void refresh(final Context context) {
        final HttpResponseHandler initResponseHandler = new HttpResponseHandler(context);
        // Shared end point of the request chain: success re-enters init, and failure hands the
        // game only the message behind a fixed prefix, dropping the code.
        final HttpCallBack initResult = new HttpCallBack() {
            @Override
            public void onSuccess(String msg) {
                init(context, SdkSettings.getGameKey(context), initCallback);
            }

            @Override
            public void onFail(int code, String msg) {
                initCallback.onFail("自营SDK初始化数据为空:" + msg);
            }
        };
        // The chain runs in three steps: initSdk fetches the reply, parseBaseResponse checks its
        // envelope, and handleInit processes the data; a failure at any step ends in
        // initResult.onFail.
        new SdkApiClient(context).initSdk(new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                initResponseHandler.parseBaseResponse(response, new HttpCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        initResponseHandler.handleInit(data, initResult);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        initResult.onFail(code, msg);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                initResult.onFail(code, msg);
            }
        }, false);
    }

    /**
     * 设置用户登出回调
     *
     * @param callback
     */
    @Override
    public void setUserLogoutCallback(SdkResultCallback callback) {
        // Stored statically; userLogout is its only caller in this class.
        logoutCallback = callback;
    }

    /**
     * 设置用户切换账号回调
     *
     * @param callback
     */
    @Override
    public void setUserSwitchCallback(SdkResultCallback callback) {
        switchCallback = callback;
    }

    @Override
    public void userLogin(Context context, SdkResultCallback callback) {
        // selfLogin is set before the callback check, so it becomes true even when no callback is
        // given and only a toast follows.
        SdkSettings.setSelfLogin(appContext, true);
        if (callback != null) {
            String name = SdkSettings.getUserName(context);
            String vname = SdkSettings.getUserVname(context);
            int switchAccountType = SdkSettings.isVisitorChecked(context) ? 1 : 0;
            String token = SdkSettings.getUserToken(context);
            // If any of the three stored values is empty there is no saved session, so the full
            // login dialog opens; otherwise the auto-login path checks the saved token.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(vname) || TextUtils.isEmpty(token)) {
                showLoginDialog(context, callback);
            } else {
                if (switchAccountType == 0) {
                    autoLogin(name, vname, 100103, callback);
                } else {
                    autoLogin(name, vname, 100103, callback);
                }
            }
        } else {
            ViewUtil.showToast(context, CommonUtil.getStringByName("maya_tips_login_no_callback", context));
        }
    }

    /**
     * 用户登出
     */
    @Override
    public void userLogout() {
        // Only relays an empty bundle to the game's logout callback; no stored user data is
        // changed here.
        if (logoutCallback != null) {
            logoutCallback.onSuccess(new Bundle());
        }
    }

    /**
     * 切换账号
     */
    @Override
    public void userSwitch(Context context, SdkResultCallback callback) {
        SdkSettings.setSelfLogin(appContext, true);
        // When the float switch setting is off, no dialog is shown and the callback succeeds at
        // once with an empty bundle.
        boolean isOffFloat = SdkSettings.isFloatSwitchOff(context);
        if (!isOffFloat) {
            showLoginDialog(context, callback);
        } else {
            callback.onSuccess(new Bundle());
        }
    }

    /**
     * 展示正在加载，关闭后显示浮标
     *
     * @param context
     */
    public void showLoadingDialog(final Context context) {
        // A previous loading dialog that is still showing is dismissed first, which fires its own
        // listener and shows the float.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        loadingDialog = new BindDialog(context);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        // The float is shown however the dialog closes, including by the back key, since the
        // dialog is cancelable.
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                showFloat(context);
            }
        });
        loadingDialog.show();
    }

    /**
     * 收到支付请求
     */
    @Override
    public void userPay(Context context, PayInfoBean payInfo, SdkResultCallback callback) {

        if (callback != null) {
            // Saved before the token check, so payCallback is replaced even when the request is
            // refused because no user is logged in.
            payCallback = callback;

            String token = SdkSettings.getUserToken(context);
            if (TextUtils.isEmpty(token)) {
                callback.onFail(CommonUtil.getStringByName("maya_tips_not_logined", context));
                return;
            }

            // 发送创建支付订单请求
            apiRequest.createOrder(payInfo, new HttpCallBack() {
                @Override
                public void onSuccess(String data) {
                    // The reply is checked in two stages: checkResponseCode validates the raw
                    // response, then getPayInfo turns the data into a bundle holding no, ext and
                    // url.
                    responseHandler.checkResponseCode(data, new HttpCallBack() {
                        @Override
                        public void onSuccess(String data) {
                            // 获取支付格式数据
                            responseHandler.getPayInfo(data, new SdkResultCallback() {

                                @Override
                                public void onSuccess(Bundle bundle) {
                                    // The server order number and extension are set on a new bean
                                    // filled from payInfo, not on payInfo itself.
                                    PayInfoBean orderInfo = new PayInfoBean();
                                    PayInfoBean.copyFrom(orderInfo, payInfo);
                                    String no = bundle.getString("no");
                                    String ext = bundle.getString("ext");
                                    String url = bundle.getString("url");
                                    // An empty or missing url falls back to ApiUrls.goToPlayUrl.
                                    if (!TextUtils.isEmpty(url)) {
                                        url = bundle.getString("url");
                                    } else {
                                        url = ApiUrls.goToPlayUrl;
                                    }
                                    // set order number and extension info
                                    orderInfo.setOrderNoM(no);
                                    orderInfo.setOrderExtM(ext);
                                    //显示支付界面
                                    showPayDialog(context, url, orderInfo, callback);
                                }

                                @Override
                                public void onFail(String errMsg) {
                                    callback.onFail(errMsg);
                                }

                                @Override
                                public void onCancel(String msg) {
                                    // A cancel from getPayInfo reaches the game as a failure with
                                    // a fixed message, not through onCancel.
                                    callback.onFail("cancel pay");
                                }
                            });
                        }

                        @Override
                        public void onFail(int errCode, String err) {
                            if (errCode == 5014) {
                                callback.onFail(err);
                            } else {
                                callback.onFail(err);
                            }
                        }
                    });
                }

                @Override
                public void onFail(int errCode, String error) {
                    callback.onFail(error);
                }
            }, true);
        } else {
            ViewUtil.showToast(context, CommonUtil.getStringByName("maya_tips_pay_no_callback", context));
        }
    }

    /**
     * 游戏提供的角色基本信息
     */
    @Override
    public void submitRoleInfo(HashMap<String, String> extraData) {

    }

    @Override
    public void onResume() {
        System.out.println("SdkManager-onResume");
        // resumed is set even when the float is not shown.
        resumed = true;
        if (isFloatEnabled()) {
            // The float stays hidden while a login or pay dialog is up, because those dialogs set
            // the flags when shown.
            if (!loginDialogShowing && !payDialogShowing) {
                FloatManager.getInstance((Activity) appContext).showIfEnabled();
            }
        }
    }

    @Override
    public void onPause() {
        System.out.println("SdkManager-onPause");
        resumed = false;
        // hideIfShown runs on every pause, whatever the float's state.
        FloatManager.getInstance((Activity) appContext).hideIfShown();

    }

    @Override
    public void onStop() {
        resumed = false;
    }


    /**
     * 显示支付界面
     *
     * @param context
     * @param url
     * @param orderInfo
     * @param callback
     */
    public void showPayDialog(Context context, String url, PayInfoBean orderInfo, SdkResultCallback callback) {
        // The float is hidden before the pay page opens, and the dismiss listener here does not
        // show it again; that is left to the next onResume or showFloat.
        hideFloat(context);
        // The URL is rebuilt by SignUtil from the base URL and the order data before the web
        // dialog loads it.
        url = SignUtil.buildPayUrl(context, url, orderInfo, true);
        PayWebDialog webDialog = new PayWebDialog(context, url, callback, orderInfo);
        webDialog.show();
        // Set right after show; the dismiss listener added below clears it.
        payDialogShowing = true;
        webDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                payDialogShowing = false;
            }
        });
    }

    /**
     * 登录界面
     *
     * @param context
     */
    public void showLoginDialog(Context context, SdkResultCallback callback) {
        if (null != loginDialog && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        loginDialog = null;

        if (null == loginDialog) {
            loginDialog = new LoginDialog(context, callback);
            loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // This only clears the flag, and only for the dialog still current. The float is
                    // not shown again on dismiss.
                    if (dialog == loginDialog) {
                        loginDialogShowing = false;
                    }
                }
            });
            // loginCancelable applies to this dialog only and is then reset to true, so a caller
            // who wants a non-cancelable dialog must set it to false just before each call.
            loginDialog.setCancelable(loginCancelable);
            loginDialog.setCanceledOnTouchOutside(loginCancelable);
            loginCancelable = true;
        }
        if (loginDialog != null && !loginDialog.isShowing()) {
            loginDialog.show();
            loginDialogShowing = true;
        }
    }

    public void showFloat(Context context) {
        LogUtil.printRaw(getClass().getName(), "showFloat");
        // resumed is set even if isFloatEnabled is false and the float stays hidden.
        resumed = true;
        if (isFloatEnabled()) {
            // Uses the context passed in rather than appContext, and the cast needs it to be an
            // Activity.
            FloatManager.getInstance((Activity) context).showIfEnabled();
        }
    }

    public void hideFloat(Context context) {
        LogUtil.printRaw(getClass().getName(), "hideFloat");
        resumed = false;
        FloatManager.getInstance((Activity) context).hideIfShown();
    }

    /**
     * 在主线程里显示SDK退出界面
     *
     * @param context
     */
    @Override
    public void userExit(final Context context, final SdkResultCallback callback) {

        // Posted to the main looper so the dialogs are built and shown on the UI thread even when
        // userExit is called from another thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final String cancelTips = CommonUtil.getStringByName("maya_exit_tips_cancel", context);
                String resultString = SdkSettings.getExitGameData(context);

                // parseGameList runs on the stored exit data before the null check below.
                List list = responseHandler.parseGameList(resultString);
                // Stored exit data and exitImageUrl default to "", never null, so a dialog always
                // shows.
                if (null != resultString) {
                    // With a parsed game list, the list-style exit dialog is shown; otherwise the
                    // plain exit dialog.
                    if (null != list || null == ApiUrls.exitImageUrl) {
                        // When list is null and exitImageUrl is also null, the outer branch is
                        // taken but this check fails, so no dialog appears.
                        if (null != list) {
                            // Confirming exit reports success with an empty bundle, and closing
                            // reports onCancel with the localized cancel text.
                            ExitDialogForSecond gameListDialog = new ExitDialogForSecond(context, list,
                                    new ExitDialogForSecond.ExitDialogCallBack() {

                                        @Override
                                        public void exit() {
                                            //return data
                                            callback.onSuccess(new Bundle());
                                        }

                                        @Override
                                        public void close() {
                                            //cancel
                                            callback.onCancel(cancelTips);
                                        }
                                    });
                            gameListDialog.setCancelable(true);
                            gameListDialog.setCanceledOnTouchOutside(true);
                            gameListDialog.show();
                        }
                    } else {
                        // Reached only when list is null and exitImageUrl is not null.
                        ExitDialog exitDialog = new ExitDialog(context, new ExitDialog.ExitCallBack() {

                            @Override
                            public void exit() {
                                //return data
                                callback.onSuccess(new Bundle());
                            }

                            @Override
                            public void close() {
                                //cancel
                                callback.onCancel(cancelTips);
                            }
                        });
                        exitDialog.setCancelable(true);
                        exitDialog.setCanceledOnTouchOutside(true);
                        exitDialog.show();
                    }
                }
            }
        });
    }

    /**
     * 自动登录
     *
     * @param name
     * @param vname
     * @param callback
     */
    private void autoLogin(final String name, final String vname, final int requestCode, final SdkResultCallback callback) {
        // Built on appContext rather than a context passed in, so the stored context must be able
        // to host dialogs.
        final AutoLoginDialog autoLoginDialogInst = new AutoLoginDialog(appContext);
        autoLoginDialogInst.setListener(new AutoLoginDialog.AutoLoginListener() {
            @Override
            public void clickSwitch() {
                // Choosing to switch leaves auto-login for the full login dialog, which gets the
                // same game callback.
                showLoginDialog(appContext, callback);
            }

            @Override
            public void autoEnd() {
                // The token is read when autoEnd fires, not when the dialog is built, so a token
                // stored in between is the one that gets sent.
                String token = SdkSettings.getUserToken(appContext);
                String messageString = CommonUtil.getStringByName("maya_login_ing", appContext);
                apiRequest.verifyNameWithToken(name, vname, token, new HttpCallBack() {
                    @Override
                    public void onSuccess(String msg) {
                        responseHandler.checkResponseCode(msg, new HttpCallBack() {
                            @Override
                            public void onSuccess(String data) {
                                // handleLoginResult receives the game callback directly, so it,
                                // not this class, reports a successful check to the game.
                                responseHandler.handleLoginResult(data, "", requestCode, true, callback);
                            }

                            @Override
                            public void onFail(int errCode, String err) {
                                callback.onFail(err);
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.onFail(msg);
                    }
                }, false, messageString);
            }
        });
        // The name is set after show, once the dialog has been created.
        autoLoginDialogInst.show();
        autoLoginDialogInst.setName(vname);
    }


    /*---------------------------工具方法---------------------------*/

    private boolean isFloatEnabled() {
        // The float needs both a stored token and selfLogin, and init clears selfLogin whenever it
        // reuses stored init data.
        String token = SdkSettings.getUserToken(appContext);
        return !TextUtils.isEmpty(token) && SdkSettings.isSelfLogin(appContext);
    }
}
