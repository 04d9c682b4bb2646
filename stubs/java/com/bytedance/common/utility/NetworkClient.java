// Stand-in for the ByteDance common-utility NetworkClient (part of the AppLog SDK), which cannot be had here.
package com.bytedance.common.utility;

import android.util.Pair;

import java.util.List;
import java.util.Map;

/**
 * HTTP 客户端基类，DefaultNetworkClient 实现。
 */
public abstract class NetworkClient {

    /**
     * 请求附加信息（stand-in 中不带任何字段）。
     */
    public static class RequestContext {
    }

    public abstract String get(String url, Map<String, String> headers, RequestContext reqContext)
            throws CommonHttpException;

    public abstract String post(String url, List<Pair<String, String>> params, Map<String, String> headers,
                                RequestContext reqContext) throws CommonHttpException;

    public abstract String post(String url, byte[] body, Map<String, String> headers, RequestContext reqContext)
            throws CommonHttpException;
}
