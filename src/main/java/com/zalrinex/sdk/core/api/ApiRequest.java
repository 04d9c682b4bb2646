/*
 * Builds and sends the SDK's account, SMS, password, order, identity and run-log requests, each
 * assembling a string map from its arguments and from values stored in SdkSettings. Login and
 * registration data is packed into JSON, with passwords MD5-hashed first, then encrypted into one
 * uinfo field. Every public method hands its map to one of three private senders. The senders
 * differ only in which SignUtil helper turns the map into the parameters actually sent. Endpoints
 * come from the static fields in ApiUrls, so a request made before those fields are filled fails
 * through its callback instead of reaching the network.
 */
package com.zalrinex.sdk.core.api;

import android.content.Context;
import android.text.TextUtils;

import com.zalrinex.sdk.framework.crypto.CryptoHelper;
import com.zalrinex.sdk.framework.http.HttpCallBack;
import com.zalrinex.sdk.framework.http.HttpClient;
import com.zalrinex.sdk.framework.http.HttpRequest;
import com.zalrinex.sdk.framework.pay.PayInfoBean;
import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.framework.utils.SignUtil;
import com.zalrinex.sdk.s.core.config.SdkSettings;
import com.zalrinex.sdk.s.core.util.Md5Util;
import com.zalrinex.sdk.s.core.util.SdkLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 请求
 */
public class ApiRequest {
    /**
     * One client per ApiRequest, shared by every call; its log flag is reset from SdkLog.enabled
     * right before each send, so toggling logging takes effect on the next request.
     */
    private HttpClient httpClient;
    private SignUtil paramsBuilder;
    /**
     * Needed for encryption, settings, device-id and string-resource lookups; every request method
     * reads it.
     */
    private Context context;

    public ApiRequest(Context context) {
        this.context = context;
        httpClient = new HttpClient(context);
        paramsBuilder = new SignUtil();
    }

    /**
     * 登陆
     */
    public void login(String username, String password, HttpCallBack callBack, boolean showLoading, String tag) {
        HashMap<String, String> params = new HashMap<>();

        //uinfo
        try {
            // The account name and an MD5 hex of the password go into one JSON object, which is
            // encrypted as a whole and sent as the single uinfo field; the plain password never
            // enters params.
            JSONObject objUinfo = new JSONObject();
            objUinfo.put("uname", username);
            String psd = Md5Util.md5(password);
            objUinfo.put("password", psd);

            String uinfo = CryptoHelper.encryptWithGameKey(context,objUinfo.toString());
            SdkLog.debug("uinfo = " + uinfo);
            params.put("uinfo", uinfo);

        } catch (Exception e) {
            SdkLog.debug("登录加密出错");
            e.printStackTrace();
        }

        // An empty or null tag is replaced by a localized waiting text looked up by resource name,
        // so the loading prompt always has text.
        if (TextUtils.isEmpty(tag)) {
            tag = CommonUtil.getStringByName("maya_tips_waiting", context);
        }
        sendRequest("POST", ApiUrls.loginUrl, params, showLoading, tag, callBack);
    }


    /**
     * 请求用户信息
     * @param callBack
     * @param showLoading
     */
    public void requestUserInfo(HttpCallBack callBack, boolean showLoading) {
        // No call-specific fields; everything sent comes from what SignUtil.addCommonParams adds
        // to the empty map.
        HashMap<String, String> params = new HashMap<>();
        sendRequest("POST", ApiUrls.userInfoUrl, params, showLoading, "", callBack);
    }


    /**
     * 使用 access_token 登录
     *
     * @param username
     * @param vname
     * @param token
     * @param callBack
     * @param showLoading
     * @param tag
     */
    public void verifyNameWithToken(String username, String vname,String token, HttpCallBack callBack, boolean showLoading, String tag) {
        HashMap<String, String> params = new HashMap<>();
        // Unlike login, only uname and vname are encrypted, and no password is involved; the token
        // travels as a plain access_token field next to uinfo.
        JSONObject objUinfo = new JSONObject();
        try {
            objUinfo.put("uname", username);
            objUinfo.put("vname", vname);
            String uinfo =  CryptoHelper.encryptWithGameKey(context,objUinfo.toString());
            params.put("uinfo", uinfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("access_token",token);
        sendRequest("POST", ApiUrls.accessTokenLoginUrl, params, showLoading, tag, callBack);
    }


    /**
     * 手机验证码快捷登录
     *
     * @param mobile
     * @param code
     * @param callBack
     * @param showLoading
     * @param tag
     */
    public void mobileQuickLogin(String mobile, String code, HttpCallBack callBack, boolean showLoading, String tag) {
        HashMap<String, String> params = new HashMap<>();

        // Only the phone number is encrypted into uinfo; the SMS code is added outside the
        // encrypted block as code.
        JSONObject objUinfo = new JSONObject();

        try {
            objUinfo.put("mobile", mobile);
            String uinfo =  CryptoHelper.encryptWithGameKey(context,objUinfo.toString());
            params.put("uinfo", uinfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("code",code);
        sendRequest("POST", ApiUrls.mobileQuickLoginUrl, params, showLoading, tag, callBack);
    }


    /**
     * 注册
     *
     * @param username
     * @param password
     * @param callBack
     */
    public void register(String username, String password, HttpCallBack callBack, boolean showLoading) {
        HashMap<String, String> params = new HashMap<>();

        //uinfo
        try {
            // Same uinfo layout as login, but a failure here is dropped without logging and the
            // request is still sent without uinfo; tag is always empty.
            JSONObject objUinfo = new JSONObject();
            objUinfo.put("uname", username);
            String psd = Md5Util.md5(password);
            objUinfo.put("password", psd);

            String uinfo = CryptoHelper.encryptWithGameKey(context,objUinfo.toString());
            SdkLog.debug("uinfo = " + uinfo);
            params.put("uinfo", uinfo);

        } catch (Exception e) {
        }

        sendRequest("POST", ApiUrls.regAccountUrl, params, showLoading, "", callBack);
    }


    /**
     * 手机注册
     * @param mobile
     * @param password
     * @param verifyCode
     * @param callBack
     * @param showLoading
     */
    public void registerMobile(String mobile, String password, String verifyCode, HttpCallBack callBack, boolean showLoading) {
        HashMap<String, String> params = new HashMap<>();

        //uinfo
        try {
            // Like register, but the account key is mobile, and the verification code is added as
            // a plain field after encryption.
            JSONObject objUinfo = new JSONObject();
            objUinfo.put("mobile", mobile);
            String psd = Md5Util.md5(password);
            objUinfo.put("password", psd);

            String uinfo = CryptoHelper.encryptWithGameKey(context,objUinfo.toString());
            SdkLog.debug("uinfo = " + uinfo);
            params.put("uinfo", uinfo);

        } catch (Exception e) {
        }

        params.put("code",verifyCode);

        sendRequest("POST", ApiUrls.regMobileUrl, params, showLoading, "", callBack);
    }


    /**
     *
     * 请求手机验证码
     * @param mobile
     * @param codeType
     * @param accessToken
     * @param callBack
     * @param showLoading
     */
    public void requestMobileCode(String mobile, String codeType, String accessToken, HttpCallBack callBack, boolean showLoading) {
        HashMap<String, String> params = new HashMap<>();

        // Every field is a plain parameter with nothing encrypted; codeType is passed through
        // unchanged as type, and client is fixed to android.
        params.put("mobile",mobile);
        params.put("type",codeType);
        params.put("access_token",accessToken);
        params.put("client","android");

        sendRequest("POST", ApiUrls.mobileCodeUrl, params, showLoading, "",  callBack);
    }


    /**
     * 找回密码时校验用户名
     * @param username
     * @param callBack
     */
    public void findPwdVerifyUser(String username, HttpCallBack callBack) {
        HashMap<String, String> params = new HashMap<>();

        // Goes through multipartRequest, so SignUtil.addBaseParams completes the map instead of
        // addCommonParams; no loading prompt is shown.
        params.put("uname",username);
        params.put("client","android");
        multipartRequest("POST", ApiUrls.findPwdVerifyUserUrl, params, false, "",  callBack);
    }


    /**
     * 根据手机号重置密码
     * @param mobile
     * @param newpwd
     * @param code
     * @param callBack
     * @param showLoading
     */
    public void resetPassword(String mobile, String newpwd, String code, HttpCallBack callBack, boolean showLoading) {
        HashMap<String, String> params = new HashMap<>();

        params.put("mobile",mobile);
        // The new password is hashed but not wrapped in an encrypted uinfo; type is fixed to
        // findpwd, so this call only serves password recovery.
        params.put("new_pwd", Md5Util.md5(newpwd));
        params.put("code",code);
        params.put("type","findpwd");
        params.put("client","android");

        multipartRequest("POST", ApiUrls.findPwdUrl, params, showLoading, "",  callBack);
    }


    /**
     * 创建订单 loading
     * @param payInfoBean
     * @param callBack
     * @param showLoading
     */
    public void createOrder(PayInfoBean payInfoBean, HttpCallBack callBack, boolean showLoading) {
        HashMap<String, String> params = new HashMap<>();

        // Game-supplied order fields are copied one to one from PayInfoBean; HashMap accepts
        // nulls, so a null getter result becomes a null map value rather than an error here.
        params.put("amt",payInfoBean.getMoney());//订单金额
        params.put("goods_name",payInfoBean.getOrderName());//商品名称
        params.put("game_order_no",payInfoBean.getOrderNo());//游戏方订单号
        params.put("game_ext",payInfoBean.getOrderExt());//游戏方扩展参数 CP扩展,

        params.put("role_id",payInfoBean.getRoleId());//角色ID
        params.put("role_name",payInfoBean.getRoleName());//角色名称
        params.put("role_level",payInfoBean.getRoleLevel());//角色等级
        params.put("server_id",payInfoBean.getServerId());//服务器ID
        params.put("server_name",payInfoBean.getServerName());//服务器名称

        // Token and SDK version are read from SdkSettings at call time, so they reflect whatever
        // is stored at that moment.
        params.put("access_token",SdkSettings.getUserToken(context));
        params.put("client","android");
        params.put("sdk_ver",SdkSettings.getSdkVersion(context));

        sendRequest("POST", ApiUrls.createOrderUrl, params, showLoading, "",  callBack);
    }


    //上报运行行为
    public void reportRunAction(final String action) {
        // Fire-and-forget run log: the run id and SDK version come from SdkSettings and the
        // outcome only goes to standard output. Because logUrl has a built-in default, this call
        // works even before any server URLs are parsed.
        HashMap<String, String> params = new HashMap<>();
        params.put("run_id", SdkSettings.getSdkRunID(context));
        params.put("action", action);
        params.put("sdk_ver",SdkSettings.getSdkVersion(context));
        sendRequest("POST", ApiUrls.logUrl, params, false, "submit", new HttpCallBack() {
            @Override
            public void onSuccess(String data) {
                System.out.println(action + "提交成功");
            }

            @Override
            public void onFail(int code, String msg) {
                System.out.println(action+"提交失败");
            }
        });
    }


    /**
     * 获取用户名
     *
     * @param callBack
     * @param showLoading
     */
    public void getUname( HttpCallBack callBack, boolean showLoading) {
        HashMap<String, String> params = new HashMap<>();

        // tm is the current time in whole seconds, e.g. 12345678 ms becomes "12345". The map then
        // goes through encodedRequest, so SignUtil.signParams builds the final parameters.
        params.put("tm", ""+System.currentTimeMillis() / 1000L);
        params.put("gid", SdkSettings.getGameId(context));
        params.put("pid", SdkSettings.getGamePid(context));
        params.put("device_id", CommonUtil.getMobileDevId(context));
        params.put("client", "android");

        encodedRequest("POST", ApiUrls.getUnameUrl, params, showLoading, "",  callBack);
    }

    /**
     * 请求实名认证状态
     * @param callBack
     */
    public void getIdConfirmInfo(HttpCallBack callBack) {
        HashMap<String, String> params = new HashMap<>();

        // All identity fields come from SdkSettings, so the query is always about the stored user,
        // never a passed-in one; no loading prompt is shown.
        params.put("access_token", SdkSettings.getUserToken(context));
        params.put("client", "android");
        params.put("uname", SdkSettings.getUserName(context));
        params.put("tm", "" + System.currentTimeMillis() / 1000L);
        params.put("gid", SdkSettings.getGameId(context));
        params.put("pid", SdkSettings.getGamePid(context));
        encodedRequest("POST", ApiUrls.idConfirmInfoUrl, params, false, "",  callBack);
    }

    /**
     * 请求 currech 接口
     * @param callBack
     */
    public void getCurrech(HttpCallBack callBack) {
        HashMap<String, String> params = new HashMap<>();

        // Uses the stored token and name and is sent through multipartRequest without a loading
        // prompt.
        params.put("access_token", SdkSettings.getUserToken(context));
        params.put("uname", SdkSettings.getUserName(context));
        params.put("client", "android");
        multipartRequest("POST", ApiUrls.currechUrl, params, false, "",  callBack);
    }



    /**
     * 发起请求-参数签名
     *
     * @param method      请求方式
     * @param url         请求连接
     * @param params      请求参数
     * @param showLoading 显示加载
     * @param tag         提示文字
     * @param callBack    请求回调
     */
    private void sendRequest(String method, String url, HashMap<String, String> params, boolean showLoading, String tag, HttpCallBack callBack) {
        // An empty or null url fails at once through callBack.onFail with 404 and no network call.
        // Every endpoint that ApiUrls has not yet filled takes this path.
        if (!TextUtils.isEmpty(url)) {
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setUrl(url);
            // The caller's map goes to SignUtil.addCommonParams, and the returned map, not params,
            // is what gets sent.
            HashMap<String, String> requestParams = SignUtil.addCommonParams(context, params);
            httpRequest.setParams(requestParams);
            httpRequest.setShowLoading(showLoading);
            httpRequest.setTag(tag);
            httpClient.setLogEnabled(SdkLog.enabled);
            // Any method other than exactly "GET" is posted; every caller here passes "POST".
            if (!"GET".equals(method)) {
                httpClient.postRequest(httpRequest, callBack);
            } else {
                httpClient.getRequest(httpRequest, callBack);
            }
        } else {//请求地址为空
            callBack.onFail(404, "url为空");
        }
    }


    /**
     * 发起请求-参数签名
     *
     * @param method      请求方式
     * @param url         请求连接
     * @param params      请求参数
     * @param showLoading 显示加载
     * @param tag         提示文字
     * @param callBack    请求回调
     */
    private void multipartRequest(String method, String url, HashMap<String, String> params, boolean showLoading, String tag, HttpCallBack callBack) {
        // Same flow as sendRequest except that SignUtil.addBaseParams builds the sent map; choose
        // this path only for endpoints that expect that parameter set.
        if (!TextUtils.isEmpty(url)) {
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setUrl(url);
            HashMap<String, String> requestParams = SignUtil.addBaseParams(context, params);
            httpRequest.setParams(requestParams);
            httpRequest.setShowLoading(showLoading);
            httpRequest.setTag(tag);
            httpClient.setLogEnabled(SdkLog.enabled);
            if (!"GET".equals(method)) {
                httpClient.postRequest(httpRequest, callBack);
            } else {
                httpClient.getRequest(httpRequest, callBack);
            }
        } else {//请求地址为空
            callBack.onFail(404, "url为空");
        }
    }



    /**
     * 发起请求-参数加密
     *
     * @param method      请求方式
     * @param url         请求连接
     * @param params      请求参数
     * @param showLoading 显示加载
     * @param tag         提示文字
     * @param callBack    请求回调
     */
    private void encodedRequest(String method, String url, HashMap<String, String> params, boolean showLoading, String tag, HttpCallBack callBack) {
        // Same flow again, but SignUtil.signParams builds the map; the same 404 shortcut applies
        // to an empty url.
        if (!TextUtils.isEmpty(url)) {
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setUrl(url);
            HashMap<String, String> requestParams = SignUtil.signParams( context, params);
            httpRequest.setParams(requestParams);

            httpRequest.setShowLoading(showLoading);
            httpRequest.setTag(tag);

            httpClient.setLogEnabled(SdkLog.enabled);

            if (!"GET".equals(method)) {
                httpClient.postRequest(httpRequest, callBack);
            } else {
                httpClient.getRequest(httpRequest, callBack);
            }
        } else {//请求地址为空
            callBack.onFail(404, "url为空");
        }
    }
}
