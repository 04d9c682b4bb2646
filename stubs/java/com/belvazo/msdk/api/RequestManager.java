// Stand-in for the host ("master") SDK's request manager (the type of Platform.requestManager),
// which is outside this project. Its token check asks the sign-in service at verifyUrl.
package com.belvazo.msdk.api;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class RequestManager {

    /**
     * Address of the sign-in service's token check; the start or a test sets it (null until then).
     */
    public static String verifyUrl;

    /**
     * POSTs form params token and data to verifyUrl on a background thread and answers on the main
     * thread: onRequestSuccess(body) for HTTP 200, otherwise onRequestError. The stand-in shows no
     * loading dialog.
     */
    public void verifyTokenRequst(final String dataJson, final String token, final MRequestCallBack callBack,
                                  boolean showLoading) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(verifyUrl).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(("token=" + URLEncoder.encode(token, "UTF-8")
                            + "&data=" + URLEncoder.encode(dataJson, "UTF-8")).getBytes("UTF-8"));
                    out.close();
                    int status = conn.getResponseCode();
                    if (status == 200) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream result = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            result.write(buffer, 0, len);
                        }
                        in.close();
                        body = result.toString("UTF-8");
                    }
                    error = "HTTP " + status;
                    conn.disconnect();
                } catch (Exception e) {
                    error = e.toString();
                }
                final String success = body;
                final String failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success != null) {
                            callBack.onRequestSuccess(success);
                        } else {
                            callBack.onRequestError(failure);
                        }
                    }
                });
            }
        }).start();
    }
}
