/*
 * Appends a signed query string built from the stored user token, role, server, app and device
 * values to a given address. The address can already carry a query string.
 */
package com.zalrinex.sdk.remote.http;

import android.content.Context;
import android.os.Build;

import com.zalrinex.open.utils.AppUtils;
import com.zalrinex.open.utils.DeviceUtils;
import com.zalrinex.sdk.framework.model.game.GameDataStore;
import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.framework.utils.SignUtil;

import java.util.HashMap;

/**
 * 描述：url需要带上参数的拼接处理
 *
 */
public class UrlParamBuilder {

    /**
     * 合并游戏接口地址参数 和 公共参数
     * <></>sdk版本号
     * <></>用户token
     * <></>角色id
     * <></>角色名
     * <></>角色等级
     * <></>所在区id
     * <></>所在区服务器名
     * <></>客户端类型
     * <></>应用版本号
     * <></>设备品牌
     * <></>设备型号
     * <></>设备系统版本号
     * <></>上网类型
     */
    public String buildUrlWithParams(Context context, String url) {

        // Role and server values are whatever GameDataStore last stored, so calling this before
        // role data is saved sends those stored values as they stand.
        HashMap<String, String> params = new HashMap<>();
        params.put("sversion", GameDataStore.getSdkVersion(context));
        params.put("access_token", GameDataStore.getUserToken(context));
        params.put("role_id", GameDataStore.getRoleId(context));
        params.put("role_name", GameDataStore.getRoleName(context));
        params.put("role_level", GameDataStore.getRoleLevel(context));
        params.put("sid", GameDataStore.getRoleServerId(context));
        params.put("sname", GameDataStore.getRoleServerName(context));
        //客户端类型
        params.put("os", "android");
        params.put("app_ver", AppUtils.getAppVersionName(context));
        params.put("device_model", DeviceUtils.getModel());
        params.put("device_brand", DeviceUtils.getManufacturer());
        params.put("os_ver", Build.VERSION.RELEASE);
        params.put("net", CommonUtil.getNetWorkTypeName(context));


        //拼接
        String urlParams = SignUtil.toQueryString(SignUtil.signParams(context, params));

        // The parameters are joined with "&" when the address already has "?" and with "?"
        // otherwise: "/p?a=1" becomes "/p?a=1&…" and "/p" becomes "/p?…".
        return (url.contains("?") ? (url + "&" + urlParams) : url + "?" + urlParams);
    }
}
