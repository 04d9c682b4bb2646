// Stand-in for the ByteDance common-utility NetworkUtils (part of the AppLog SDK), which cannot be had here.
// Not the same class as com.zalrinex.open.utils.NetworkUtils.
package com.bytedance.common.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 同步 HTTP 请求（HttpURLConnection），须在后台线程调用。
 */
public class NetworkUtils {

    public static byte[] executeGet(String url, Map<String, String> headers) throws IOException {
        return executeRequest(url, null, headers, "GET", false);
    }

    /**
     * Returns the response body; a status that is not 2xx throws HttpResponseException.
     * The stand-in ignores flag.
     */
    public static byte[] executeRequest(String url, byte[] body, Map<String, String> headers,
                                        String method, boolean flag) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new HttpResponseException(status, conn.getResponseMessage());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
            in.close();
            return result.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
