// Stand-in for the ByteDance common-utility HttpResponseException (part of the AppLog SDK), which cannot be had here.
package com.bytedance.common.utility;

import java.io.IOException;

/**
 * Thrown by NetworkUtils for a response whose status is not 2xx.
 */
public class HttpResponseException extends IOException {

    private final int statusCode;

    public HttpResponseException(int statusCode, String msg) {
        super(msg);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
