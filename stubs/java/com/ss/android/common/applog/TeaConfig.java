// Stand-in for the ByteDance AppLog ("Tea") SDK's TeaConfig, which cannot be had here.
package com.ss.android.common.applog;

/**
 * AppLog 配置：由 TeaConfigBuilder 生成，交给 TeaAgent.init。
 */
public class TeaConfig {

    private final String appName;
    private final String channel;
    private final int aid;

    TeaConfig(String appName, String channel, int aid) {
        this.appName = appName;
        this.channel = channel;
        this.aid = aid;
    }

    public String getAppName() {
        return appName;
    }

    public String getChannel() {
        return channel;
    }

    public int getAid() {
        return aid;
    }
}
