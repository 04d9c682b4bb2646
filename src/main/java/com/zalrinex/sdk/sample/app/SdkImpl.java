/*
 * Adapts a game's SdkInterface calls to one SdkManager, and adds stored-user cleanup on logout,
 * hiding and showing of the float around user flows, and identity and age checks before payment.
 * init must run first: it creates the manager and the request and response helpers, and keeps the
 * context used by every later settings read or write. Login, switch and pay each hide the float,
 * hand off to the manager or a chain of checks, then show the float again on most outcomes. The
 * checks read per-user values cached in SdkSettings, fetch them only when missing, and fall back
 * to a web dialog when identity is unconfirmed.
 */
package com.zalrinex.sdk.sample.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zalrinex.sdk.framework.http.HttpCallBack;
import com.zalrinex.sdk.framework.interfaces.ResultCallback;
import com.zalrinex.sdk.framework.interfaces.DataResultCallback;
import com.zalrinex.sdk.framework.interfaces.SdkResultCallback;
import com.zalrinex.sdk.framework.pay.PayInfoBean;
import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.framework.utils.LogUtil;
import com.zalrinex.sdk.framework.view.dialog.ConfirmDialog;
import com.zalrinex.sdk.main.core.SdkManager;
import com.zalrinex.sdk.core.api.ApiRequest;
import com.zalrinex.sdk.core.api.ApiUrls;
import com.zalrinex.sdk.core.api.ResponseHandler;
import com.zalrinex.sdk.s.core.config.SdkSettings;
import com.zalrinex.sdk.s.core.bean.ValueBean;
import com.zalrinex.sdk.s.core.interfaces.SdkInterface;
import com.zalrinex.sdk.s.core.util.SdkWebLauncher;

import java.util.HashMap;

/**
 * Reached through getInstance; the constructor is private, so outside code cannot create another
 * instance.
 */
public class SdkImpl implements SdkInterface {

    /**
     * Parses server replies for the checks; assigned in init, so it is null until then.
     */
    ResponseHandler responseHandler;

    /**
     * Used only as the monitor for the creation block in getInstance; its contents are never read.
     */
    private static byte[] lock = new byte[0];

    private SdkImpl(){

    }

    /**
     * Tests instance without locking, then again inside the lock, so two threads racing on the
     * first call create only one object and later calls skip the lock entirely.
     */
    public static SdkImpl getInstance(){
        if(instance==null){
            synchronized (lock){
                if(instance==null){
                    instance = new SdkImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Assigned by getInstance; reading the field directly before the first getInstance call gives
     * null.
     */
    public static SdkImpl instance;

    /**
     * Receives nearly every call; created in init, so any public method other than init that uses
     * it fails on a null reference if called first.
     */
    SdkManager core;

    /**
     * The context passed to init, used for all SdkSettings access and the age warning dialog, even
     * inside methods that receive their own context parameter.
     */
    Context context;

    /**
     * Static flag set true when the manager reports login or switch success, false on logout or
     * exit success. It is set before the name check runs, so it stays true if that check then
     * fails.
     */
    public static boolean loggedIn = false;

    /**
     * The manager is built and initialised before the request and response helpers exist; the
     * callback result comes from the manager's init.
     */
    @Override
    public void init(Context context, String gameKey, ResultCallback callback) {
        this.context = context;
        core = new SdkManager(context);

        core.init(context, gameKey, callback);

        apiRequest = new ApiRequest(context);
        responseHandler = new ResponseHandler(context);
    }

    /**
     * Wraps the caller's callback so a successful logout first overwrites the stored token, user
     * name and user vname with empty strings and resets loggedIn; failure and cancel pass through
     * unchanged.
     */
    @Override
    public void setUserLogoutCallback(SdkResultCallback callback) {

        SdkResultCallback logoutCallback = new SdkResultCallback() {

            @Override
            public void onSuccess(Bundle data) {

                SdkSettings.setUserToken(context, "");
                SdkSettings.setUserName(context, "");
                SdkSettings.setUserVname(context, "");
                loggedIn = false;
                callback.onSuccess(data);
            }

            @Override
            public void onFail(String errMsg) {
                callback.onFail(errMsg);
            }

            @Override
            public void onCancel(String msg) {
                callback.onCancel(msg);
            }
        };
        core.setUserLogoutCallback(logoutCallback);
    }

    /**
     * Passed through unwrapped, so a switch reported here does not change loggedIn or any stored
     * user field.
     */
    @Override
    public void setUserSwitchCallback(SdkResultCallback callback) {
        core.setUserSwitchCallback(callback);
    }

    @Override
    public void submitRoleInfo(HashMap<String, String> roleInfo) {
        core.submitRoleInfo(roleInfo);
    }

    /**
     * Hides the float, then logs in through the manager. On success the name check runs, and only
     * if it passes is the float shown and success reported; on failure of either step the float
     * stays hidden; on cancel it is shown again after the caller is told.
     */
    @Override
    public void userLogin(Context context, SdkResultCallback callback) {

        hideFloat(context);

        // The caller's callback fires from inside the manager and the check chain, so it may run
        // long after this method returns.
        core.userLogin(context, new SdkResultCallback() {

            @Override
            public void onSuccess(Bundle data) {
                //登录成功回调


                loggedIn = true;

                //检测认证限制
                checkNameAuth(data, new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        showFloat(context);
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        callback.onFail(errMsg);
                    }

                });

            }

            @Override
            public void onFail(String errMsg) {

                callback.onFail(errMsg);
            }

            @Override
            public void onCancel(String msg) {
                callback.onCancel(msg);

                showFloat(context);
            }
        });
    }

    /**
     * The result arrives through the callback set by setUserLogoutCallback, not here.
     */
    @Override
    public void userLogout() {
        core.userLogout();
    }

    /**
     * Uses the stored init context rather than a passed one.
     */
    public void refresh(){
        core.refresh(context);
    }

    /**
     * Same flow as userLogin through the manager's switch call: hide, switch, name check, then
     * show and report success.
     */
    @Override
    public void userSwitch(Context context, SdkResultCallback callback) {
        hideFloat(context);

        core.userSwitch(context, new SdkResultCallback() {

            @Override
            public void onSuccess(Bundle data) {

                loggedIn = true;

                //检测认证限制
                checkNameAuth(data, new ResultCallback() {
                    @Override
                    public void onSuccess() {

                        showFloat(context);
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        callback.onFail(errMsg);
                    }

                });

            }

            @Override
            public void onFail(String errMsg) {

                callback.onFail(errMsg);
            }

            @Override
            public void onCancel(String msg) {
                callback.onCancel(msg);

                showFloat(context);
            }
        });

    }

    /**
     * Runs checkAuthStatus, then checkAgeLimit, then the manager's pay call, strictly in that
     * order. A failure in either check stops the chain before payment starts. Every end of the
     * chain reports to the caller first and then shows the float.
     */
    @Override
    public void userPay(Context context, final PayInfoBean payInfo, final SdkResultCallback callback) {
        hideFloat(context);

        checkAuthStatus(new ResultCallback() {
            @Override
            public void onSuccess() {
                checkAgeLimit(new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        // Reached only after both checks have passed.
                        core.userPay(context, payInfo, new SdkResultCallback() {

                            @Override
                            public void onSuccess(Bundle bundle) {
                                callback.onSuccess(bundle);
                                showFloat(context);
                            }

                            @Override
                            public void onFail(String errMsg) {
                                callback.onFail(errMsg);
                                showFloat(context);
                            }

                            @Override
                            public void onCancel(String msg) {
                                callback.onCancel(msg);
                                showFloat(context);
                            }
                        });
                    }

                    @Override
                    public void onFail(String errMsg) {
                        callback.onFail(errMsg);
                        showFloat(context);
                    }
                });
            }

            @Override
            public void onFail(String errMsg) {
                callback.onFail(errMsg);
                showFloat(context);
            }
        });

    }

    /**
     * On success the float is not shown again and loggedIn is cleared; on failure or cancel the
     * float is shown before the caller is told.
     */
    @Override
    public void userExit(Context context, SdkResultCallback callback) {

        hideFloat(context);

        core.userExit(context, new SdkResultCallback() {

            @Override
            public void onSuccess(Bundle bundle) {
                loggedIn = false;
                callback.onSuccess(bundle);
            }

            @Override
            public void onFail(String errMsg) {
                showFloat(context);
                callback.onFail(errMsg);
            }

            @Override
            public void onCancel(String msg) {
                showFloat(context);
                callback.onCancel(msg);
            }
        });
    }

    /**
     * Copies nine role fields into SdkSettings using the init context; a null bean writes nothing.
     */
    public void saveRoleInfo(ValueBean valueBean){

        if(valueBean!=null) {
            SdkSettings.setRoleId(context, valueBean.getRoleId());    //角色id
            SdkSettings.setRoleName(context, valueBean.getRoleName());  //角色名称
            SdkSettings.setRoleLevel(context, valueBean.getRoleLevel()); //角色等级
            SdkSettings.setRoleServerId(context, valueBean.getServerId());  //角色所属服务器id
            SdkSettings.setRoleServerName(context, valueBean.getServerName()); //角色所属服务器名称
            SdkSettings.setRoleVip(context, valueBean.getVip());    //角色VIP等级
            SdkSettings.setRolePartyName(context, valueBean.getPartyName());  //角色帮派名称
            SdkSettings.setRoleBalance(context, valueBean.getBalance()); //角色游戏内货币余额
            SdkSettings.setRoleExtra(context, valueBean.getExtra()); //角色游戏扩展信息
        }
    }

    /**
     * Forwarded unchanged to the manager, as are onPause and onStop below.
     */
    @Override
    public void onResume() {
        core.onResume();
    }

    @Override
    public void onPause() {
        core.onPause();
    }

    @Override
    public void onStop() {
        core.onStop();
    }

    /**
     * Posts to the main looper so it can be called from network or dialog callbacks on any thread;
     * the post is queued, so the float appears after this method returns.
     */
    public void showFloat(final Context context){

        LogUtil.printRaw(getClass().getName(), "showFloat");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                core.showFloat(context);
            }
        });
    }
    /**
     * Queued on the main looper like showFloat, so a hide and a show posted from one thread run in
     * the order posted.
     */
    public void hideFloat(final Context context){
        LogUtil.printRaw(getClass().getName(), "hideFloat");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                core.hideFloat(context);
            }
        });
    }

    /**
     * 绑定游客账号（网页的bindVistor），在主线程显示绑定弹窗，关闭后显示浮标
     */
    public void bindVisitor() {
        // Posts the manager's loading dialog, with the init context, onto the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                core.showLoadingDialog(context);
            }
        });
    }

    /**
     * Sends the real-name and amount requests; assigned in init.
     */
    private ApiRequest apiRequest;

    /**
     * Login-time identity check. It passes at once when login auth is off or the current user is
     * already marked authed; otherwise it fetches the real-name record, caches its four values
     * under the user id, and opens the real-name web dialog only when the record says not authed.
     */
    private void checkNameAuth(final Bundle data, final ResultCallback callback){

        final String userId = SdkSettings.getUserId(context);
        if(!SdkSettings.isLoginAuthed(context)){
            callback.onSuccess();

        }else{
            // Cached per user id, so a user marked authed once skips the request on later logins.
            boolean authed = SdkSettings.getUserAuth(context, userId);
            if(authed){
                callback.onSuccess();

            }else{
                // Three nested steps: the request, a response code check, then parsing into a
                // Bundle. A failure at any level ends in callback.onFail with only the message;
                // the integer code is dropped.
                apiRequest.getIdConfirmInfo(new HttpCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        responseHandler.checkResponseCode(response, new HttpCallBack() {
                            @Override
                            public void onSuccess(String response) {

                                responseHandler.getRealNameInfo(response, new DataResultCallback() {
                                    @Override
                                    public void onSuccess(final Bundle bundle) {

                                        // Bundle.getBoolean returns false and getInt returns 0 for
                                        // a missing key, so a reply without age is cached as age 0
                                        // and later takes the under-16 branch in checkAgeLimit.
                                        final boolean hasNameAuth = bundle.getBoolean("hasNameAuth");
                                        final boolean isAdult = bundle.getBoolean("isAdult");
                                        final int age = bundle.getInt("age");
                                        final boolean hasGuard = bundle.getBoolean("hasGuard");

                                        // All four values are cached before branching, so
                                        // checkAgeLimit can read isAdult, age and hasGuard even on
                                        // the path that opens the dialog.
                                        SdkSettings.setUserAuth(context, userId, hasNameAuth);
                                        SdkSettings.setUserAdult(context, userId, isAdult);
                                        SdkSettings.setUserAge(context, userId, age);
                                        SdkSettings.setUserGuard(context, userId, hasGuard);

                                        // Passes false for isFloat; the dialog's outcome becomes
                                        // this check's outcome.
                                        if(!hasNameAuth){
                                            checkRealNameInfo(context, false, new ResultCallback() {
                                                @Override
                                                public void onSuccess() {
                                                    callback.onSuccess();
                                                }

                                                @Override
                                                public void onFail(String errMsg) {
                                                    callback.onFail(errMsg);
                                                }
                                            });

                                        }else{
                                            callback.onSuccess();

                                        }
                                    }

                                    @Override
                                    public void onFail(String errMsg) {
                                        callback.onFail(errMsg);
                                    }
                                });
                            }

                            @Override
                            public void onFail(int errCode, String errMsg) {
                                callback.onFail(errMsg);
                            }
                        });
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        callback.onFail(errMsg);
                    }
                });
            }
        }

    }

    /**
     * Pay-time identity check with the same steps and caching as checkNameAuth, but switched on by
     * the pay auth setting instead of the login one.
     */
    private void checkAuthStatus(final ResultCallback callback){

        final String userId = SdkSettings.getUserId(context);
        // When this setting is off, payment proceeds without reading any identity data.
        if(!SdkSettings.isPayAuthed(context)){
            callback.onSuccess();

        }else{
            boolean authed = SdkSettings.getUserAuth(context, userId);
            if(authed){
                callback.onSuccess();

            }else{
                apiRequest.getIdConfirmInfo(new HttpCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        responseHandler.checkResponseCode(response, new HttpCallBack() {
                            @Override
                            public void onSuccess(String response) {

                                responseHandler.getRealNameInfo(response, new DataResultCallback() {
                                    @Override
                                    public void onSuccess(final Bundle bundle) {

                                        final boolean hasNameAuth = bundle.getBoolean("hasNameAuth");
                                        final boolean isAdult = bundle.getBoolean("isAdult");
                                        final int age = bundle.getInt("age");
                                        final boolean hasGuard = bundle.getBoolean("hasGuard");

                                        SdkSettings.setUserAuth(context, userId, hasNameAuth);
                                        SdkSettings.setUserAdult(context, userId, isAdult);
                                        SdkSettings.setUserAge(context, userId, age);
                                        SdkSettings.setUserGuard(context, userId, hasGuard);

                                        if(!hasNameAuth){
                                            checkRealNameInfo(context, false, new ResultCallback() {
                                                @Override
                                                public void onSuccess() {
                                                    callback.onSuccess();
                                                }

                                                @Override
                                                public void onFail(String errMsg) {
                                                    callback.onFail(errMsg);
                                                }
                                            });

                                        }else{
                                            callback.onSuccess();

                                        }
                                    }

                                    @Override
                                    public void onFail(String errMsg) {
                                        callback.onFail(errMsg);
                                    }
                                });
                            }

                            @Override
                            public void onFail(int errCode, String errMsg) {
                                callback.onFail(errMsg);
                            }
                        });
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        callback.onFail(errMsg);
                    }
                });
            }
        }

    }

    /**
     * Pay-time age check using values cached by the identity checks. Order of tests: setting off
     * passes; adult passes; under 16 needs a guard, either cached or added through the guard
     * dialog; 16 or older fetches an amount and warns when it exceeds the configured limit.
     */
    private void checkAgeLimit(final ResultCallback callback){

        // When this setting is off no age data is read at all.
        if(!SdkSettings.isPayNoticeShown(context)){
            callback.onSuccess();

        }else{
            String userId = SdkSettings.getUserId(context);
            // Read from the cache only, so values come from the last identity fetch for this user
            // id.
            boolean isAdult = SdkSettings.getUserAdult(context, userId);
            if(isAdult){
                callback.onSuccess();

            }else{
                final int age = SdkSettings.getUserAge(context, userId);
                // Worked cases: age 15 with no cached guard opens the guard dialog; age 15 with a
                // guard passes; age 16 or 17, not adult, goes to the amount request.
                if(age<16){

                    boolean hasGuard = SdkSettings.getUserGuard(context, userId);
                    if(hasGuard){
                        callback.onSuccess();

                    }else{
                        checkGuardInfo(context, false, new ResultCallback() {
                            @Override
                            public void onSuccess() {
                                callback.onSuccess();
                            }

                            @Override
                            public void onFail(String errMsg) {
                                callback.onFail(errMsg);
                            }
                        });
                    }

                }else{
                    // Only non-adults aged 16 or more reach this request.
                    apiRequest.getCurrech(new HttpCallBack() {
                        @Override
                        public void onSuccess(String response) {
                            responseHandler.checkResponseCode(response, new HttpCallBack() {
                                @Override
                                public void onSuccess(String response) {

                                    responseHandler.getUnderageAmount(response, new DataResultCallback() {
                                        @Override
                                        public void onSuccess(Bundle bundle) {

                                            // Example: amount 200 with limit 100 shows the
                                            // warning; amount 100 with limit 100 passes at once,
                                            // since the test is strictly greater.
                                            int payAmount = bundle.getInt("amount");
                                            int noAdultPayMax = SdkSettings.getNoAdultPayMax(context);

                                            if(payAmount>noAdultPayMax){
                                                ConfirmDialog dialog = new ConfirmDialog(context);
                                                dialog.setTitle("温馨提示");
                                                dialog.setMessage("您未满18岁，请谨慎消费!");
                                                // The only button continues the payment, so the
                                                // warning delays the chain until pressed but never
                                                // blocks it.
                                                dialog.setPositiveButton("确定", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        callback.onSuccess();
                                                    }
                                                });
                                                // Back and outside taps are disabled because no
                                                // cancel path calls the callback; a dismissed dialog
                                                // would leave the pay chain unfinished.
                                                dialog.setCancelable(false);
                                                dialog.setCanceledOnTouchOutside(false);
                                                dialog.show();
                                            }else{
                                                callback.onSuccess();
                                            }

                                        }

                                        @Override
                                        public void onFail(String errMsg) {
                                            callback.onFail(errMsg);
                                        }
                                    });
                                }

                                @Override
                                public void onFail(int errCode, String errMsg) {
                                    callback.onFail(errMsg);
                                }
                            });
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            callback.onFail(errMsg);
                        }
                    });
                }
            }
        }

    }

    /**
     * Opens the web dialog at the name auth URL and, when it reports success, decides the result:
     * unless closing without a guard is allowed, the stored guard flag for the current user must
     * be set or the check fails with a message.
     */
    public void checkGuardInfo(Context context, boolean isFloat, final ResultCallback callback){
        if(!TextUtils.isEmpty(ApiUrls.nameAuthUrl)){
            SdkWebLauncher.showWebDialog(context, ApiUrls.nameAuthUrl, isFloat, true, new ResultCallback() {
                @Override
                public void onSuccess() {
                    // Uses the context parameter here, which may differ from the stored init
                    // context.
                    boolean isNoAdultClose = SdkSettings.isNoAdultClose(context);
                    if(!isNoAdultClose){
                        boolean hasGuard = SdkSettings.getUserGuard(context, SdkSettings.getUserId(context));
                        if(!hasGuard){
                            callback.onFail("您还未添加监护人信息");
                        }else{
                            callback.onSuccess();
                        }
                    }else{
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFail(String errMsg) {
                    callback.onFail(errMsg);
                }
            });

        }else{
            // With no URL configured, a toast is shown instead of the web dialog, and the check
            // fails.
            Toast.makeText(context, CommonUtil.getStringByName("maya_tips_url_not_exit", context),Toast.LENGTH_SHORT).show();
            callback.onFail(CommonUtil.getStringByName("maya_tips_url_not_exit", context));
        }
    }

    /**
     * Same pattern as checkGuardInfo for identity: after the dialog succeeds, the stored authed
     * flag for the current user must be set unless closing without auth is allowed.
     */
    public void checkRealNameInfo(Context context, boolean isFloat, final ResultCallback callback){
        if(!TextUtils.isEmpty(ApiUrls.nameAuthUrl)){
            SdkWebLauncher.showWebDialog(context, ApiUrls.nameAuthUrl, isFloat, true, new ResultCallback() {
                @Override
                public void onSuccess() {
                    // With closing allowed, dialog success passes the check even if identity was
                    // never confirmed.
                    boolean isNoAuthClose = SdkSettings.isNoAuthClose(context);
                    if(!isNoAuthClose){
                        boolean hasNameAuth = SdkSettings.getUserAuth(context, SdkSettings.getUserId(context));
                        if(!hasNameAuth){
                            callback.onFail("您还未进行实名认证");
                        }else{
                            callback.onSuccess();
                        }
                    }else{
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFail(String errMsg) {
                    callback.onFail(errMsg);
                }
            });

        }else{
            // The same named string resource is looked up twice, once for the toast and once as
            // the failure message.
            Toast.makeText(context, CommonUtil.getStringByName("maya_tips_url_not_exit", context),Toast.LENGTH_SHORT).show();
            callback.onFail(CommonUtil.getStringByName("maya_tips_url_not_exit", context));
        }
    }

    /**
     * Opens the same dialog with a callback that ignores both outcomes, so the caller learns
     * nothing of the result.
     */
    public void checkRealNameInfoQuietly(Context context, boolean isFloat){
        checkRealNameInfo(context, isFloat, new ResultCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(String errMsg) {
            }
        });
    }

}
