// Stand-in for the ByteDance common-utility CommonHttpException (part of the AppLog SDK), which cannot be had here.
package com.bytedance.common.utility;

/**
 * NetworkClient 请求失败；statusCode 为 HTTP 状态码，非 HTTP 错误为 0（stand-in 只保留 msg）。
 */
public class CommonHttpException extends Exception {

    public CommonHttpException(int statusCode, String msg) {
        super(msg);
    }
}
