/*
 * Holds the SDK's server addresses as public static strings that every caller in the process
 * shares and may overwrite. The init and collector addresses start with fixed values. The business
 * addresses start empty and are filled only when a server response is passed to the update
 * methods. Each update method reads one section of that response and routes every field through
 * pickUrl, so a key that is absent or empty keeps the current value.
 */
package com.zalrinex.sdk.remote.http;

import android.text.TextUtils;

import com.zalrinex.sdk.m.utils.MLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：SDK所有服务器请求地址管理列
 *
 */
public class ApiUrls {

    /*---------------------------------------常用相关------------------------------------------*/

    //sdk初始化
    public static String initUrl = "https://sdkapi.vendor.example/api/v1/sy/init";

    /*---------------------------------------采集器相关------------------------------------------*/

    //sdk采集
    public static String deviceUrl = "https://logapi.vendor.example/api/v1/device/index";

    /**
     * Target of the run reports sent by SdkApiClient.reportSdkRun and reportSdkRunWithCallback;
     * updateCollectUrls can replace it from collect.sdkRun.
     */
    public static String sdkRunUrl = "https://logapi.vendor.example/api/v1/sdkRun/index";

    /**
     * Target of SdkApiClient.reportSdkError; replaceable from collect.sdkEx.
     */
    public static String sdkExUrl = "https://logapi.vendor.example/api/v1/sdkEx/index";

    /*---------------------------------------采集器相关------------------------------------------*/

    //需要初始化之后才请求的接口

    //上报角色信息
    public static String roleUrl = "";

    //创建订单
    public static String createOrderUrl = "";

    //查询订单
    public static String queryOrderUrl = "";

    //登陆sdk渠道
    public static String loginUrl = "";

    //使用礼包码
    public static String giftCodeUrl = "";

    /**
     * Empty until updateApiUrls finds url.api.user.activeCode; while empty,
     * SdkApiClient.verifyActiveCode fails at once with code 404.
     */
    public static String activeCodeUrl = "";

    //检测更新
    public static String checkUpdateUrl = "";

    //客服信息
    public static String customerServiceUrl = "";

    //超级vip信息
    public static String superVipUrl = "";

    //帮助中心信息
    public static String helpUrl = "";

    /**
     * 更新数据采集配置
     */
    public static void updateCollectUrls(JSONObject object) throws JSONException {
        // Without a "collect" key, no address changes.
        if(object.has("collect")) {
            // The section is read as a string and parsed again, so it can arrive as an embedded
            // JSON string; updateBarUrls instead demands a real object.
            JSONObject collect = new JSONObject(object.getString("collect"));

            deviceUrl = pickUrl(collect, "device", deviceUrl);

            roleUrl = pickUrl(collect, "role", roleUrl);

            sdkExUrl = pickUrl(collect, "sdkEx", sdkExUrl);

            sdkRunUrl = pickUrl(collect, "sdkRun", sdkRunUrl);

            // Must run after the sdkRunUrl update above, because it falls back to the new
            // sdkRunUrl. logUrl therefore always ends equal to sdkRunUrl: with {"sdkRun":""},
            // logUrl takes the unchanged sdkRunUrl, whatever it held before.
            com.zalrinex.sdk.core.api.ApiUrls.logUrl = pickUrl(collect, "sdkRun", ApiUrls.sdkRunUrl);

        }
    }

    //更新客服相关
    public static void updateBarUrls(JSONObject object) throws JSONException {
        if(object.has("bar")) {
            // getJSONObject throws JSONException if "bar" is present but is not an object.
            JSONObject bar = object.getJSONObject("bar");

            customerServiceUrl = pickUrl(bar, "customerService", customerServiceUrl);

            superVipUrl = pickUrl(bar, "superVip", superVipUrl);

            helpUrl = pickUrl(bar, "help", helpUrl);

        }
    }

    //更新业务接口地址相关
    public static void updateApiUrls(JSONObject object) throws JSONException{
        // Addresses are read from url.api.user.login/giftCode/activeCode, url.api.order.createOrder/
        // queryOrder and url.api.checkUpdate. A
        // missing level leaves the current values unchanged. A level that is present but not an
        // object throws JSONException.
        if(object.has("url")) {
            JSONObject jsonObject =  object.getJSONObject("url");
            if(jsonObject.has("api")) {

                JSONObject api = jsonObject.getJSONObject("api");
                if(api.has("user")) {

                    JSONObject user = api.getJSONObject("user");

                    loginUrl = pickUrl(user, "login", loginUrl);

                    giftCodeUrl = pickUrl(user, "giftCode", giftCodeUrl);

                    activeCodeUrl = pickUrl(user, "activeCode", activeCodeUrl);
                }

                if(api.has("order")) {

                    JSONObject order = api.getJSONObject("order");

                    createOrderUrl = pickUrl(order, "createOrder", createOrderUrl);

                    queryOrderUrl = pickUrl(order, "queryOrder", queryOrderUrl);
                }

                // checkUpdate sits directly under url.api, not under user or order, and is read
                // whether or not those two sections exist.
                checkUpdateUrl = pickUrl(api, "checkUpdate", checkUpdateUrl);
            }
        }
    }

    //提取更新链接地址
    public static String pickUrl(JSONObject object, String key, String oldUrl) throws JSONException {
        if(object != null){
            // An empty value counts as "no update", so the server cannot clear an address to the
            // empty string.
            if(object.has(key) && !TextUtils.isEmpty(object.getString(key))){
                MLog.printDebug("MReqUrls",key+"有更新！新地址："+object.getString(key));
                return object.getString(key);
            }
        }
        // Also reached when object is null, so callers get the old address back instead of an
        // exception.
        return oldUrl;
    }
}
