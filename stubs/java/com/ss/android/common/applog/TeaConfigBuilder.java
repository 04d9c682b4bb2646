// Stand-in for the ByteDance AppLog ("Tea") SDK's TeaConfigBuilder, which cannot be had here.
package com.ss.android.common.applog;

import android.content.Context;

/**
 * TeaConfig 的构建器。
 */
public class TeaConfigBuilder {

    private String appName;
    private String channel;
    private int aid;

    /**
     * The stand-in does not keep the context.
     */
    public static TeaConfigBuilder create(Context context) {
        return new TeaConfigBuilder();
    }

    public TeaConfigBuilder setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public TeaConfigBuilder setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public TeaConfigBuilder setAid(int aid) {
        this.aid = aid;
        return this;
    }

    public TeaConfig createTeaConfig() {
        return new TeaConfig(appName, channel, aid);
    }
}
