/*
 * Shows a WebView in a dialog and manages one page load with a loading indicator, a timeout and
 * retries. show() registers the JavaScript bridge as "fmWebUtils" and posts to loadHandler, which
 * checks connectivity and loads url. DialogWebClient posts a timeout task to BackgroundHandler on
 * each page start, and on finish hides the loading dialog and reveals the hidden WebView. A
 * timeout is retried through loadHandler while a per-URL count kept in WebViewPrefs stays below
 * maxRetry; other errors and exhausted retries go to errorHandler, which shows a toast and closes
 * through closeHandler. jsBridge must be set before show(), while url and transparentBackground
 * are read when the delayed load runs.
 */
package com.zalrinex.sdk.framework.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.framework.utils.LogUtil;
import com.zalrinex.sdk.framework.view.loading.LoadingDialog;
import com.zalrinex.sdk.framework.web.plugs.SdkWebChromeClient;
import com.zalrinex.sdk.framework.web.plugs.SdkWebJsInterface;
import com.zalrinex.sdk.framework.web.plugs.SdkWebveiwClient;
import com.zalrinex.sdk.framework.web.webview.BackgroundHandler;
import com.zalrinex.sdk.framework.web.webview.WebViewBase;
import com.zalrinex.sdk.framework.web.webview.WebViewPrefs;

public class SdkWebDialog extends Dialog {

    private Context context;

    private WebViewBase webView;

    private String url;

    /**
     * Object exposed to page JavaScript as "fmWebUtils"; when null, show() installs a
     * WebJsInterface instead.
     */
    private Object jsBridge;

    private boolean transparentBackground;

    private boolean dismissOnBack;

    /**
     * 加载url超时
     */
    private long timeout = 5000;

    /**
     * The pending timeout Runnable on BackgroundHandler. At most one is pending, because
     * onPageStarted cancels the previous one before posting a new one.
     */
    private Runnable timeoutTask;

    /**
     * 加载url最大错误次数
     */
    private final int maxRetry = 3;

    /**
     * Created on the first page start and reused; its text is updated with load progress by
     * callback.loading.
     */
    private LoadingDialog loadingDialog;

    public SdkWebDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTransparentBackground(boolean transparentBackground) {
        this.transparentBackground = transparentBackground;
    }

    public void setDismissOnBack(boolean dismissOnBack) {
        this.dismissOnBack = dismissOnBack;
    }

    public void setJsBridge(Object jsBridge) {
        this.jsBridge = jsBridge;
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getContext().setTheme(CommonUtil.getResourcesID("maya_dialog_theme_main", "style", context));
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setBackgroundDrawable(null);
        webView = new WebViewBase(context);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.addView(webView);
        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setEnableHardwareAccelerated(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The chrome client gets callback so that progress reaches updateLoadingText;
        // handleActivityResult does nothing until this has run.
        chromeClient = new SdkWebChromeClient(context,callback);
        webView.setDownloadListener(new FileDownloadListener());

        webView.setWebViewClient(new DialogWebClient(context));
        webView.setWebChromeClient(chromeClient);

        String ua = webView.getSettings().getUserAgentString();
        // Every occurrence of "Android" in the user agent gets the marker appended, e.g. "Linux;
        // Android 12" becomes "Linux; Android FMWebView 12".
        webView.getSettings().setUserAgentString(ua.replace("Android", "Android FMWebView"));
    }

    @Override
    public void show() {
        // super.show() runs onCreate on first show, which creates webView; the interface can only
        // be added after that.
        super.show();
        if (jsBridge != null){
            webView.addJavascriptInterface(jsBridge,"fmWebUtils");
        }else{
            webView.addJavascriptInterface(new WebJsInterface(context),"fmWebUtils");
        }
        // The load runs 100 ms later through loadHandler. The WebView stays invisible until
        // onPageFinished, so meanwhile the user sees the loading dialog.
        loadHandler.sendEmptyMessageDelayed(0,100);
        webView.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示加载框
     *
     * @param context context
     */
    private void showLoading(Context context) {
        // With a null context no loading dialog is shown. The single instance is reused, so
        // repeated page starts only show it again if it is hidden.
        if (context != null) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Only updates a visible dialog, so progress reported after onPageFinished has hidden it is
     * dropped.
     */
    private void updateLoadingText(String text) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setMessage(text);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first, and dismissOnBack matters only at the first page.
        // The key is consumed either way, so with dismissOnBack false, back does nothing there.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!webView.canGoBack()) {
                if (dismissOnBack){
                    dismiss();
                }
            } else {
                webView.goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void reload(){
        // Loads the current url field, which onPageStarted keeps updated, so this reloads the last
        // page started rather than the first URL.
        loadHandler.sendEmptyMessageDelayed(0, 200);
    }

    public void closeDialog(){
        // Dismissal is posted to closeHandler instead of run here, so it runs on the thread that
        // built the dialog even when called from a JavaScript interface method.
        closeHandler.sendEmptyMessage(0);
    }

    /**
     * 取消超时处理
     */
    private void cancelTimeout() {
        if (timeoutTask != null) {
            BackgroundHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    public void release() {
        LogUtil.info("myWeb被销毁，先关闭加载进度框");
        cancelTimeout();
        dismissLoading();
        // Besides stopping the timeout and loading dialog, this clears the WebViewPrefs data that
        // holds start times and retry counts.
        WebViewPrefs.clearAll(context);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (chromeClient!=null){
            chromeClient.onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * The message code is ignored, so 0 from show or reload and 1 from a retry behave the same. An
     * empty url or no connection shows a toast and closes after 1 s; otherwise the page loads and,
     * if asked, the background turns transparent.
     */
    Handler loadHandler = new Handler(){

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if(!TextUtils.isEmpty(url)){
                if (!CommonUtil.isNetConnected(context)) {
                    Toast.makeText(context, "当前无网络连接，即将关闭..", Toast.LENGTH_SHORT).show();
                    closeHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    webView.loadUrl(url);
                    if (transparentBackground){
                        webView.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }else{
                Toast.makeText(context, "网页已消失，即将关闭..", Toast.LENGTH_SHORT).show();
                closeHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    Handler closeHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            dismiss();
        }
    };

    /**
     * Shows the same no-network toast whatever the error was, then closes after 1 s.
     */
    Handler errorHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            Toast.makeText(context, "当前无网络连接，即将关闭..", Toast.LENGTH_SHORT).show();
            closeHandler.sendEmptyMessageDelayed(0, 1000);

        }
    };

    /**
     * 文件下载监听
     *
     */
    private class FileDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(final String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            // Only the URL is used: it is handed to CommonUtil.toUri, and the other download
            // details are ignored.
            CommonUtil.toUri(context, url);
        }
    }

    /**
     * SDK Web Callback
     *
     */
    SdkWebCallback callback = new SdkWebCallback() {

        @Override
        public void loadStart(String url) {

        }

        @Override
        public void loadFinish() {
        }

        @Override
        public void loadError(String description) {
        }

        @Override
        public void loading(int progress){
            // Text is the "maya_loading" string resource followed by the percent, e.g. progress 40
            // gives that text plus "40%".
            String loadingStr = CommonUtil.getStringByName("maya_loading",context);
            updateLoadingText(loadingStr+progress+"%");
        }

    };

    private SdkWebChromeClient chromeClient;

    public class WebJsInterface extends SdkWebJsInterface {

        public WebJsInterface(Context contextWrapper) {
            // The context is cast to Activity, so the default bridge needs an Activity context.
            // webView is read here, which is why show() creates this only after super.show().
            super((Activity) contextWrapper, webView);
        }

        /**
         * 刷新地址
         */
        @Override
        @JavascriptInterface
        public void enRefresh() {
            super.enRefresh();
            LogUtil.info("wap 调用enRefresh");
            reload();
        }

        @Override
        @JavascriptInterface
        public void enClose() {
            super.enClose();
            LogUtil.info("wap 调用enClose");
            closeDialog();
        }

    }

    public class DialogWebClient extends SdkWebveiwClient {

        public DialogWebClient(Context context) {
            super(context);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.warn("myWeb onPageStarted");
            super.onPageStarted(view, url, favicon);
            // Tracking the started URL makes reloads and timeout retries go to the latest page,
            // including redirects.
            SdkWebDialog.this.url = url;
            // 页面开始加载,设置一个超时定时器
            cancelTimeout();
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    LogUtil.warn("myWeb timeout..");
                    // The timeout is reported as ERROR_TIMEOUT through onReceivedError, so it
                    // takes the same retry path as a real timeout.
                    DialogWebClient.this.onReceivedError(view, WebViewClient.ERROR_TIMEOUT, "网络超时，请稍后再试.", url);
                }
            };
            BackgroundHandler.postDelayed(timeoutTask, timeout);
            // The start time is stored per URL so that onPageFinished can tell whether the page
            // finished within timeout.
            WebViewPrefs.setTime(context, url, System.currentTimeMillis());
            showLoading(context);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.warn("myWeb onPageFinished");
            super.onPageFinished(view, url);
            cancelTimeout();
            // Only a finish within timeout sets the URL's retry count to 1; a late finish leaves
            // the count as it was.
            if (!WebViewPrefs.isWithinTime(context, url, timeout)) {
                LogUtil.info("当前页面:超时后加载完成");
            } else {
                LogUtil.info("当前页面:超时前加载完成");
                WebViewPrefs.setCount(context, url, 1);
            }

            dismissLoading();
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtil.warn("myWeb onReceivedError");
            cancelTimeout();
            // Any error other than a timeout closes through errorHandler after 200 ms, with no
            // retry.
            if (WebViewClient.ERROR_TIMEOUT != errorCode) {
                errorHandler.sendEmptyMessageDelayed(1, 200);
            } else {
                int count = WebViewPrefs.getCount(context, failingUrl);
                // With a stored count of 2 the page is retried and the count becomes 3; the next
                // timeout sees 3 >= maxRetry and closes instead.
                if (count >= maxRetry) {
                    errorHandler.sendEmptyMessageDelayed(1, 200);
                } else {
                    LogUtil.warn("超时处理，准备加载第" + (count + 1) + "次");
                    WebViewPrefs.setCount(context, failingUrl, count + 1);
                    // Retrying 500 ms later through loadHandler reloads the url field, which
                    // onPageStarted set to the failing page.
                    loadHandler.sendEmptyMessageDelayed(1, 500);
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.FROYO)
        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            LogUtil.warn("myWeb onReceivedSslError");
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

    }

    interface sdkWebDialogLisenter {
        public void userLogout();
        public void userSwitch();
    }

}
