// Stand-in for the ByteDance AppLog SDK's SimIdSource interface, which cannot be had here.
package com.ss.android.common.config.provider.sim;

/**
 * SIM 卡 ICC id 的来源。
 */
public interface SimIdSource {

    String[] getIccIds();
}
