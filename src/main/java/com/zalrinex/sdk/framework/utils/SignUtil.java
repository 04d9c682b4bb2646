/*
 * Builds request parameters for the SDK's server calls. Helpers fill a HashMap with game
 * identifiers, the device id and a timestamp in seconds. signParams then adds an MD5 "sign"
 * computed over the sorted, non-empty pairs followed by the game key, and toQueryString turns the
 * map into a URL-encoded query. Signing must be the last change to the map, since any later put
 * would not be covered by the sign. The pay URL is signed, while the web URL carries no sign.
 */
package com.zalrinex.sdk.framework.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrinex.sdk.framework.model.game.GameDataStore;
import com.zalrinex.sdk.framework.pay.PayInfoBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 签名工具
 *
 */
public class SignUtil {


    /**
     * 功能：构建支付参数（参数总是签名）
     */
    public static String buildPayUrl(final Context context,String url, PayInfoBean bean,boolean addSign){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gid", GameDataStore.getGameId(context));
        params.put("pid", GameDataStore.getGamePid(context));
        params.put("mid", GameDataStore.getGameMid(context));
        params.put("amt", bean.getMoney());
        params.put("goods_name", bean.getOrderName());
        params.put("m_order_no", bean.getOrderNoM());
        params.put("access_token", GameDataStore.getUserToken(context));
        params.put("client", "android");
        // The timestamp is in whole seconds, so 12345 ms becomes "12".
        params.put("tm", System.currentTimeMillis() / 1000 + "");
        // Signing happens before the query is built, so "sign" is appended to the URL together
        // with the other pairs.
        params = signParams(context,params);
        String query = toQueryString(params);
        // A URL that already has a query string gets the new pairs after "&" instead of a second
        // "?".
        if(!url.contains("?")){
            url = url +"?"+ query;
        }else {
            url = url +"&"+ query;
        }
        LogUtil.warn("支付页面请求参数----->" + url);
        return url;
    }


    /**
     * 功能：构建web参数
     */
    public static String buildWebUrl(final Context context,String url){
        // Unlike buildPayUrl, these pairs are only encoded and never signed, so the game key plays
        // no part.
        HashMap<String, String> nameValuePairs = new HashMap<String, String>();
        nameValuePairs.put("sversion", GameDataStore.getSdkVersion(context));
        nameValuePairs.put("access_token", GameDataStore.getUserToken(context));
        nameValuePairs.put("role_id", GameDataStore.getRoleId(context));
        nameValuePairs.put("role_name", GameDataStore.getRoleName(context));
        nameValuePairs.put("role_level", GameDataStore.getRoleLevel(context));
        nameValuePairs.put("sid", GameDataStore.getRoleServerId(context));
        nameValuePairs.put("sname", GameDataStore.getRoleServerName(context));
        nameValuePairs.put("os", "android");
        nameValuePairs.put("isOpen", "1");
        nameValuePairs.put("tm", System.currentTimeMillis() / 1000 + "");
        nameValuePairs.put("fmGid", GameDataStore.getGameId(context));
        nameValuePairs.put("fmPid", GameDataStore.getGamePid(context));
        nameValuePairs.put("fmMid", GameDataStore.getGameMid(context));
        nameValuePairs.put("device_id", CommonUtil.getMobileDevId(context));
        nameValuePairs.put("fmChannel", "fm");
        nameValuePairs.put("uname", GameDataStore.getUserName(context));
        nameValuePairs.put("vname", GameDataStore.getUserVname(context));

        String query = toQueryString(nameValuePairs);

        if(!url.contains("?")){
            url = url +"?"+ query;
        }else {
            url = url +"&"+ query;
        }
        LogUtil.warn("Web页面请求参数----->" + url);
        return url;
    }


    /**
     * 功能：组装url参数（值按URL编码）
     */
    public static String toQueryString(HashMap<String, String> nameValuePairs){
        // Values are encoded with Uri.encode while keys are appended as they are, and pairs follow
        // the HashMap's iteration order; the sign does not depend on that order because signParams
        // sorts the keys itself. Returns null for a null map.
        String query = null;
        if(nameValuePairs != null){
            StringBuilder sb = new StringBuilder();
            Iterator<Map.Entry<String, String>> it = nameValuePairs.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry<String, String> entry = it.next();
                String key = entry.getKey();
                String value = entry.getValue();
                sb.append(key + "=" + Uri.encode(value) + "&");
            }
            query = sb.toString();
            // Strips the trailing "&" left by the loop, so {a=1} becomes "a=1".
            query = query.substring(0, query.lastIndexOf("&"));
        }
        return query;
    }

    /**
     * 功能：添加公共参数
     */
    public static HashMap<String, String> addCommonParams(final Context context,HashMap<String, String> params) {
        // addCommonParams, addBaseParams and addGamePidParams differ only in how many shared
        // fields they add before signing; each one mutates the caller's map and returns that same
        // map.
        params.put("tm", System.currentTimeMillis() / 1000 + "");//当前时间
        params.put("gid", GameDataStore.getGameId(context));
        params.put("pid", GameDataStore.getGamePid(context));
        params.put("mid", GameDataStore.getGameMid(context));
        params.put("device_id", CommonUtil.getMobileDevId(context));
        return signParams(context,params);
    }

    /**
     * 功能：添加部分公共参数
     */
    public static HashMap<String, String> addBaseParams(final Context context,HashMap<String, String> params) {
        params.put("tm", System.currentTimeMillis() / 1000 + "");//当前时间
        params.put("gid", GameDataStore.getGameId(context));
        params.put("pid", GameDataStore.getGamePid(context));
        params.put("mid", GameDataStore.getGameMid(context));
        return signParams(context,params);
    }

    /**
     * 功能：添加部分公共参数
     */
    public static HashMap<String, String> addGamePidParams(final Context context,HashMap<String, String> params) {
        params.put("tm", System.currentTimeMillis() / 1000 + "");//当前时间
        params.put("gid", GameDataStore.getGameId(context));
        params.put("pid", GameDataStore.getGamePid(context));
        return signParams(context,params);
    }


    /**
     * 功能：签名
     */
    public static HashMap<String, String> signParams(final Context context,HashMap<String, String> params) {
        if(params == null){
            return null;
        }
        // Keys are copied out and sorted in String natural order, so the signed string does not
        // depend on HashMap order.
        Set<String> hashSet = params.keySet();
        String[] keyArray = new String[hashSet.size()];
        int index = 0;
        for (String key : hashSet) {
            keyArray[index] = key;
            index++;
        }
        Arrays.sort(keyArray);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keyArray.length; i++) {
            String key = keyArray[i];
            String value = params.get(key);
            LogUtil.info("---->"+key+"="+value);
            // Empty or null values are left out of the signed string and the rest are trimmed;
            // with gid=7, pid="" and tm=100 the string is "gid=7&tm=100&", followed directly by
            // the game key.
            if(!TextUtils.isEmpty(value)){
                sb.append(key + "=" + value.trim() + "&");
            }
        }
        // 日志中不包含游戏密钥
        LogUtil.warn("---->" + sb.toString());
        // The game key follows the trailing "&" with no name or separator of its own.
        sb.append(GameDataStore.getGameKey(context));

        String sign = CommonUtil.Md5(sb.toString()).toLowerCase();
        // A "sign" already in the map is hashed along with the rest and then overwritten, so
        // signing a map twice gives a different value than signing it once.
        params.put("sign", sign);
        return params;
    }

}
