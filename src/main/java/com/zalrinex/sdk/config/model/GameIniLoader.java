/*
 * Reads the game's ini file from app assets through CommonUtil.readPropertites and returns its
 * ids, SDK version and debug flag in an MAppBean. Along the way it shows a toast for the first
 * required key that is missing, or for a version that does not match, and it writes the ids and
 * version into GameDataStore. The result is null only when the file cannot be read. Otherwise the
 * values are stored and returned even when empty.
 */
package com.zalrinex.sdk.config.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalrinex.sdk.framework.model.game.GameDataStore;
import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.m.model.bean.MAppBean;

import java.util.Properties;

public class GameIniLoader {

    /**
     * Public and not final, so another class can point loadGameConfig at a different asset name by
     * reassigning it before the call.
     */
    public static String gameConfigFile = "mayaGame.ini";

    /**
     * 加载 mayaGame.ini配置文件
     */
    public static MAppBean loadGameConfig(Context context) {

        MAppBean mAppConfig = new MAppBean();
        Properties gameConfig = CommonUtil.readPropertites(context, gameConfigFile);
        if (gameConfig == null) {
            // Callers must handle null here. Nothing is written to GameDataStore on this path.
            return null;
        }

        String gid = gameConfig.getProperty("gid");
        String pid = gameConfig.getProperty("pid");
        String mid = gameConfig.getProperty("mid");
        String sdkversion = gameConfig.getProperty("sdkversion");
        String sdkdebug = gameConfig.getProperty("sdk_debug");

        // Only the first problem in this chain is toasted, and none of them stops loading: empty
        // values are still stored and returned. The version check runs only when every earlier key
        // is present.
        if(TextUtils.isEmpty(gid)){
            showToast(context, "please cheak assets/mayaGame.ini\uff0cgid is null!");
        }else if(TextUtils.isEmpty(pid)){
            showToast(context, "please cheak assets/mayaGame.ini\uff0cpid  is null!");
        }else if(TextUtils.isEmpty(mid)){
            showToast(context, "please cheak assets/mayaGame.ini\uff0cmid  is null!");
        }else if(TextUtils.isEmpty(sdkversion)){
            showToast(context, "please cheak assets/mayaGame.ini\uff0csdkversion is null!");
        }else if(!"2.0.0".equals(sdkversion)){
            // This is plain string equality, not a version order. For example, "2.0.1" and "1.9.0"
            // both get the old-version toast.
            showToast(context, "please cheak assets/mayaGame.ini\uff0csdkversion is old!");
        }
        if(TextUtils.isEmpty(sdkdebug)){
            // A missing or empty sdk_debug means debug is off. Unlike the other keys, this value
            // is never written to GameDataStore.
            sdkdebug = "0";
        }
        GameDataStore.setGameId(context, gid);
        GameDataStore.setGamePid(context, pid);
        GameDataStore.setGameMid(context, mid);
        GameDataStore.setSdkVersion(context, sdkversion);

        mAppConfig.setGid(gid);
        mAppConfig.setPid(pid);
        mAppConfig.setMid(mid);
        mAppConfig.setSdkVer(sdkversion);
        // Only the exact text "1" turns debug on. For example, "true" or "01" leave it false.
        mAppConfig.setDebug("1".equals(sdkdebug));

        return mAppConfig;

    }

    public static void showToast(Context context, String text){
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
