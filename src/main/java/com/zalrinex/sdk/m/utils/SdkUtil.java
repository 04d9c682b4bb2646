/*
 * Gathers SDK entry points that mostly forward to framework helpers: opening the customer service
 * page in its own activity, showing web and payment dialogs through SdkWebManager, decrypting
 * parameters with CryptoHelper, and saving user info through UserInfoStore. Only
 * openCustomerService builds anything itself; it is an instance method, while the rest are static.
 */
package com.zalrinex.sdk.m.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalrinex.sdk.framework.crypto.CryptoHelper;
import com.zalrinex.sdk.framework.interfaces.ResultCallback;
import com.zalrinex.sdk.framework.interfaces.SdkResultCallback;
import com.zalrinex.sdk.framework.pay.PayInfoBean;
import com.zalrinex.sdk.framework.userinfo.UserInfo;
import com.zalrinex.sdk.framework.userinfo.UserInfoStore;
import com.zalrinex.sdk.framework.web.SdkWebManager;
import com.zalrinex.sdk.m.activity.SdkCustomerServiceActivity;
import com.zalrinex.sdk.remote.http.UrlParamBuilder;

/**
 * SDK 工具类
 */
public class SdkUtil {

    /**
     * 打开客服系统
     */
    public void openCustomerService(Context activity, String channelUrl) {
        // The channel URL gets its query parameters from UrlParamBuilder; when the result is
        // empty, nothing is opened and the caller gets no signal.
        String url = new UrlParamBuilder().buildUrlWithParams(activity, channelUrl);
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(activity, SdkCustomerServiceActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-Activity context such as
            // the application context; the page reads its address from the "url" extra.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
    }

    /**
     * 显示SDK支持的 Web页面
     *
     * @param activity       上下文
     * @param url            网址
     * @param isShowCloseBtn 是否显示关闭按钮
     * @param isShowTitle    是否显示Title
     * @param callback       页面切换回调
     */
    public static void showWebDialog(Context activity, String url, boolean isShowCloseBtn, boolean isShowTitle, ResultCallback callback) {
        SdkWebManager.showSdkWebDialog(activity, url, isShowCloseBtn,
                isShowTitle, callback);
    }

    /**
     * 显示支付窗口
     *
     * @param url      url
     * @param payInfo  支付的订单参数
     * @param callback 支付接口的回调
     */
    public static void showPayDialog(Context activity, String url,
                                     PayInfoBean payInfo, SdkResultCallback callback) {
        SdkWebManager.showSdkPayDialog(activity, url, payInfo, callback);
    }

    /**
     * 解析参数
     */
    public static String resolveParam(String encParams, String key) {
        // Decrypts with the key the caller supplies, unlike resolveString, which lets CryptoHelper
        // use the game key taken from the context.
        return CryptoHelper.decryptUrlSafe(encParams, key);
    }

    /**
     * 解码字符串
     */
    public static String resolveString(Context context, String enc) {
        return CryptoHelper.decryptWithGameKey(context, enc);
    }

    /**
     * 存储用户信息
     */
    public static void saveUserInfo(Context activity, UserInfo userInfo) {
        new UserInfoStore(activity).saveUser(activity, userInfo);
    }
}
