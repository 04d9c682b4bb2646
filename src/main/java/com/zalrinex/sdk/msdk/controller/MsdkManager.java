/*
 * Connects a game to an underlying platform SDK and reports each step to the SDK's own server.
 * doInit loads the ini configuration, sets up HTTP reporting, wraps the game's callback, records a
 * run id and sends an init request. When that request succeeds, a Handler fires after 200 ms. It
 * either starts the platform at once or leaves that to the splash dialog's end callback; failed
 * requests go through a retry counter before onInitFail reaches the game. Login, switch, pay and
 * role calls reach the platform only once it exists, and debug builds first show the submitted
 * data for confirmation. Activity lifecycle events go to both the platform and the log platform
 * when present.
 */
package com.zalrinex.sdk.msdk.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zalrinex.open.http.OpenHttpParams;
import com.zalrinex.open.main.OpenHttpUtils;
import com.zalrinex.sdk.framework.http.HttpCallBack;
import com.zalrinex.sdk.framework.interfaces.ResultCallback;
import com.zalrinex.sdk.framework.model.game.GameDataStore;
import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.m.MayaMsdk;
import com.zalrinex.sdk.m.MyMsdkCallback;
import com.zalrinex.sdk.remote.http.HttpResponseHandler;
import com.zalrinex.sdk.remote.http.SdkApiClient;
import com.zalrinex.sdk.m.interfaces.MsdkCallback;
import com.zalrinex.sdk.m.interfaces.MsdkInterface;
import com.zalrinex.sdk.config.model.GameIniLoader;
import com.zalrinex.sdk.config.model.MConfigManager;
import com.zalrinex.sdk.config.model.MsdkIniLoader;
import com.zalrinex.sdk.m.model.bean.MAppBean;
import com.zalrinex.sdk.m.model.bean.MsdkBean;
import com.zalrinex.sdk.m.utils.MLog;
import com.zalrinex.sdk.m.utils.MViewUtil;
import com.zalrinex.sdk.update.views.SplashDialog;
import com.zalrinex.sdk.update.views.UpdateDialog;

import java.util.HashMap;

/**
 * SDK 实现类
 * (1)平台初始化
 * (2)透传SDK接口
 */
public class MsdkManager implements MsdkInterface {
    protected static byte[] LOCK = new byte[0];
    /**
     * Set to true by login or switch success and read on exit to decide whether a "logout" report
     * is sent first; nothing in this class sets it back to false.
     */
    boolean loggedIn = false;
    Context context;
    /**
     * Wrapper built by bindCallback. It is handed to the platform in initPlatform, and the
     * internal error and exit paths also report through it, so SDK bookkeeping runs before the
     * game's callback is reached.
     */
    MyMsdkCallback callback;
    //平台接口/日志接口
    PlatformCore platform;
    PlatformLogCore platformLog;
    //sdk http工具
    SdkApiClient httpClient;
    HttpResponseHandler responseHandler;
    //插屏动画
    private SplashDialog splashDialog;

    private MsdkBean msdkBean;
    private MAppBean appBean;
    /**
     * Time of the most recent guarded call, shared by login, switch and pay through isFastClick.
     */
    private long lastClickTime;

    /**
     * initRetryCount starts at 1 and onInitError gives up once it reaches this value. The sequence
     * is: first attempt, one retry, then onInitFail. The counter is never reset, so after that
     * each later failed init fails on its first error.
     */
    private final int MAX_INIT_RETRY = 2;
    private int initRetryCount = 1;

    /**
     * 具体游戏的SDK接口初始化
     */
    @Override
    public void doInit(Context c, String appKey, final MyMsdkCallback msdkCallback) {
        Log.w("acme_m", "<--MsdkManager--> doInit");
        // Stored before initConfig because initConfig writes the game key through this.context
        // rather than its parameter.
        context = c;

        // Must run before the HTTP objects are used: it fills appBean and msdkBean and initialises
        // the OpenHttpUtils singleton.
        initConfig(c, appKey);//加载配置文件

        // Both initRunId and sendInitRequest report through httpClient, so it has to exist before
        // either runs.
        httpClient = new SdkApiClient(context);
        responseHandler = new HttpResponseHandler(context);
        platformLog = new PlatformLogCore(context);

        // The wrapper must be in place before the init request, because onInitError and
        // initPlatform both use callback.
        bindCallback(msdkCallback);//绑定回调接口

        initRunId(c);//生成本次启动sdk标识

        // The first request shows the splash and is not forced; only isPlatformReady sends a
        // forced request, and that one has no splash.
        sendInitRequest(true, false);//发送初始化请求
    }

    /**
     * Wraps the game's callback. Each event first does SDK bookkeeping, then forwards to
     * msdkCallback. The bookkeeping covers hiding the splash, setting loggedIn, reporting errors
     * to the server and passing login, register and pay results to platformLog.
     */
    private void bindCallback(final MyMsdkCallback msdkCallback) {
        callback = new MyMsdkCallback() {
            @Override
            public void onInitSuccess() {
                hideInitSplash();//隐藏初始化loading界面
                msdkCallback.onInitSuccess();
                //第三方日志接口初始化
                if (platformLog != null) {
                    // The log platform is initialised only after platform init succeeds, so it
                    // never starts for a failed init.
                    platformLog.onInit(context);
                }
            }

            @Override
            public void onInitFail(String msg) {
                hideInitSplash();//隐藏初始化loading界面
                // Init failures are always reported, since no cancel string is filtered here.
                reportEvent("error_init", msg);//提交初始化错误
                msdkCallback.onInitFail(msg);
            }

            @Override
            public void onLoginSuccess(Bundle bundle) {
                loggedIn = true;//标记已登录
                msdkCallback.onLoginSuccess(bundle);
                reportLoginState(bundle);
            }

            @Override
            public void onLoginFail(String msg) {
                // Only the exact string "login_cancel" counts as a cancellation. Any other
                // message, including an empty one, is reported as error_login before being
                // forwarded.
                if (!"login_cancel".equals(msg)) {//取消操作不上报错误接口
                    reportEvent("error_login", msg);//提交登录错误
                }
                msdkCallback.onLoginFail(msg);
            }

            @Override
            public void onUserSwitchSuccess(Bundle bundle) {
                loggedIn = true;//标记已登录
                msdkCallback.onUserSwitchSuccess(bundle);
                reportLoginState(bundle);
            }

            @Override
            public void onUserSwitchFail(String msg) {
                if (!"switch_cancel".equals(msg)) {//取消操作不上报错误接口
                    reportEvent("error_switch", msg);//提交切换账号错误
                }
                msdkCallback.onUserSwitchFail(msg);
            }

            @Override
            public void onPaySuccess(Bundle bundle) {
                msdkCallback.onPaySuccess(bundle);
                // Forwarded to the game first, then to the log platform. platformLog is created in
                // doInit before the platform exists, so it is set by the time a pay result
                // arrives.
                platformLog.onPayFinish(bundle);
            }

            @Override
            public void onPayFail(String msg) {
                if (!"pay_cancel".equals(msg)) {//取消操作不上报错误接口
                    reportEvent("error_pay", msg);//提交支付错误
                }
                msdkCallback.onPayFail(msg);
            }

            @Override
            public void onLogoutSuccess() {
                msdkCallback.onLogoutSuccess();
            }

            @Override
            public void onLogoutFail(String msg) {
                msdkCallback.onLogoutFail(msg);
            }

            @Override
            public void onExitGameSuccess() {
                //停止下载游戏
                try {
                    // If an update download was started and has not finished, its notification is
                    // removed so it does not outlive the game.
                    int notificationId = UpdateDialog.notificationId;
                    logInfo("清除下载框");
                    boolean isDownloading = MConfigManager.getUpdateStartState(context, notificationId + "");
                    if (isDownloading) {
                        logInfo("开始下载，同时没有下载完成，需要取消通知栏");
                        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.cancel(notificationId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (loggedIn) {//已登录时退出不需要上报
                    msdkCallback.onExitGameSuccess();
                } else {
                    System.out.println("提交退出信息");
                    // Both outcomes forward onExitGameSuccess, so a failed report never blocks the
                    // exit. The game hears about it only after the request completes.
                    httpClient.reportSdkRunWithCallback("logout", new HttpCallBack() {
                        @Override
                        public void onSuccess(String response) {
                            msdkCallback.onExitGameSuccess();
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            msdkCallback.onExitGameSuccess();
                        }
                    });
                }
            }

            @Override
            public void onExitGameFail() {
                msdkCallback.onExitGameFail();
            }
        };
    }

    /**
     * is_reg true is sent as a register event, and anything else as a login. loginType defaults to
     * "normal" when absent.
     */
    private void reportLoginState(Bundle bundle) {
        boolean isReg = false;
        String loginType = "normal";
        if (bundle.containsKey("is_reg")) {
            isReg = bundle.getBoolean("is_reg");
        }
        if (bundle.containsKey("loginType")) {
            loginType = bundle.getString("loginType");
        }

        // Both branches build the same bundle, holding the login type and state "success"; only
        // the target method differs. For example, {is_reg: true} with no loginType calls
        // onRegister with type "normal", while a bundle without is_reg calls onLogin.
        if (!isReg) {
            if (platformLog != null) {
                Bundle loginBundle = new Bundle();
                loginBundle.putString("logiType", loginType);
                loginBundle.putString("state", "success");
                platformLog.onLogin(loginBundle);
            }
        } else {
            if (platformLog != null) {
                Bundle loginBundle = new Bundle();
                loginBundle.putString("logiType", loginType);
                loginBundle.putString("state", "success");
                platformLog.onRegister(loginBundle);
            }
        }
    }

    /**
     * With no platform yet, it shows a network-error toast and sends a forced init without splash,
     * then returns false so the caller drops the request. The user has to repeat the action once
     * init completes.
     */
    private boolean isPlatformReady() {
        if (platform == null) {
            logInfo("sdk还未初始化成功");
            showToast(CommonUtil.getStringByName("maya_tips_error_network", context));
            sendInitRequest(false, true);
            return false;
        }
        return true;
    }

    /**
     * 登录/注销
     */
    @Override
    public void userLogin(final Context context) {
        logInfo("userLogin");
        // The throttle runs before the readiness check, so even a call that is later rejected for
        // a missing platform still updates the click timestamp.
        if (isFastClick()) return;
        if (isPlatformReady()) {
            // The "login" run event is sent on the calling thread before the platform call is
            // posted to the main thread.
            httpClient.reportSdkRun("login");
            runOnMainThread(new Runnable() {
                public void run() {
                    platform.userLogin(context);
                }
            });
        }
    }

    @Override
    public void userSwitch(final Context context) {
        logInfo("userSwitch");
        if (isFastClick()) return;
        if (isPlatformReady()) {
            runOnMainThread(new Runnable() {
                public void run() {
                    platform.userSwitch(context);
                }
            });
        }
    }

    @Override
    public void userLogout(Context context) {
        // Has no throttle and no readiness check; without a platform the call does nothing and no
        // callback fires.
        logInfo("userLogout");
        if (platform != null) {
            platform.userLogout(context);
        }
    }

    /**
     * 退出游戏
     */
    @Override
    public void doExitGame(final Context context) {
        logBoth("doExitGame");

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Without a platform, a native exit dialog stands in. Its result goes through the
                // wrapper, so the notification clean-up and logout report in bindCallback still
                // run.
                if (platform == null) {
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
                } else {
                    platform.doExitGame(context);
                }
            }
        });
    }

    /**
     * 用户支付
     */
    @Override
    public void userPay(final Context context, final HashMap<String, String> map) {
        logInfo("userPay\n" + map.toString());
        if (isFastClick()) return;
        runOnMainThread(new Runnable() {
            public void run() {
                //参数验证
                CommonUtil.mapToMapTrim(map);//去除首尾空格
                // pay receives the context stored at doInit, not the context passed to userPay.
                pay(MsdkManager.this.context, map);
            }
        });
    }

    public void pay(final Context context, final HashMap<String, String> map) {
        if (isPlatformReady()) {
            // These locals only feed the debug text; startPay reads the map again for the real
            // checks.
            final String pOrderMoney = map.get("money");
            final String pOrderID = map.get("order_no");
            String pOrderName = map.get("order_name");
            String pOrderDesc = map.get("order_ext");
            String pRoleID = map.get("role_id");
            String pRoleName = map.get("role_name");
            String pRoleLevel = map.get("role_level");
            String pServerID = map.get("server_id");
            String pServerName = map.get("server_name");

            // Release builds pay at once; debug builds pay only after the dialog is confirmed.
            if (!appBean.isDebug()) {
                startPay(context, map);
            } else {
                StringBuilder buffer = new StringBuilder();
                buffer.append("充值金额:" + pOrderMoney + "元\n")
                        .append("订单单号:" + pOrderID + "\n")
                        .append("商品名称:" + pOrderName + "\n")
                        .append("拓展数据:" + pOrderDesc + "\n")
                        .append("角色 ID:" + pRoleID + "\n")
                        .append("角色名称:" + pRoleName + "\n")
                        .append("角色等级:" + pRoleLevel + "\n")
                        .append("服务器ID:" + pServerID + "\n")
                        .append("服务器名:" + pServerName + "\n");
                showDebugDialog(buffer.toString(), new MsdkCallback() {
                    @Override
                    public void onSuccess(Bundle extras) {
                        startPay(context, map);
                    }

                    @Override
                    public void onFail(String msg) {
                        // Cancelling the debug dialog sends "pay_cancel", which the wrapper treats
                        // as a user cancel and does not report as error_pay.
                        callback.onPayFail("pay_cancel");
                    }
                });

            }
        }
    }

    /**
     * Requires eight fields; order_ext is not checked. If any is missing or empty, it fails with a
     * message that is not "pay_cancel", so it is reported as error_pay. For example, a map without
     * role_level fails before the platform is called. With no platform it does nothing.
     */
    private void startPay(Context context, HashMap<String, String> map) {
        String pOrderMoney = map.get("money");
        String pOrderID = map.get("order_no");
        String pOrderName = map.get("order_name");
        String pRoleID = map.get("role_id");
        String pRoleName = map.get("role_name");
        String pRoleLevel = map.get("role_level");
        String pServerID = map.get("server_id");
        String pServerName = map.get("server_name");
        if (TextUtils.isEmpty(pOrderMoney) || TextUtils.isEmpty(pOrderID) || TextUtils.isEmpty(pOrderName)
                || TextUtils.isEmpty(pRoleID) || TextUtils.isEmpty(pRoleName) || TextUtils.isEmpty(pRoleLevel)
                || TextUtils.isEmpty(pServerID) || TextUtils.isEmpty(pServerName)
                ) {
            callback.onPayFail("支付参数为空");
        } else if (platform != null) {
            httpClient.reportSdkRun("pay");
            platform.userPay(context, map);
        }
    }

    /**
     * 角色接口
     */
    @Override
    public void serverSelect(HashMap<String, String> map) {
        logInfo("serverSelect\n" + map.toString());
        if (platform != null) {
            CommonUtil.mapToMapTrim(map);//去除首尾空格
            // The copy is taken after trimming. The platform and the debug dialog's delayed
            // callback then use a snapshot that later changes to the caller's map cannot affect.
            final HashMap<String, String> copy = new HashMap<String, String>(map);
            if (!appBean.isDebug()) {
                platform.serverSelect(copy);
            } else {
                confirmRoleData("serverSelect", copy, new MsdkCallback() {
                    @Override
                    public void onSuccess(Bundle extras) {
                        platform.serverSelect(copy);
                    }

                    // Cancelling the debug dialog drops the role event without notifying the game
                    // or the server.
                    @Override
                    public void onFail(String msg) {

                    }
                });
            }

        }
    }

    @Override
    public void roleCreate(HashMap<String, String> map) {
        logInfo("roleCreate\n" + map.toString());
        if (platform != null) {
            CommonUtil.mapToMapTrim(map);//去除首尾空格
            // Same pattern as serverSelect: trim, copy, then either forward directly or after
            // debug confirmation.
            final HashMap<String, String> copy = new HashMap<String, String>(map);
            if (!appBean.isDebug()) {
                platform.roleCreate(copy);
            } else {
                confirmRoleData("roleCreate", copy, new MsdkCallback() {
                    @Override
                    public void onSuccess(Bundle extras) {
                        platform.roleCreate(copy);
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
            }
        }
    }

    @Override
    public void roleEnterGame(HashMap<String, String> map) {
        logInfo("roleEnterGame\n" + map.toString());
        if (platform != null) {
            CommonUtil.mapToMapTrim(map);//去除首尾空格
            final HashMap<String, String> copy = new HashMap<String, String>(map);
            if (!appBean.isDebug()) {
                platform.roleEnterGame(copy);
            } else {
                confirmRoleData("roleEnterGame", copy, new MsdkCallback() {
                    @Override
                    public void onSuccess(Bundle extras) {
                        platform.roleEnterGame(copy);
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
            }
        }
    }

    @Override
    public void roleLevelUp(HashMap<String, String> map) {
        // The label "roleUpgrade" is used both in the log and as the dialog's event name for
        // roleLevelUp.
        logInfo("roleUpgrade\n" + map.toString());
        if (platform != null) {
            CommonUtil.mapToMapTrim(map);//去除首尾空格
            final HashMap<String, String> copy = new HashMap<String, String>(map);
            if (!appBean.isDebug()) {
                platform.roleLevelUp(copy);
            } else {
                confirmRoleData("roleUpgrade", copy, new MsdkCallback() {
                    @Override
                    public void onSuccess(Bundle extras) {
                        platform.roleLevelUp(copy);
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
            }
        }
    }

    @Override
    public void roleChangeName(HashMap<String, String> map) {
        // The label "roleUpdate" is used both in the log and as the dialog's event name for
        // roleChangeName.
        logInfo("roleUpdate\n" + map.toString());
        if (platform != null) {
            CommonUtil.mapToMapTrim(map);//去除首尾空格
            final HashMap<String, String> copy = new HashMap<String, String>(map);
            if (!appBean.isDebug()) {
                platform.roleChangeName(copy);
            } else {
                confirmRoleData("roleUpdate", copy, new MsdkCallback() {
                    @Override
                    public void onSuccess(Bundle extras) {
                        platform.roleChangeName(copy);
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
            }
        }
    }

    /**
     * 检查角色信息
     */
    private void confirmRoleData(String event, HashMap<String, String> map, final MsdkCallback resultCallback) {
        // Reads nine fields. Java string concatenation prints a missing one as "null", so absent
        // fields stay visible in the dialog instead of being hidden.
        String roleId = map.get("role_id");
        String roleName = map.get("role_name");
        String roleLevel = map.get("role_level");
        String serverId = map.get("server_id");
        String serverName = map.get("server_name");
        String roleBalance = map.get("role_balance");
        String roleVip = map.get("role_vip");
        String rolePartyName = map.get("role_partyname");
        String roleExtra = map.get("role_extra");

        StringBuilder buffer = new StringBuilder();
        buffer.append("请检查以下数据是否正确:\n");
        buffer.append("提交接口:" + event + "\n");
        buffer.append("角色 ID:" + roleId + "\n");
        buffer.append("角色 名:" + roleName + "\n");
        buffer.append("角色等级:" + roleLevel + "\n");
        buffer.append("服务器ID:" + serverId + "\n");
        buffer.append("服务器名:" + serverName + "\n");
        buffer.append("角色余额:" + roleBalance + "\n");
        buffer.append("角色VIP:" + roleVip + "\n");
        buffer.append("角色帮派:" + rolePartyName + "\n");
        buffer.append("拓展参数:" + roleExtra + "\n");
        // Only relays the dialog result: confirming passes an empty Bundle on, cancelling passes
        // the message "取消".
        showDebugDialog(buffer.toString(), new MsdkCallback() {
            @Override
            public void onSuccess(Bundle extras) {
                resultCallback.onSuccess(extras);
            }

            @Override
            public void onFail(String msg) {
                resultCallback.onFail(msg);
            }
        });
    }


    /**
     * 初始化
     */
    private void initConfig(Context context, String appKey) {
        logInfo("initConfig");
        //初始化游戏信息
        GameDataStore.setGameKey(this.context, appKey);

        appBean = GameIniLoader.loadGameConfig(context);
        //初始化MSDK配置
        msdkBean = MsdkIniLoader.loadMsdkConfig(context);
        //sdk日志是否输出
        if (msdkBean.getSdkId() != 1) {
            MLog.setDebugEnabled(false);
        } else {
            MLog.setDebugEnabled(true);
        }
        //初始化httputil配置
        OpenHttpUtils.getInstance().init(((Activity) context).getApplication());
        OpenHttpParams params = new OpenHttpParams();
        // Must follow the MLog switch above, because the HTTP library's debug flag copies
        // MLog.debugEnabled.
        params.setDebug(MLog.debugEnabled);
        OpenHttpUtils.getInstance().reset(params);
    }

    private void sendInitRequest(final boolean showSplash, final boolean forceInit) {//强制初始化
        logBoth("initReqeust:" + initRetryCount);
        showInitSplash(showSplash);

        // The device-info report runs alongside init and its results are only logged, so it never
        // affects whether init succeeds.
        httpClient.reportDeviceInfo(new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                logInfo(response);
            }

            @Override
            public void onFail(int code, String msg) {
                logInfo(msg);
            }
        }, false);
        // Success needs two passes: parseBaseResponse checks the envelope, then handleInit
        // processes the data. A failure at either pass, or in the request itself, goes to
        // onInitError, but only a request failure also shows a toast.
        httpClient.initSdk(new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                responseHandler.parseBaseResponse(response, new HttpCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        responseHandler.handleInit(data, new HttpCallBack() {
                            @Override
                            public void onSuccess(String result) {
                                // The 200 ms delayed message carries showSplash as its obj, so the
                                // handler knows whether this attempt showed the splash.
                                initHandler.sendMessageDelayed(initHandler.obtainMessage(0, showSplash), 200);
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                onInitError(msg);
                            }

                        });
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        onInitError(msg);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
                onInitError(msg);
            }


        }, forceInit);

    }

    /**
     * Trace: the first error finds the count at 1, raises it to 2 and retries with the splash. The
     * next error finds 2 >= 2 and calls onInitFail, which hides the splash and reports error_init.
     * The message is logged on both paths.
     */
    private void onInitError(String msg) {
        if (initRetryCount >= MAX_INIT_RETRY) {//失败回调初始化错误
            callback.onInitFail(msg);
        } else {//重试
            initRetryCount++;
            logInfo("初始化失败，请求重试:" + initRetryCount);
            sendInitRequest(true, false);
        }
        logBoth(msg);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this manager, so
     * handleMessage runs on that thread. It sends the "init_success" run report before starting
     * the platform.
     */
    Handler initHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            httpClient.reportSdkRun("init_success");

            boolean showSplash = (Boolean) msg.obj;
            runInitAction(showSplash);
        }
    };

    private void runInitAction(boolean showSplash) {
        logBoth("initAction");
        // The splash picture is used only when getIsNewLogin is false and msdkBean has showSplash
        // set to 1. Otherwise the platform starts at once.
        if (!MConfigManager.getIsNewLogin(context)) {
            if (msdkBean == null || msdkBean.getShowSplash() != 1) {
                initPlatform();
            } else {
                showInitSplashWithPicture(showSplash);
            }
        } else {
            initPlatform();
        }


    }

    private void initPlatform() {
        // Assigning platform here is what turns the readiness checks true. The wrapper callback is
        // passed so every platform event goes through bindCallback's bookkeeping.
        synchronized (MsdkManager.this) {
            logBoth("initPaltform");
            platform = MayaMsdk.getPlatform();
            platform.setPlatformConfig(msdkBean);
            platform.doInit(context, "", callback);
        }
    }

    //初始化自定义动画
    private void showInitSplash(boolean showSplash) {
        logInfo("showInitSplash:" + showSplash);
        // The dialog is created even when showSplash is false. This ensures its onEnd callback
        // exists for showInitSplashWithPicture(false), which uses it to start the platform.
        if ((splashDialog == null) && (context != null)) {
            splashDialog = new SplashDialog(context);
            splashDialog.setCallback(new SplashDialog.SplashCallback() {
                @Override
                public void onEnd() {
                    initPlatform();
                }
            });
        }
        if (!showSplash) {
            return;
        }
        // A retry calls this again while the dialog may still be up, so it is shown only if not
        // already showing.
        if (!splashDialog.isShowing()) {
            splashDialog.show();
        }
    }

    final void hideInitSplash() {
        logInfo("hideInitSplash");
        if (splashDialog != null && splashDialog.isShowing()) {
            splashDialog.dismiss();
        }
    }

    private void showInitSplashWithPicture(boolean showSplash) {
        logInfo("showInitSplashWithPicture");
        // When no splash was shown for this attempt, onEnd is called directly, so the platform
        // starts without the animation.
        if (!showSplash) {
            if (splashDialog != null) {
                if (splashDialog.getCallback() != null) {
                    splashDialog.getCallback().onEnd();
                }
            }
            return;
        }
        // The picture is shown only on an open dialog; the platform then starts when the dialog
        // reports its end through onEnd.
        if ((splashDialog != null) && (splashDialog.isShowing())) {
            splashDialog.showSplash();
        }

    }

    @Override
    public void openUserNameAuth(Context activity, boolean isEnable) {
        if (platform != null) {
            platform.openUserNameAuth(activity, isEnable);
        }
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onStart() {
        logInfo("onStart");
        // Each lifecycle method forwards to the platform, then to the log platform. The null
        // checks let these run safely before init has finished.
        if (platform != null) {
            platform.onStart();
        }
        if (platformLog != null) {
            platformLog.onStart();
        }
    }

    @Override
    public void onRestart() {
        logInfo("onRestart");
        if (platform != null) {
            platform.onRestart();
        }
        if (platformLog != null) {
            platformLog.onRestart();
        }
    }

    @Override
    public void onResume() {
        logInfo("onResume");
        if (platform != null) {
            platform.onResume();
        }
        if (platformLog != null) {
            platformLog.onResume();
        }
    }

    @Override
    public void onPause() {
        logInfo("onPause");
        if (platform != null) {
            platform.onPause();
        }
        if (platformLog != null) {
            platformLog.onPause();
        }
    }

    @Override
    public void onStop() {
        logInfo("onStop");
        if (platform != null) {
            platform.onStop();
        }
        if (platformLog != null) {
            platformLog.onStop();
        }
    }

    @Override
    public void onDestroy() {
        logInfo("onDestroy");

        if (platform != null) {
            platform.onDestroy();
        }
        if (platformLog != null) {
            platformLog.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logInfo("onActivityResult");
        if (platform != null) {
            platform.onActivityResult(requestCode, resultCode, data);
        }
        if (platformLog != null) {
            platformLog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent paramIntent) {
        logInfo("onNewIntent");
        if (platform != null) {
            platform.onNewIntent(paramIntent);
        }
        if (platformLog != null) {
            platformLog.onNewIntent(paramIntent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        logInfo("onConfigurationChanged");
        if (platform != null) {
            platform.onConfigurationChanged(newConfig);
        }
        if (platformLog != null) {
            platformLog.onConfigurationChanged(newConfig);
        }
    }

    public void runOnMainThread(Runnable runnable) {
        // Always posts, even from the main thread, so the runnable runs on a later loop pass and
        // never inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * The timestamp is updated on both paths, so steady calls under 500 ms apart keep being
     * rejected. Trace: calls at 0, 300 and 700 ms give false, true, true, because 700 − 300 = 400.
     * Login, switch and pay share the timestamp, so a pay within 500 ms of a login is dropped.
     */
    private boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - lastClickTime;
        if (elapsed <= 500) {
            logBoth("玩家快速点击了，或者CP调用接口太过频繁");
            lastClickTime = currentTime;
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    private void logInfo(String msg) {
        MLog.printWarn("MsdkManager", msg);
    }

    /**
     * Writes the same message to the SDK log and also to standard output.
     */
    private void logBoth(String msg) {
        MLog.printWarn("MsdkManager", msg);
        MLog.printStdOut("MsdkManager", msg);
    }

    private void showDebugDialog(String message, final MsdkCallback callback) {
        // The button labelled "确定" is set as negative and reports success, while "取消" is set as
        // positive and reports failure. The dialog cannot be cancelled, so one of the two is the
        // only way out.
        new AlertDialog.Builder(context).setTitle("Debug模式")
                .setMessage("正式出包时，请关闭debug模式\n在assets/mayaGame.ini,设置sdk_debug=0! \n" + message)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callback.onSuccess(new Bundle());
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callback.onFail("取消");
                    }
                }).setCancelable(false).show();
    }

    /**
     * Sends the event name and message to the server's error report; the wrapper callbacks use
     * this for init, login, switch and pay errors.
     */
    protected void reportEvent(String event, String msg) {
        httpClient.reportSdkError(event, msg);
    }

    private void initRunId(final Context c) {
        // The run id is the Md5 of the device id followed by the current time in milliseconds. It
        // is stored before the "init" run report is sent.
        String runId = CommonUtil.Md5(CommonUtil.getMobileDevId(c) + System.currentTimeMillis());
        GameDataStore.setSdkRunID(c, runId);
        httpClient.reportSdkRun("init");
    }

}
