// Stand-in for the host ("master") SDK's InitBean, which is outside this project.
package com.belvazo.msdk.api;

/**
 * 主 SDK 的初始化配置；appkey 即 Maya 的游戏 key。
 */
public class InitBean {

    private final String appkey;

    public InitBean(String appkey) {
        this.appkey = appkey;
    }

    public String getAppkey() {
        return appkey;
    }
}
