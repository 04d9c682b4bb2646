/*
 * Holds every server endpoint as a mutable static string that ApiRequest reads at the moment it
 * sends. All start empty except logUrl, which has a built-in default, and agreementUrl, which
 * starts null. parseApiUrls and parseSideBarUrls copy addresses from a configuration JSON through
 * getUrlOrDefault, so an absent or empty key leaves the current value in place. Parsing has to run
 * before requests that depend on these endpoints, otherwise those requests fail through
 * ApiRequest's 404 path.
 */
package com.zalrinex.sdk.core.api;

import android.text.TextUtils;

import com.zalrinex.sdk.framework.utils.JsonUtil;
import com.zalrinex.sdk.s.core.util.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 请求大全
 */
public class ApiUrls {
    public static String logUrl = "https://logapi.gamesdk.example/api/v1/sdkRun/index";
    //用户模块
    public static String loginUrl = "";
    public static String mobileQuickLoginUrl = "";
    public static String accessTokenLoginUrl = "";
    public static String getUnameUrl = "";
    public static String userInfoUrl = "";
    public static String regAccountUrl = "";
    public static String regMobileUrl = "";
    public static String mobileCodeUrl = "";
    public static String findPwdVerifyUserUrl = "";
    public static String findPwdUrl = "";
    public static String idConfirmInfoUrl = "";
    public static String guardConfirmInfoUrl = "";

    //支付
    public static String createOrderUrl = "";
    public static String queryOrderUrl = "";
    public static String currechUrl ="";

    //sideBar
    public static String goToPlayUrl = "";
    public static String sidebarUrl = "";
    public static String userCenterUrl = "";
    public static String msgUrl = "";
    public static String gameGiftUrl = "";
    public static String gameCenterUrl = "";
    public static String customerServiceUrl = "";
    public static String extraUrl = "";
    public static String helpUrl = "";
    public static String nameAuthUrl = "";
    public static String userVerifiedUrl = "";
    public static String superVipUrl = "";
    public static String exitImageUrl = "";
    /**
     * No initializer, so this stays null, not empty, until a non-empty agreement key is parsed.
     */
    public static String agreementUrl ;
    public static String exitTargetUrl = "";

    /**api属性
     * @param data
     * @throws JSONException
     */
    public static void parseApiUrls(JSONObject data) throws JSONException {
        // A null object is ignored and each section is optional; a field is only overwritten when
        // its key holds a non-empty string, so a second parse merges into the current values
        // rather than resetting them.
        if(data != null){
            if(data.has("api")) {
                JSONObject api = JsonUtil.optJsonObject(data, "api");
                if(api.has("user")) {
                    // getJSONObject throws JSONException if user is present but not an object,
                    // which ends the parse; fields already assigned keep their new values and
                    // later sections stay unchanged.
                    JSONObject user = api.getJSONObject("user");

                    loginUrl = getUrlOrDefault(user, "login", loginUrl);
                    accessTokenLoginUrl = getUrlOrDefault(user, "accessTokenLogin", accessTokenLoginUrl);
                    mobileQuickLoginUrl = getUrlOrDefault(user, "mobileQuickLogin", mobileQuickLoginUrl);
                    regAccountUrl = getUrlOrDefault(user, "regAccount", regAccountUrl);
                    regMobileUrl = getUrlOrDefault(user, "regMobile", regMobileUrl);
                    getUnameUrl = getUrlOrDefault(user, "getUname", getUnameUrl);

                    findPwdUrl = getUrlOrDefault(user, "findPwd", findPwdUrl);
                    findPwdVerifyUserUrl = getUrlOrDefault(user, "findPwdVerifyUser", findPwdVerifyUserUrl);
                    idConfirmInfoUrl = getUrlOrDefault(user, "idConfirmInfo", idConfirmInfoUrl);
                    guardConfirmInfoUrl = getUrlOrDefault(user, "guardConfirmInfo", guardConfirmInfoUrl);

                }
                if(api.has("smsCode")) {
                    JSONObject smsCode = api.getJSONObject("smsCode");
                    mobileCodeUrl = getUrlOrDefault(smsCode, "mobileCode", mobileCodeUrl);
                }
                if(api.has("order")) {
                    JSONObject order = JsonUtil.optJsonObject(api, "order");
                    createOrderUrl = getUrlOrDefault(order, "createOrder", createOrderUrl);
                    queryOrderUrl = getUrlOrDefault(order, "queryOrder", queryOrderUrl);
                }
                // currech is read straight from the api object as a string, not from a nested
                // section like the others.
                if(api.has("currech")) {
                    currechUrl = getUrlOrDefault(api, "currech", currechUrl);
                }
            }
        }
    }

    /**sideBar属性
     * @param data
     * @throws JSONException
     */
    public static void parseSideBarUrls(JSONObject data) throws JSONException {
        // Unlike parseApiUrls, data must not be null here; sideBar and play are top-level keys of
        // data, not children of api.
        if(data.has("sideBar")){
            JSONObject sideBar = data.getJSONObject("sideBar");
            if(sideBar != null) {
                gameGiftUrl = getUrlOrDefault(sideBar, "gameGift", gameGiftUrl);
                helpUrl = getUrlOrDefault(sideBar, "help", helpUrl);
                userCenterUrl = getUrlOrDefault(sideBar, "userCenter", userCenterUrl);
                msgUrl = getUrlOrDefault(sideBar, "msg", msgUrl);
                customerServiceUrl = getUrlOrDefault(sideBar, "customerService", customerServiceUrl);

                gameCenterUrl = getUrlOrDefault(sideBar, "gameCenter", gameCenterUrl);
                userVerifiedUrl = getUrlOrDefault(sideBar, "userVerified", userVerifiedUrl);
                nameAuthUrl = getUrlOrDefault(sideBar, "nameAuth", nameAuthUrl);
                superVipUrl = getUrlOrDefault(sideBar, "superVip", superVipUrl);
                agreementUrl = getUrlOrDefault(sideBar, "agreement", agreementUrl);
                sidebarUrl = getUrlOrDefault(sideBar, "sidebar", sidebarUrl);
                extraUrl = getUrlOrDefault(sideBar, "extra", extraUrl);
            }
        }
        // play is handled independently of sideBar, and only goToPlay is read from it.
        if(data.has("play")){
            JSONObject play = data.getJSONObject("play");
            //设置跳转机制
            goToPlayUrl = getUrlOrDefault(play, "goToPlay", goToPlayUrl);
        }
    }


    /**
     * Returns the key's string when the object is non-null, has the key and the value is
     * non-empty; otherwise returns defUrl unchanged. Example: with defUrl "" both {"login":""} and
     * a missing login key give "". Each accepted address is logged with its key.
     */
    public static String getUrlOrDefault(JSONObject jsonObject, String key, String defUrl) throws JSONException {
        if (jsonObject != null && jsonObject.has(key) && !TextUtils.isEmpty(jsonObject.getString(key))) {
            SdkLog.info( key + "有更新！新地址：" + jsonObject.getString(key));
            return jsonObject.getString(key);
        } else {
            return defUrl;
        }
    }
}
