package com.zalrinex.sdk.config.model;

import android.content.Context;

import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.m.model.bean.MsdkBean;

import java.util.Properties;

/**
 * 加载mayaMsdk.ini文件的类，可以获取ini文件中初始化对象的信息，将生成后的对象返回
 *
 */
public class MsdkIniLoader {

    /**
     * 要读取的mayaMsdk.ini文件的名字
     */
    public static String msdkConfigFile = "mayaMsdk.ini";

    /**
     * 加载 mayaMsdk.ini配置文件
     *
     * @param context 外部传入的Context
     * @return 加载过mayaMsdk.ini配置文件的MsdkBean
     */
    public static MsdkBean loadMsdkConfig(Context context) {
        Properties msdkConfig = CommonUtil.readPropertites(context, msdkConfigFile);
        MsdkBean bean = MsdkBean.inflactBean(context, msdkConfig);
        // This fallback is used when the file could not be read. Its sdk value of 100 matches
        // inflactBean's default for a missing sdk key.
        if (bean == null) {
            bean = new MsdkBean();
            bean.setSdk(100);
            bean.setShowSplash(1);
            bean.setShowExit(1);
        }
        // The flag is rewritten on every load, so only pushDelay=1 keeps push delay on. A value of
        // 0 or 2 turns it off.
        if(bean.getPushDelay() == 1){
            MConfigManager.setIsPushDelay(context, true);
        }else {
            MConfigManager.setIsPushDelay(context, false);
        }
        return bean;
    }

}
