/*
 * Reads the game's ini properties through CommonUtil and stores them in GameDataStore and
 * SdkSettings. If the file cannot be read (null properties), it returns without storing anything.
 * Missing gid, pid, mid or sdkversion only raise a toast, and the empty values are still stored.
 * The float position, SDK id and float switch fall back to fixed defaults.
 */
package com.zalrinex.sdk.s.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.zalrinex.sdk.framework.model.game.GameDataStore;
import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.framework.utils.ViewUtil;

import java.util.Properties;

public class GameConfigLoader {
    /**
     * A public mutable static; assigning it before loadConfig changes which file is read.
     */
    public static String configFileName = "mayaGame.ini";
	
	public static void loadConfig(Context context) {
		Properties properties = CommonUtil.readPropertites(context, configFileName);
		if (properties == null) return;

		String gid = properties.getProperty("gid");
        String pid = properties.getProperty("pid");
        String mid = properties.getProperty("mid");
        String sdkVersion = properties.getProperty("sdkversion");
        String sdkFloatPosition = properties.getProperty("sdk_float_position");
        String sdkId = properties.getProperty("sdk_id"); //mayaGame.ini
        String sdkFloatSwitch = properties.getProperty("sdk_float_switch"); //mayaGame.ini

        // These checks only warn; they never stop the load, so a null gid is still passed to
        // setGameId below.
        if (TextUtils.isEmpty(gid)) {
            ViewUtil.showToast(context, "check assets/mayaGame.ini，gid is null!");
        }
        if (TextUtils.isEmpty(pid)) {
            ViewUtil.showToast(context, "check assets/mayaGame.ini，pid is null!");
        }
        if (TextUtils.isEmpty(mid)) {
            ViewUtil.showToast(context, "check assets/mayaGame.ini，mid is null!");
        }
        if (TextUtils.isEmpty(sdkVersion)) {
            ViewUtil.showToast(context, "check assets/mayaGame.ini，sdkversion is null!");
        }
        // Defaults are "2" for float position, "0" for SDK id and "1" for float switch; each
        // applies only when the key is absent or empty.
        if (TextUtils.isEmpty(sdkFloatPosition)) {
            sdkFloatPosition = "2";
        }
        if (TextUtils.isEmpty(sdkId)) {
            sdkId = "0";
        }
        if (TextUtils.isEmpty(sdkFloatSwitch)) {
            sdkFloatSwitch = "1";
        }
        GameDataStore.setGameId(context, gid);
        GameDataStore.setGamePid(context, pid);
        GameDataStore.setGameMid(context, mid);
        GameDataStore.setSdkVersion(context, sdkVersion);
        // Only an empty position is defaulted, so a value such as "left" makes parseInt throw
        // NumberFormatException after gid, pid, mid and sdkVersion are already stored, and the SDK
        // id and float switch are then never written.
        GameDataStore.setSdkFloatPosition(context, Integer.parseInt(sdkFloatPosition));
        SdkSettings.setSdkId(context, sdkId);
        SdkSettings.setSdkFloatSwitch(context, sdkFloatSwitch);
	}
}
