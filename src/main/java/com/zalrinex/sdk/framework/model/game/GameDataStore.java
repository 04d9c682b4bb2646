/*
 * Persists SDK-wide values such as the init payload, game and device identifiers, login user
 * details, per-user real-name and age flags, current role data and a third-party app key, all as
 * key/value pairs through the static helpers inherited from PrefStore. Each setter writes one
 * fixed key and its matching getter reads that same key with a fallback, so a getter returns its
 * default until the setter has run. Defaults differ by group: most strings fall back to "", role
 * fields to "0", the SDK version to "1.0.0" and the float position to 2. The auth, adult, guard
 * and age keys have the caller's name appended, so each name keeps its own values.
 */
package com.zalrinex.sdk.framework.model.game;

import android.content.Context;

/**
 * 保存游戏信息,登录数据,支付数据,SDK配置等相关信息类
 */
public class GameDataStore extends PrefStore {
    /**
     * 保存初始化数据
     *
     * @param data 初始化数据
     */
    public static void setInitGameData(Context context, String data) {
        // The payload is stored as one opaque string; nothing here parses or checks it.
        setStringData(context, "data_init", data);
    }

    /**
     * 获取SDK初始化数据
     *
     * @return String
     */
    public static String getInitGameData(Context context) {
        // An empty result means nothing has been stored under "data_init" yet, or an empty string
        // was stored; the two cases cannot be told apart.
        return getStringData(context, "data_init", "");
    }

    /**
     * 设置游戏id
     *
     * @param gameId
     */
    public static void setGameId(Context context, String gameId) {
        // The key is "gid", not the method name; the getter must use the same literal or it will
        // always read the default.
        setStringData(context, "gid", gameId);
    }

    /**
     * 获取游戏id
     *
     * @return String
     */
    public static String getGameId(Context context) {
        return getStringData(context, "gid", "");
    }

    /**
     * 设置游戏key
     *
     * @param gKey
     */
    public static void setGameKey(Context context, String gKey) {
        // Keys are case-sensitive, so "gKey" and "gkey" would be separate entries.
        setStringData(context, "gKey", gKey);
    }

    /**
     * 获取游戏Key
     *
     * @return String
     */
    public static String getGameKey(Context context) {
        return getStringData(context, "gKey", "");
    }

    /**
     * 保存游戏pid
     *
     * @param pid
     */
    public static void setGamePid(Context context, String pid) {
        setStringData(context, "pid", pid);
    }

    /**
     * 获取游戏pid
     *
     * @return String
     */
    public static String getGamePid(Context context) {
        return getStringData(context, "pid", "");
    }

    /**
     * 保存游戏mid
     *
     * @param mid
     */
    public static void setGameMid(Context context, String mid) {
        setStringData(context, "mid", mid);
    }

    /**
     * 获取游戏mid
     *
     * @return String
     */
    public static String getGameMid(Context context) {
        return getStringData(context, "mid", "");
    }

    /**
     * 保存设备id
     *
     * @param id String
     */
    public static void setMobileDevid(Context context, String id) {
        // Stored under "dev", distinct from "device_mac" and "device_imei", so the three device
        // values never overwrite one another.
        setStringData(context, "dev", id);
    }

    /**
     * 获取设备id
     *
     * @return String
     */
    public static String getMobileDevid(Context context) {
        return getStringData(context, "dev", "");
    }

    /**
     * 保存设备MAC
     *
     * @param mac
     */
    public static void setMobileMac(Context context, String mac) {
        setStringData(context, "device_mac", mac);
    }

    /**
     * 获取设备MAC
     *
     * @return String
     */
    public static String getMobileMac(Context context) {
        return getStringData(context, "device_mac", "");
    }

    /**
     * 保存设备IMEI
     *
     * @param imei
     */
    public static void setMobileIMEI(Context context, String imei) {
        setStringData(context, "device_imei", imei);
    }

    /**
     * 获取设备IMEI
     *
     * @return String
     */
    public static String getMobileIMEI(Context context) {
        return getStringData(context, "device_imei", "");
    }

    /**
     * 保存当前SDK版本号
     *
     * @param version
     */
    public static void setSdkVersion(Context context, String version) {
        setStringData(context, "sdkversion", version);
    }

    /**
     * 获取当前SDK版本号
     */
    public static String getSdkVersion(Context context) {
        // Unlike most getters here, the fallback is "1.0.0" rather than "", so an unset version
        // still reads as a version string.
        return getStringData(context, "sdkversion", "1.0.0");
    }

    /**
     * 保存FloatView的位置
     *
     * @param position
     */
    public static void setSdkFloatPosition(Context context, int position) {
        // Any int is accepted; there is no range check on the position.
        setIntData(context, "sdk_float_position", position);
    }

    /**
     * 获取FloatView的位置
     */
    public static int getSdkFloatPosition(Context context) {
        // Reads 2 until setSdkFloatPosition has stored a value.
        return getIntData(context, "sdk_float_position", 2);
    }

    /**
     * 保存是否开启某些设置
     *
     * @param on
     */
    public static void setSdkSpecial(Context context, boolean on) {
        setBooleanData(context, "sdk_special", on);
    }

    /**
     * 获取某些设置是否开启
     */
    public static boolean getSdkSpecial(Context context) {
        // Reads false until a value is saved.
        return getBooleanData(context, "sdk_special", false);
    }

    /**
     * 设置调试的状态
     *
     * @param isDebug
     */
    public static void setSdkDebugS(Context context, String isDebug) {
        // The debug state is kept as a string, not a boolean, so callers compare text values.
        setStringData(context, "sdk_debug", isDebug);
    }

    /**
     * 获取调试的状态
     *
     * @return String
     */
    public static String getSdkDebugS(Context context) {
        // The fallback is "0", not "", when no debug state was saved.
        return getStringData(context, "sdk_debug", "0");
    }

    /**
     * 保存登录用户id
     *
     * @param userid
     */
    public static void setUserId(Context context, String userid) {
        setStringData(context, "user_id", userid);
    }

    /**
     * 获取登录用户id
     *
     * @return String
     */
    public static String getUserId(Context context) {
        return getStringData(context, "user_id", "");
    }

    /**
     * 保存登录用户名
     *
     * @param username
     */
    public static void setUserName(Context context, String username) {
        setStringData(context, "user_name", username);
    }

    /**
     * 获取保存用户名
     *
     * @return String 用户名
     */
    public static String getUserName(Context context) {
        return getStringData(context, "user_name", "");
    }

    /**
     * 保存用户vname
     *
     * @param vname
     */
    public static void setUserVname(Context context, String vname) {
        setStringData(context, "user_vname", vname);
    }

    /**
     * 获取用户vname
     *
     * @return String
     */
    public static String getUserVname(Context context) {
        return getStringData(context, "user_vname", "");
    }

    /**
     * 保存登录用户密码
     *
     * @param pwd
     */
    public static void setUserPassword(Context context, String pwd) {
        setStringData(context, "user_pwd", pwd);
    }

    /**
     * 获取用户登录的密码
     *
     * @return String
     */
    public static String getUserPassword(Context context) {
        return getStringData(context, "user_pwd", "");
    }

    /**
     * 保存用户登录的token
     *
     * @param token
     */
    public static void setUserToken(Context context, String token) {
        setStringData(context, "user_token", token);
    }

    /**
     * 获取用户token
     *
     * @return String
     */
    public static String getUserToken(Context context) {
        return getStringData(context, "user_token", "");
    }

    /**
     * 保存用户登录时是否通过实名认证
     *
     * @param isAuth
     */
    public static void setUserAuth(Context context, String name, boolean isAuth) {
        // The key is "user_auth" with the name appended and no separator: name "abc" gives
        // "user_authabc", and a null name gives "user_authnull" through Java string concatenation.
        setBooleanData(context, "user_auth" + name, isAuth);
    }

    /**
     * 获取用户登录时是否通过实名认证
     *
     * @return boolean
     */
    public static boolean getUserAuth(Context context, String name) {
        // The same name used when saving must be passed; an unknown name reads false.
        return getBooleanData(context, "user_auth" + name, false);
    }

    /**
     * 保存用户登录时是否成年
     *
     * @param isAdult
     */
    public static void setUserAdult(Context context, String name, boolean isAdult) {
        // Same per-name key scheme as the auth flag, with the prefix "user_adult".
        setBooleanData(context, "user_adult" + name, isAdult);
    }

    /**
     * 获取用户登录时是否成年
     *
     * @return boolean
     */
    public static boolean getUserAdult(Context context, String name) {
        // Reads false for a name that was never saved.
        return getBooleanData(context, "user_adult" + name, false);
    }

    /**
     * 保存用户登录时是否监护
     *
     * @param isGuard
     */
    public static void setUserGuard(Context context, String name, boolean isGuard) {
        // Same per-name key scheme, with the prefix "user_guard".
        setBooleanData(context, "user_guard" + name, isGuard);
    }

    /**
     * 获取用户登录时是否监护
     *
     * @return boolean
     */
    public static boolean getUserGuard(Context context, String name) {
        return getBooleanData(context, "user_guard" + name, false);
    }

    /**
     * 保存用户登录当前年龄
     *
     * @param age
     */
    public static void setUserAge(Context context, String name, int age) {
        // Stored as an int under "user_age" with the name appended.
        setIntData(context, "user_age" + name, age);
    }

    /**
     * 获取用户登录当前年龄
     *
     * @return age
     */
    public static int getUserAge(Context context, String name) {
        // The fallback is 0, so an unset age and a stored age of 0 read the same.
        return getIntData(context, "user_age" + name, 0);
    }

    /**
     * 保存当前每次sdk运行保持的id
     *
     * @param sdkrunid
     */
    public static void setSdkRunID(Context context, String sdkrunid) {
        // Stored as a plain string; the caller supplies the id and nothing here generates one.
        setStringData(context, "sdk_run_id", sdkrunid);
    }

    /**
     * 获取当前sdk运行的id
     *
     * @return String
     */
    public static String getSdkRunID(Context context) {
        return getStringData(context, "sdk_run_id", "");
    }

    /**
     * 保存用户登录的手机号码
     *
     * @param phone
     */
    public static void setPhoneNumber(Context context, String phone) {
        setStringData(context, "user_phone_number", phone);
    }

    /**
     * 获取用户登录的手机号码
     *
     * @return String
     */
    public static String getPhoneNumber(Context context) {
        return getStringData(context, "user_phone_number", "");
    }

    /**
     * 保存玩家角色id
     */
    public static void setRoleId(Context context, String roleId) {
        setStringData(context, "roleId", roleId);
    }

    /**
     * 获取玩家角色id
     */
    public static String getRoleId(Context context) {
        // Role getters fall back to "0" rather than "", so an unset role id reads "0".
        return getStringData(context, "roleId", "0");
    }

    /**
     * 保存玩家角色名称
     */
    public static void setRoleName(Context context, String roleName) {
        setStringData(context, "roleName", roleName);
    }

    /**
     * 获取玩家角色名称
     */
    public static String getRoleName(Context context) {
        // Even this text field falls back to "0" when no name has been saved.
        return getStringData(context, "roleName", "0");
    }

    /**
     * 保存玩家角色等级
     */
    public static void setRoleLevel(Context context, String roleLevel) {
        setStringData(context, "roleLevel", roleLevel);
    }

    /**
     * 获取玩家角色等级
     */
    public static String getRoleLevel(Context context) {
        return getStringData(context, "roleLevel", "0");
    }

    /**
     * 保存玩家角色服务器id
     */
    public static void setRoleServerId(Context context, String serverId) {
        setStringData(context, "serverId", serverId);
    }

    /**
     * 获取玩家角色服务器id
     */
    public static String getRoleServerId(Context context) {
        return getStringData(context, "serverId", "0");
    }

    /**
     * 保存玩家角色服务器名称
     */
    public static void setRoleServerName(Context context, String serverName) {
        setStringData(context, "serverName", serverName);
    }

    /**
     * 获取玩家角色服务器名称
     */
    public static String getRoleServerName(Context context) {
        return getStringData(context, "serverName", "0");
    }

    /**
     * 保存玩家角色余额
     */
    public static void setRoleBalance(Context context, String balance) {
        setStringData(context, "balance", balance);
    }

    /**
     * 获取游戏角色余额
     */
    public static String getRoleBalance(Context context) {
        // The balance is stored and returned as a string; no numeric conversion happens here.
        return getStringData(context, "balance", "0");
    }

    /**
     * 保存玩家角色Vip等级
     */
    public static void setRoleVip(Context context, String vip) {
        setStringData(context, "vip", vip);
    }

    /**
     * 获取游戏Vip等级
     */
    public static String getRoleVip(Context context) {
        return getStringData(context, "vip", "0");
    }

    /**
     * 保存玩家角色公会名称
     */
    public static void setRolePartyName(Context context, String partyName) {
        setStringData(context, "partyName", partyName);
    }

    /**
     * 获取玩家角色公会名称
     */
    public static String getRolePartyName(Context context) {
        return getStringData(context, "partyName", "0");
    }

    /**
     * 保存游戏额外推送数据
     */
    public static void setRoleExtra(Context context, String extra) {
        setStringData(context, "extra", extra);
    }

    /**
     * 获取游戏角色额外推送数据
     */
    public static String getRoleExtra(Context context) {
        // The fallback is "0" when no extra data was saved.
        return getStringData(context, "extra", "0");
    }

    /**
     * 保存游戏角色创建时间
     */
    public static void setRoleCreateTime(Context context, String createtime) {
        setStringData(context, "createtime", createtime);
    }

    /**
     * 获取游戏角色创建时间
     */
    public static String getRoleCreateTime(Context context) {
        // Unlike the other role fields, the creation time falls back to "".
        return getStringData(context, "createtime", "");
    }

    /**
     * 保存热云的appkey
     */
    public static void setOtherSdkReyunAppkey(Context context, String key) {
        // Stored under "reyun_appkey" in the same store as the game and user data.
        setStringData(context, "reyun_appkey", key);
    }

    /**
     * 获取热云的appkey
     */
    public static String getOtherSdkReyunAppkey(Context context) {
        return getStringData(context, "reyun_appkey", "");
    }
}
