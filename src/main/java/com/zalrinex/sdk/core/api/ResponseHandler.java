/*
 * Turns raw JSON response bodies from the SDK's HTTP calls into stored settings and callback
 * results. Each public method takes one response string, parses it with org.json and JsonUtil, and
 * writes what it finds through SdkSettings, FloatConfig, UserInfoStore or the static fields of
 * ApiUrls. It then reports to the caller's HttpCallBack, SdkResultCallback or DataResultCallback.
 * Parse errors are caught inside each method and become an onFail call with a fixed message, so
 * they do not reach the caller as exceptions. The only instance state is the Context given to the
 * constructor, which every settings read and write uses.
 */
package com.zalrinex.sdk.core.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrinex.sdk.framework.crypto.CryptoHelper;
import com.zalrinex.sdk.framework.http.HttpCallBack;
import com.zalrinex.sdk.framework.interfaces.DataResultCallback;
import com.zalrinex.sdk.framework.interfaces.SdkResultCallback;
import com.zalrinex.sdk.framework.userinfo.UserInfo;
import com.zalrinex.sdk.framework.userinfo.UserInfoStore;
import com.zalrinex.sdk.framework.utils.JsonUtil;
import com.zalrinex.sdk.framework.utils.LogUtil;
import com.zalrinex.sdk.app.floatwindow.FloatConfig;
import com.zalrinex.sdk.ui.app.login.AutoLoginSuccessDialog;
import com.zalrinex.sdk.s.core.config.SdkSettings;
import com.zalrinex.sdk.s.core.bean.GameBean;
import com.zalrinex.sdk.s.core.util.SdkLog;
import com.zalrinex.sdk.s.core.util.SdkWebLauncher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析接口返回值统一管理
 */
public class ResponseHandler {

    /**
     * Codes handed to HttpCallBack.onFail: parseErrorCode when checkResponseCode cannot read a
     * body, initErrorCode when handleInitResult fails.
     */
    public final int parseErrorCode = 100100;
    public final int initErrorCode = 100101;
    public final int authErrorCode = 100102;

    /**
     * Fixed failure messages. dataParseErrorMsg goes with parseErrorCode, platformInitErrorMsg
     * goes with initErrorCode, and loginParseErrorMsg is what handleLoginResult reports on a
     * JSONException.
     */
    public final String dataParseErrorMsg = "数据解析错误";
    public final String platformInitErrorMsg = "平台初始化数据解析失败";
    public final String skinUpdateErrorMsg = "更新换肤资源数据解析失败";
    public final String loginParseErrorMsg = "登录时数据解析失败";

    /**
     * Shared by every method for SdkSettings access and for building FloatConfig, UserInfoStore
     * and the dialogs opened after login.
     */
    public Context context;

    public ResponseHandler(Context context) {
        this.context = context;
    }

    /**
     * 检查返回code
     */
    public void checkResponseCode(String result, HttpCallBack callBack) {
        // Any code other than 200 goes to onFail with the server's msg, for example
        // {"code":403,"msg":"x"} gives onFail(403, "x"). A non-JSON body, a missing "code", or a
        // non-200 body without "msg" throws, and is reported as parseErrorCode with
        // dataParseErrorMsg. On 200, onSuccess gets the whole original string, so the caller
        // parses the data part itself. The try also covers the callback calls, so an exception
        // thrown from onSuccess ends up in onFail.
        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");
            if (code != 200) {
                String msg = json.getString("msg");
                callBack.onFail(code, msg);
            } else {
                callBack.onSuccess(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onFail(parseErrorCode, dataParseErrorMsg);
        }
    }

    /**
     * 处理登录返回值
     */
    public void handleLoginResult(String result, String password, int loginType, boolean autoLogin, SdkResultCallback callback) {
        // Order of work: decrypt uinfo, store the identity and token, configure the float ball,
        // save the account, open any server dialog, then build the result bundle. Only
        // JSONException is caught here, so exceptions of other kinds are not turned into an onFail
        // call.
        try {
            JSONObject json = new JSONObject(result);
            JSONObject data = JsonUtil.optJsonObject(json, "data");
            String uinfo = JsonUtil.optString(data, "uinfo");

            // uinfo arrives encrypted inside data, and the decrypted text must be a JSON object
            // with uid, uname, vname and bind_info. If it is not, the next constructor throws
            // before any setting is written, so a failed login leaves the stored user as it was.
            uinfo = CryptoHelper.decryptWithGameKey(context, uinfo);
            JSONObject uinfoJson = new JSONObject(uinfo);
            SdkSettings.setUserId(context, JsonUtil.optString(uinfoJson, "uid"));
            SdkSettings.setUserName(context, JsonUtil.optString(uinfoJson, "uname"));
            SdkSettings.setUserVname(context, JsonUtil.optString(uinfoJson, "vname"));
            // On auto login the password argument is ignored and the previously stored password is
            // kept. Otherwise it is stored here and read back later for UserInfoStore.
            if (!autoLogin) {
                SdkSettings.setUserPassword(context, password);
            }
            // 100104 takes the phone path: it sets the visitor flag, stores bind_info.mobile, and
            // stores the token under the display name. 100105 clears the visitor flag. Any other
            // type, such as 100103, leaves the visitor flag and phone number unchanged.
            switch (loginType) {
                case 100104: // phone
                    SdkSettings.setVisitor(context, true);
                    JSONObject bindJson = JsonUtil.optJsonObject(uinfoJson, "bind_info");
                    String phone = JsonUtil.optString(bindJson, "mobile");
                    SdkSettings.setPhoneNumber(context, phone);
                    // 按显示名保存accessToken（切换帐号页按显示名取出）
                    String accessToken = JsonUtil.optString(data, "access_token");
                    // The key is the vname written a few steps above, so this must run after
                    // setUserVname. For example, vname "abc" stores the token under key "abc".
                    SdkSettings.setStringData(context, SdkSettings.getUserVname(context), accessToken);
                    break;
                case 100105: // account
                    SdkSettings.setVisitor(context, false);
                    break;
            }
            // The token is stored for every login type. Phone logins also keep a copy under the
            // vname key.
            SdkSettings.setUserToken(context, JsonUtil.optString(data, "access_token"));

            // The ball is hidden when data has no "float" object or its display is anything but
            // "1". In that case the per-entry visibility flags below are not touched and keep
            // their earlier values.
            FloatConfig config = new FloatConfig(context);
            if (!data.has("float")) {
                config.setBallVisible(false);
            } else {
                JSONObject floatJson = JsonUtil.optJsonObject(data, "float");
                String display = JsonUtil.optString(floatJson, "display");
                if (TextUtils.isEmpty(display) || !"1".equals(display)) {
                    config.setBallVisible(false);
                } else {
                    // 是否打开悬浮窗
                    config.setBallVisible(true);
                    System.out.println("设置是否打开悬浮窗:" + config.isBallVisible());
                    // Each entry sits under conf by its own key. A missing entry yields an empty
                    // display string, which the checks below handle.
                    JSONObject confJson = JsonUtil.optJsonObject(floatJson, "conf");
                    JSONObject userJson = JsonUtil.optJsonObject(confJson, "user_center");
                    JSONObject newsJson = JsonUtil.optJsonObject(confJson, "msg_center");
                    JSONObject giftJson = JsonUtil.optJsonObject(confJson, "gift_center");
                    JSONObject gameJson = JsonUtil.optJsonObject(confJson, "game_center");
                    JSONObject serviceJson = JsonUtil.optJsonObject(confJson, "server_center");
                    JSONObject forumJson = JsonUtil.optJsonObject(confJson, "game_forum");
                    String userDisplay = JsonUtil.optString(userJson, "display");
                    String newsDisplay = JsonUtil.optString(newsJson, "display");
                    String giftDisplay = JsonUtil.optString(giftJson, "display");
                    String gameDisplay = JsonUtil.optString(gameJson, "display");
                    String serviceDisplay = JsonUtil.optString(serviceJson, "display");
                    String forumDisplay = JsonUtil.optString(forumJson, "display");
                    // 用户中心
                    if (TextUtils.isEmpty(userDisplay)) {
                        config.setUcenterVisible(true);
                    } else if ("1".equals(userDisplay)) {
                        config.setUcenterVisible(true);
                    } else {
                        config.setUcenterVisible(false);
                    }
                    // 消息中心
                    if (TextUtils.isEmpty(newsDisplay)) {
                        config.setMsgVisible(false);
                    } else if ("1".equals(newsDisplay)) {
                        config.setMsgVisible(true);
                    } else {
                        config.setMsgVisible(false);
                    }
                    // 礼包中心
                    if (TextUtils.isEmpty(giftDisplay)) {
                        config.setGiftVisible(false);
                    } else if ("1".equals(giftDisplay)) {
                        config.setGiftVisible(true);
                    } else {
                        config.setGiftVisible(false);
                    }
                    // 游戏中心
                    if (TextUtils.isEmpty(gameDisplay)) {
                        config.setGameVisible(false);
                    } else if ("1".equals(gameDisplay)) {
                        config.setGameVisible(true);
                    } else {
                        config.setGameVisible(false);
                    }
                    // 客服中心
                    if (TextUtils.isEmpty(serviceDisplay)) {
                        config.setCsVisible(false);
                    } else if ("1".equals(serviceDisplay)) {
                        config.setCsVisible(true);
                    } else {
                        config.setCsVisible(false);
                    }
                    // 游戏论坛
                    if (TextUtils.isEmpty(forumDisplay)) {
                        config.setBbsVisible(false);
                    } else if ("1".equals(forumDisplay)) {
                        config.setBbsVisible(true);
                    } else {
                        config.setBbsVisible(false);
                    }
                }
            }

            // The saved UserInfo is filled from SdkSettings rather than from uinfoJson, so this
            // must follow the writes above. Auto logins add nothing to the store.
            if (!autoLogin) {
                UserInfo user = new UserInfo();
                user.setUserName(SdkSettings.getUserName(context));
                user.setVisitorName(SdkSettings.getUserVname(this.context));
                user.setPassword(SdkSettings.getUserPassword(context));
                UserInfoStore store = new UserInfoStore(context);
                store.saveUser(context, user);
                SdkLog.debug("[保存帐号]" + SdkSettings.getUserName(context));

            }

            // A "dialog" object opens a web page at target_url before the callback fires.
            // touch_back_close "2" passes false as keyBacked, and any other value, including a
            // missing one, passes true.
            if (data.has("dialog")) {
                JSONObject obj = JsonUtil.optJsonObject(data, "dialog");
                if (obj != null) {
                    String url = JsonUtil.optString(obj, "target_url");
                    String flag = JsonUtil.optString(obj, "touch_back_close");
                    boolean keyBacked = !"2".equals(flag);
                    SdkWebLauncher.showWebDialog(context, url, keyBacked, true, null);
                }
            }

            // Defaults to an empty string so the bundle always carries the app_active key.
            String app_active = "";
            if (data.has("app_active")) {
                app_active = JsonUtil.optString(data, "app_active");
            }

            // Bundle values are read back from SdkSettings, so they match what was just stored.
            // With a null callback, neither the bundle nor the success dialog is produced.
            if (callback != null) {
                Bundle b = new Bundle();
                b.putString("uid", SdkSettings.getUserId(context));
                b.putString("uname", SdkSettings.getUserName(context));
                b.putString("vname", SdkSettings.getUserVname(context));
                b.putString("token", SdkSettings.getUserToken(context));
                b.putString("app_active", app_active);
                // is_reg and loginType are read from the top-level response, not from data. A
                // missing is_reg is reported as false.
                if (!json.has("is_reg")) {
                    b.putBoolean("is_reg", false);
                } else {
                    boolean is_reg = JsonUtil.optBoolean(json, "is_reg");
                    b.putBoolean("is_reg", is_reg);
                }
                // A server-sent loginType string takes precedence. Otherwise the int is mapped:
                // 100105 to "account", 100103 to "tokent", 100104 to "phone". Any other int leaves
                // the key out of the bundle.
                if (!json.has("loginType")) {
                    switch (loginType) {
                        case 100105:
                            b.putString("loginType", "account");
                            break;
                        case 100103:
                            b.putString("loginType", "tokent");
                            break;
                        case 100104:
                            b.putString("loginType", "phone");
                            break;
                    }
                } else {
                    String type = JsonUtil.optString(json, "loginType");
                    b.putString("loginType", type);
                }

                // The success dialog opens only after onSuccess has returned.
                callback.onSuccess(b);
                showAccountDialog(context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail(loginParseErrorMsg);
            }
        }
    }

    /**
     * 显示登录成功提示弹框
     */
    private void showAccountDialog(Context context) {
        // The name is set after show(), taken from the vname currently stored in SdkSettings.
        AutoLoginSuccessDialog successDialog = new AutoLoginSuccessDialog(context);
        successDialog.show();
        successDialog.setName(SdkSettings.getUserVname(context));
    }

    /**
     * 获取用户名
     */
    public void getUserName(String result, SdkResultCallback callback) {
        // Uses the strict getters, so a missing data object or uname throws and is reported as a
        // failure. With a null callback the body is still parsed, but nothing is delivered.
        try {
            JSONObject json = new JSONObject(result);
            JSONObject data_json = json.getJSONObject("data");
            if (callback != null) {
                Bundle b = new Bundle();
                String uname = data_json.getString("uname");
                b.putString("uname", uname);
                callback.onSuccess(b);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            if (callback != null) {
                callback.onFail("获取用户名时发生错误");
            }
        }
    }

    /**
     * 获取支付信息
     */
    public void getPayInfo(String result, SdkResultCallback callback) {
        // The empty-string defaults keep all three keys in the bundle even when the server omits
        // them. data itself is required, and its absence fails with the payment error message.
        String url = "";
        String ext = "";
        String no = "";
        try {
            JSONObject json = new JSONObject(result);
            JSONObject data_json = json.getJSONObject("data");
            if (data_json.has("my_order_no")) {
                no = JsonUtil.optString(data_json, "my_order_no");
            }
            if (data_json.has("paycenter_url")) {
                url = JsonUtil.optString(data_json, "paycenter_url");
            }
            if (data_json.has("m_ext")) {
                ext = JsonUtil.optString(data_json, "m_ext");
            }
            if (callback != null) {
                Bundle b = new Bundle();
                b.putString("no", no);
                b.putString("url", url);
                b.putString("ext", ext);
                callback.onSuccess(b);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            if (callback != null) {
                callback.onFail("支付时发生错误");
            }
        }
    }

    /**
     * 获取帐号绑定的手机号
     */
    public void getBindMobile(String result, DataResultCallback callback) {
        // An empty or missing mobile counts as "no binding" and fails with a message asking for an
        // account that has a bound phone.
        try {
            JSONObject json = new JSONObject(result);
            JSONObject data_json = JsonUtil.optJsonObject(json, "data");
            String mobile = JsonUtil.optString(data_json, "mobile");
            if (!TextUtils.isEmpty(mobile)) {
                if (callback != null) {
                    Bundle b = new Bundle();
                    b.putString("mobile", mobile);
                    callback.onSuccess(b);
                }
            } else if (callback != null) {
                callback.onFail("该帐号没有绑定信息，请输入已绑定手机号的帐号");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail("获取绑定信息时，数据解析失败");
        }
    }

    /**
     * 获取用户的认证信息
     */
    public void getRealNameInfo(String result, DataResultCallback callback) {
        // Missing fields get whatever defaults JsonUtil's opt helpers return. Any exception, not
        // only JSONException, becomes onFail, and the bundle is logged before it is delivered.
        try {
            JSONObject json = new JSONObject(result);
            JSONObject data_json = JsonUtil.optJsonObject(json, "data");
            boolean hasNameAuth = JsonUtil.optBoolean(data_json, "hasNameAuth");
            boolean isAdult = JsonUtil.optBoolean(data_json, "isAdult");
            int age = JsonUtil.optInt(data_json, "age");
            boolean hasGuard = JsonUtil.optBoolean(data_json, "hasGuard");

            Bundle b = new Bundle();
            b.putBoolean("hasNameAuth", hasNameAuth);
            b.putBoolean("isAdult", isAdult);
            b.putBoolean("hasGuard", hasGuard);
            b.putInt("age", age);
            LogUtil.info("当前用实名信息：" + b.toString());
            callback.onSuccess(b);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("获取用户实名信息是发生错误");
        }
    }

    /**
     * 获取用户的充值限额
     */
    public void getUnderageAmount(String result, DataResultCallback callback) {
        // Delivers the single amount value under the key "amount". Any exception becomes onFail.
        try {
            JSONObject json = new JSONObject(result);
            JSONObject data_json = JsonUtil.optJsonObject(json, "data");
            int amount = JsonUtil.optInt(data_json, "amount");
            Bundle b = new Bundle();
            b.putInt("amount", amount);
            callback.onSuccess(b);
        } catch (Exception exception) {
            exception.printStackTrace();
            callback.onFail("获取未成年用户的每日金额限额，发生错误");
        }
    }

    /**
     * 处理平台初始化返回值
     */
    public void handleInitResult(String result, HttpCallBack callBack) {
        // Handles four independent sections: url, authConf, dialogQuit and topScroll. A missing
        // section resets its stored values, so settings from an earlier init do not linger. Any
        // exception fails with initErrorCode. getString followed by new JSONObject accepts a
        // section either as a nested object or as a string holding JSON.
        try {
            JSONObject root = new JSONObject(result);
            if (root.has("url")) {
                // 解析URL集合
                String urls = root.getString("url");
                JSONObject urlJson = new JSONObject(urls);

                // Both parsers read the same url object. The sidebar URLs are parsed before the
                // API URLs.
                ApiUrls.parseSideBarUrls(urlJson);
                ApiUrls.parseApiUrls(urlJson);
            }
            // Without authConf, login and pay checks and all three notices are turned off, and
            // both close flags are set to true. The notice times and the minor payment maximum are
            // not reset and keep their earlier values.
            if (!root.has("authConf")) {
                SdkSettings.setLoginAuthed(context, false);
                SdkSettings.setPayAuthed(context, false);
                SdkSettings.setAuthNoticeShown(context, false);
                SdkSettings.setAdultNoticeShown(context, false);
                SdkSettings.setPayNoticeShown(context, false);
                SdkSettings.setNoAuthClose(context, true);
                SdkSettings.setNoAdultClose(context, true);

            } else {
                // 防沉迷数据保存
                String auth = root.getString("authConf");
                JSONObject authConf = new JSONObject(auth);
                // Server keys map to differently named settings: isPlayAuth is stored as pay
                // authed, isPlayNotice as pay notice, and noAdultPlayMax as the minor payment
                // maximum.
                boolean isLoginAuth = JsonUtil.optBoolean(authConf, "isLoginAuth");
                boolean isPlayAuth = JsonUtil.optBoolean(authConf, "isPlayAuth");
                boolean isAuthNotice = JsonUtil.optBoolean(authConf, "isAuthNotice");
                boolean isNoAdultNotice = JsonUtil.optBoolean(authConf, "isNoAdultNotice");
                boolean isPlayNotice = JsonUtil.optBoolean(authConf, "isPlayNotice");
                int noAuthNoticeTime = JsonUtil.optInt(authConf, "noAuthNoticeTime");
                int noAdultNoticeTime = JsonUtil.optInt(authConf, "noAdultNoticeTime");
                int noAdultPlayMax = JsonUtil.optInt(authConf, "noAdultPlayMax");
                boolean isNoAuthClose = JsonUtil.optBoolean(authConf, "isNoAuthClose");
                boolean isNoAdultClose = JsonUtil.optBoolean(authConf, "isNoAdultClose");

                SdkSettings.setLoginAuthed(context, isLoginAuth);
                SdkSettings.setPayAuthed(context, isPlayAuth);
                SdkSettings.setAuthNoticeShown(context, isAuthNotice);
                SdkSettings.setAdultNoticeShown(context, isNoAdultNotice);
                SdkSettings.setPayNoticeShown(context, isPlayNotice);
                SdkSettings.setAuthNoticeTime(context, noAuthNoticeTime);
                SdkSettings.setAdultNoticeTime(context, noAdultNoticeTime);
                SdkSettings.setNoAdultPayMax(context, noAdultPlayMax);
                SdkSettings.setNoAuthClose(context, isNoAuthClose);
                SdkSettings.setNoAdultClose(context, isNoAdultClose);
            }
            // The quit dialog is stored as raw JSON text for later use, and cleared to an empty
            // string when absent. If dialogQuit exists but is not an object, nothing is written
            // and the old value stays.
            if (!root.has("dialogQuit")) {
                SdkSettings.setExitGameData(context, "");
            } else {
                JSONObject dialog = JsonUtil.optJsonObject(root, "dialogQuit");
                if (dialog != null) {
                    // 直接保存该数据
                    SdkSettings.setExitGameData(context, dialog.toString());
                }
            }

            // 顶部跑马灯
            if (!root.has("topScroll")) {
                SdkSettings.setScrollMessageText(context, "");
                SdkSettings.setScrollMessageUrl(context, "");
            } else {
                // Only a missing topScroll clears both values. If it is present but content or url
                // is empty, that value keeps its earlier setting.
                JSONObject scroll = JsonUtil.optJsonObject(root, "topScroll");
                if (scroll != null) {
                    String text = JsonUtil.optString(scroll, "content");
                    String url = JsonUtil.optString(scroll, "url");
                    if (!TextUtils.isEmpty(text)) {
                        SdkSettings.setScrollMessageText(context, text);
                    }
                    if (!TextUtils.isEmpty(url)) {
                        SdkSettings.setScrollMessageUrl(context, url);
                    }
                }
            }

            // Success carries only a fixed text, because all parsed data has already been stored.
            callBack.onSuccess("自营SDK初始化完成");
        } catch (Exception e1) {
            e1.printStackTrace();
            callBack.onFail(initErrorCode, platformInitErrorMsg);
        }
    }

    /**
     * 解析游戏列表
     */
    public List<GameBean> parseGameList(String result) {

        // Returns null for empty input, a parse error, display_type 1, or any type other than 2.
        // Only type 2 returns a list. For example, type 2 with app_game_1 and app_game_3 gives a
        // two-item list in that order.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                int display_type = JsonUtil.optInt(json, "display_type");
                if (display_type == 1) {
                    // 大图
                    ApiUrls.exitImageUrl = JsonUtil.optString(json, "image_url");
                    ApiUrls.exitTargetUrl = JsonUtil.optString(json, "target_url");
                    return null;
                } else if (display_type == 2) {
                    List<GameBean> list = new ArrayList<>();
                    // There are at most three fixed slots, added in key order; absent slots are
                    // skipped.
                    if (json.has("app_game_1")) {
                        // 添加第一款游戏
                        addGameItem(list, "app_game_1", json);
                    }
                    if (json.has("app_game_2")) {
                        // 添加第二款游戏
                        addGameItem(list, "app_game_2", json);
                    }
                    if (json.has("app_game_3")) {
                        // 添加第三款游戏
                        addGameItem(list, "app_game_3", json);
                    }
                    return list;
                } else {
                    return null;
                }
            } catch (JSONException e) {
                // A failure in any slot discards the games already collected, and the method falls
                // through to return null.
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Reparses the slot's text as a JSON object. If that fails, the JSONException propagates to
     * parseGameList and cancels the whole list. Missing fields get JsonUtil's default strings.
     */
    private void addGameItem(List<GameBean> list, String key, JSONObject json) throws JSONException {
        GameBean game = new GameBean();
        JSONObject gameJson = new JSONObject(JsonUtil.optString(json, key));
        // 解析
        game.setAppName(JsonUtil.optString(gameJson, "app_name"));
        game.setCategoryName(JsonUtil.optString(gameJson, "category_name"));
        game.setIconUrl(JsonUtil.optString(gameJson, "app_icon"));
        game.setDownloadUrl(JsonUtil.optString(gameJson, "dow_url"));
        list.add(game);
    }
}
