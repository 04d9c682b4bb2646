/*
 * Holds one call's settings for HttpClient: the URL, the string parameters, whether to show the
 * loading dialog, and the dialog's text. HttpClient reads each field once per request, rejects a
 * null or empty URL, and shows tag only when showLoading is true and tag is non-empty.
 */
package com.zalrinex.sdk.framework.http;

import java.util.HashMap;

public class HttpRequest {
    /**
     * 接口地址
     */
    private String url;
    /**
     * 请求参数
     */
    private HashMap<String, String> params;
    /**
     * 是否显示请求时的加载动画，如果显示，那么在请求完成后将释放
     */
    private boolean showLoading;

    /**
     * 加载动画显示的提示文本
     */
    private String tag;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    /**
     * The map is stored as given, not copied.
     */
    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
