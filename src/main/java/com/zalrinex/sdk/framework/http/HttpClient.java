/*
 * Sends GET or POST requests described by an HttpRequest through OpenHttpUtils and can show a
 * loading dialog while each call runs. doRequest checks the request and URL, shows the dialog,
 * logs the call, then hands it to get or post. Both callbacks dismiss the dialog, log the outcome
 * and forward the result to the caller's HttpCallBack. One dialog instance is created lazily and
 * shared by every request made through this client, and nothing is logged until
 * setLogEnabled(true) is called.
 */
package com.zalrinex.sdk.framework.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalrinex.open.main.OpenHttpUtils;
import com.zalrinex.sdk.framework.view.loading.LoadingDialog;

import java.util.HashMap;

public class HttpClient {

    /**
     * Created on the first request that asks for loading and reused afterwards; because it is
     * shared, whichever request completes first dismisses it.
     */
    private LoadingDialog loadingDialog;

    /**
     * Used only to build the loading dialog.
     */
    private Context context;
    //空参数提示
    public final String emptyParamsMessage = "请求参数不能为空";
    //空地址提示
    public final String emptyUrlMessage = "请求地址不能为空";

    /**
     * doRequest compares only against methodPost, so this value, like any other string that is not
     * exactly "POST", is sent as GET.
     */
    public final String methodGet = "GET";
    public final String methodPost = "POST";

    private boolean logEnabled = false;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public HttpClient(Context context) {

        this.context = context;
    }

    /**
     * 发送Post请求
     *
     * @param request      请求
     * @param httpCallBack 回调请求
     */
    public void postRequest(HttpRequest request, HttpCallBack httpCallBack) {
        doRequest(methodPost, request, httpCallBack);
    }

    /**
     * 发送Get请求
     *
     * @param request      请求
     * @param httpCallBack 回调请求
     */
    public void getRequest(HttpRequest request, HttpCallBack httpCallBack) {
        doRequest(methodGet, request, httpCallBack);
    }

    /**
     * 执行网络请求
     *
     * @param httpMethod   请求方式
     * @param request      请求
     * @param httpCallBack 回调请求
     */
    public void doRequest(final String httpMethod, HttpRequest request, final HttpCallBack httpCallBack) {

        // A null request reports status 0 with emptyParamsMessage and shows no dialog and logs
        // nothing.
        if (request != null) {

            final String url = request.getUrl();
            final HashMap<String, String> params = request.getParams();
            final boolean showLoading = request.isShowLoading();
            final String tag = request.getTag();

            // A null or empty URL fails with 404 before any dialog is shown.
            if (!TextUtils.isEmpty(url)) {

                if (showLoading) {

                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(context);
                        // Not cancelable, so it goes away only when a request callback dismisses
                        // it.
                        loadingDialog.setCancelable(false);
                    }

                    // If the dialog is already showing for another request, it is neither shown
                    // again nor given this request's text.
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();

                        // The text is set only when tag is non-empty; otherwise no message is set
                        // here.
                        if (!TextUtils.isEmpty(tag)) {
                            //显示文本
                            loadingDialog.setMessage(tag);
                        }
                    }
                }

                // params must be non-null here, since its toString is called unconditionally.
                logInfo(">>>>>>>>>>[" + httpMethod + "]{Request}: > \n" + url + "\n" + params.toString());

                if (!methodPost.equals(httpMethod)) {

                    OpenHttpUtils.getInstance().get(url, params, new OpenHttpUtils.OpenCallBack() {
                        @Override
                        public void onSuccess(String response) {

                            // Dismissed before forwarding, so the caller's onSuccess runs with the
                            // dialog already gone.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }

                            logInfo("<<<<<<<<<<[" + httpMethod + "]{Success}: > \n" + url + "\n" + response);

                            httpCallBack.onSuccess(response);
                        }

                        @Override
                        public void onFail(int statusCode, String errorMsg) {

                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }

                            logWarn("<<<<<<<<<<[" + httpMethod + "]{Fail}: > \n" + url + "\n" + errorMsg);

                            // statusCode is passed on unchanged and the message gets a prefix,
                            // e.g. errorMsg "timeout" becomes "网络请求失败:timeout".
                            httpCallBack.onFail(statusCode, "网络请求失败:" + errorMsg);
                        }
                    });

                } else {

                    OpenHttpUtils.getInstance().post(url, params, new OpenHttpUtils.OpenCallBack() {
                        @Override
                        public void onSuccess(String response) {

                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }

                            logInfo("<<<<<<<<<<[" + httpMethod + "]{Success}: > \n" + url + "\n" + response);

                            httpCallBack.onSuccess(response);
                        }

                        @Override
                        public void onFail(int statusCode, String errorMsg) {

                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }

                            logWarn("<<<<<<<<<<[" + httpMethod + "]{Fail}: > \n" + url + "\n" + errorMsg);

                            httpCallBack.onFail(statusCode, "网络请求失败:" + errorMsg);
                        }
                    });
                }

            } else {
                // The caller is notified first and the warning is logged afterwards.
                httpCallBack.onFail(404, emptyUrlMessage);
                logWarn(emptyUrlMessage);
            }

        } else {
            httpCallBack.onFail(0, emptyParamsMessage);
        }
    }


    /**
     * 打开Log调试
     *
     * @param logEnabled 是否开启Log,默认 false
     */
    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    /**
     * Both log helpers use the same logcat tag and print only while logEnabled is true.
     */
    private void logInfo(String message) {
        if (logEnabled) {
            Log.i("maya_http", message);
        }
    }

    private void logWarn(String message) {
        if (logEnabled) {
            Log.w("maya_http", message);
        }
    }
}
