/*
 * Follows one page load: start with its URL, then progress, then finish or error.
 */
package com.zalrinex.sdk.framework.web;

/**
 * 网页加载状态回调
 */
public interface SdkWebCallback {

    void loadStart(String url);

    void loading(int progress);

    void loadFinish();

    void loadError(String message);
}
