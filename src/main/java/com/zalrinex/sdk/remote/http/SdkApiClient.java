/*
 * Builds the parameter map for each SDK server call and hands it to one of two private senders,
 * which wrap it in an HttpRequest on the instance's HttpClient. Addresses are read from ApiUrls at
 * the moment of the call. Calls made before the ApiUrls update methods have run therefore use
 * whatever value is current, which is empty for business endpoints. sendRequest adds common
 * parameters and never checks the address. doRequestGet, used by the gift and activation code
 * calls, adds game pid parameters instead and fails through the callback when its address is
 * empty. The role, run and error reports pass inline callbacks that only print the outcome.
 */
package com.zalrinex.sdk.remote.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalrinex.sdk.framework.http.HttpCallBack;
import com.zalrinex.sdk.framework.http.HttpClient;
import com.zalrinex.sdk.framework.http.HttpRequest;
import com.zalrinex.sdk.framework.model.game.GameDataStore;
import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.framework.utils.LogUtil;
import com.zalrinex.sdk.framework.utils.SignUtil;
import com.zalrinex.sdk.config.model.MConfigManager;
import com.zalrinex.sdk.m.utils.MLog;

import java.util.HashMap;

/**
 * 描述: sdk远程服务器接口请求统一管理
 *
 */
public class SdkApiClient {

    /**
     * Used by every parameter builder below to read stored game and device values.
     */
    private Context context;
    /**
     * Created once per SdkApiClient and reused by both senders for every request.
     */
    private HttpClient httpClient;

    public SdkApiClient(Context context) {
        this.context = context;
        httpClient = new HttpClient(context);
    }

    /**
     * 上报device
     */
    public void reportDeviceInfo(HttpCallBack callBack, boolean showLoading) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sdk_ver", GameDataStore.getSdkVersion(context));
        params.put("package_name", context.getPackageName());
        params.put("mac", CommonUtil.getMacAddress(context));
        params.put("imei", CommonUtil.getPhoneIMEI(context));
        // Screen pixel counts become strings by concatenation with "".
        params.put("wpi", CommonUtil.getWpixels(context) + "");
        params.put("hpi", CommonUtil.getHpixels(context) + "");
        params.put("device_brand", CommonUtil.getManufacturer());
        params.put("device_model", CommonUtil.getModel());
        params.put("net", CommonUtil.getNetWorkTypeName(context));
        params.put("os_ver", CommonUtil.getOSVersion());
        params.put("client", "android");

        // deviceUrl can be replaced by ApiUrls.updateCollectUrls from collect.device.
        sendRequest("POST", ApiUrls.deviceUrl, params, showLoading, callBack);
    }

    /**
     * 初始化sdk
     */
    public void initSdk(HttpCallBack callBack, boolean showLoading) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mac", CommonUtil.getMacAddress(context));
        params.put("imei", CommonUtil.getPhoneIMEI(context));
        params.put("sdk_ver", GameDataStore.getSdkVersion(context));
        params.put("app_ver", CommonUtil.getAppInfo(context).getVersionName());
        params.put("app_vercode", CommonUtil.getAppInfo(context).getVersionCode() + "");
        params.put("client", "android");

        // initUrl is not touched by any of the ApiUrls update methods, so init always goes to its
        // fixed address.
        sendRequest("POST", ApiUrls.initUrl, params, showLoading, callBack);
    }

    /**
     * 执行登陆
     */
    public void partnerLogin(String data, HttpCallBack callBack, boolean showLoading) {
        HashMap<String, String> params = new HashMap<String, String>();
        //渠道登陆返回的data
        params.put("partner_login_data", data);
        // loginUrl stays empty until ApiUrls.updateApiUrls has run, and sendRequest sends to it
        // even when it is empty.
        sendRequest("POST", ApiUrls.loginUrl, params, showLoading, callBack);
    }

    /**
     * 执行下单
     */
    public void createOrder(HashMap<String, String> params, String payData,boolean showLoading, HttpCallBack callBack) {
        // Renames the game's order keys to the server's names, e.g. "money" becomes "amt" and
        // "order_no" becomes "game_order_no". A key missing from params puts a null value into
        // data.
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("amt", params.get("money"));
        data.put("game_order_no", params.get("order_no"));
        data.put("goods_name", params.get("order_name"));
        data.put("game_ext", params.get("order_ext"));
        data.put("role_id", params.get("role_id"));
        data.put("role_name", params.get("role_name"));
        data.put("role_level", params.get("role_level"));
        data.put("server_id", params.get("server_id"));
        data.put("server_name", params.get("server_name"));
        data.put("access_token", GameDataStore.getUserToken(context));
        data.put("partner_pay_data",payData);
        data.put("client", "android");
        // Unlike the other calls, the version here comes from MConfigManager rather than
        // GameDataStore.
        data.put("sdk_ver", MConfigManager.getSdkVersion(context));

        sendRequest("POST", ApiUrls.createOrderUrl, data, showLoading, callBack);
    }

    /**
     * 提交角色信息
     */
    public void submitRoleInfo(final String action, String roleInfo, boolean showLoading) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", action);
        params.put("client", "android");
        params.put("role_info", roleInfo);
        params.put("access_token", GameDataStore.getUserToken(context));

        // roleUrl is empty until updateCollectUrls sets it from collect.role. The result is only
        // printed and is not returned to the caller.
        sendRequest("POST", ApiUrls.roleUrl, params, showLoading, new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                System.out.println(action + "角色提交成功");
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                System.out.println(action + "角色提交失败");
            }
        });
    }


    /**
     * 使用礼包码
     *
     */
    public void verifyGiftCode(String code, boolean showLoading, HttpCallBack callBack) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Unix time in whole seconds; for example 1234567 ms gives "1234".
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        params.put("gid", GameDataStore.getGameId(context));
        params.put("pid", GameDataStore.getGamePid(context));
        params.put("access_token", GameDataStore.getUserToken(context));
        params.put("code_id", code);
        // Passing "GET" makes doRequestGet take its getRequest branch; an empty giftCodeUrl ends
        // in onFail(404, ...) and no request is sent.
        doRequestGet("GET", ApiUrls.giftCodeUrl, params, showLoading, callBack);
    }

    /**
     * 使用激活码
     *
     */
    public void verifyActiveCode(String gift_id, String code, boolean showLoading, HttpCallBack callBack) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        params.put("gid", GameDataStore.getGameId(context));
        params.put("pid", GameDataStore.getGamePid(context));
        params.put("access_token", GameDataStore.getUserToken(context));
        // The gift id goes out as code_id and the entered code as active_code, the same code_id
        // key that verifyGiftCode uses for its code.
        params.put("code_id", gift_id);
        params.put("active_code", code);

        doRequestGet("GET", ApiUrls.activeCodeUrl, params, showLoading, callBack);
    }


    /**
     * Fire-and-forget run report: loading is never shown and the caller gets no result; run_id
     * ties these reports together.
     */
    public void reportSdkRun(final String action) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("run_id", GameDataStore.getSdkRunID(context));
        params.put("action", action);
        params.put("sdk_ver", GameDataStore.getSdkVersion(context));

        sendRequest("POST", ApiUrls.sdkRunUrl, params, false, new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                System.out.println(action + "提交成功");
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                System.out.println(action + "提交失败");
            }
        });
    }

    /**
     * Inside the callback's onFail, errorMsg names the server's message, which shadows this
     * parameter; the printed text uses only action.
     */
    public void reportSdkError(final String action, final String errorMsg) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("error_msg", errorMsg);
        params.put("action", action);
        params.put("sdk_ver", GameDataStore.getSdkVersion(context));
        sendRequest("POST", ApiUrls.sdkExUrl, params, false, new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                System.out.println(action + "提交成功");
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                System.out.println(action + "提交失败");
            }
        });
    }

    /**
     * 上报sdkrun 带回调
     */
    public void reportSdkRunWithCallback(final String action, HttpCallBack callBack) {
        // Same payload and address as reportSdkRun, but the caller's callback receives the
        // outcome.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("run_id", GameDataStore.getSdkRunID(context));
        params.put("action", action);
        params.put("sdk_ver", GameDataStore.getSdkVersion(context));

        sendRequest("POST", ApiUrls.sdkRunUrl, params, false, callBack);
    }


    /**
     * 检测更新
     */
    public void checkUpdate(boolean showLoading, HttpCallBack callBack) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sdk_ver", GameDataStore.getSdkVersion(context));

        // Goes through sendRequest, so there is no empty-address check; "GET" selects the
        // getRequest branch.
        sendRequest("GET", ApiUrls.checkUpdateUrl, params, showLoading, callBack);
    }

    /**
     * 提交请求，上报请求体
     *
     * @param requestMethod 请求方法
     * @param url           请求url
     * @param params        公共参数
     * @param callBack      回调接口
     * @param showLoading   是否显示进度框
     */
    private void sendRequest(String requestMethod, String url,
                             HashMap<String, String> params, boolean showLoading, HttpCallBack callBack) {

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(url);
        // The map returned by SignUtil.addCommonParams, not the caller's map, is what gets sent.
        httpRequest.setParams(SignUtil.addCommonParams(context, params));//添加公共参数
        httpRequest.setShowLoading(showLoading);
        httpRequest.setTag("");
        // The shared client's logging is switched to the current MLog.debugEnabled before every
        // request, so a later change to the flag affects the next call.
        httpClient.setLogEnabled(MLog.debugEnabled);

        // The comparison is exact and case-sensitive: only "POST" posts, and any other value,
        // including "post", is sent as GET.
        if (!"POST".equals(requestMethod)) {
            httpClient.getRequest(httpRequest, callBack);
        } else {
            httpClient.postRequest(httpRequest, callBack);
        }
    }


    // 地址为空时直接回调失败；参数带游戏pid签名
    private void doRequestGet(String requestMethod, String url, HashMap<String, String> params, boolean showLoading, HttpCallBack callBack) {
        if (!TextUtils.isEmpty(url)) {
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setUrl(url);
            httpRequest.setParams(SignUtil.addGamePidParams(context, params));
            httpRequest.setShowLoading(showLoading);
            httpRequest.setTag("");
            httpClient.setLogEnabled(MLog.debugEnabled);
            if (!"POST".equals(requestMethod)) {
                httpClient.getRequest(httpRequest, callBack);
            } else {
                httpClient.postRequest(httpRequest, callBack);
            }
        } else {
            // The failure is delivered at once on the caller's thread, before anything is logged.
            callBack.onFail(404, "url为空");
            LogUtil.error(this.getClass().getName() + " : " + "------------>url为空");
        }
    }
}
