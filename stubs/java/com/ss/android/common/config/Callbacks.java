// Stand-in for the ByteDance AppLog SDK's com.ss.android.common.config.Callbacks, which cannot be had here.
package com.ss.android.common.config;

/**
 * 回调类型的容器；RegisterConfig 只保存 Listener，不调用其方法。
 */
public class Callbacks {

    public interface Listener {
    }
}
