/*
 * Shows a payment web page inside a dialog and turns the page's JavaScript calls into payment
 * results. The constructor records the URL, callback and order; onCreate builds the WebView,
 * attaches the two clients that share webCallback, registers PayJsInterface under "fmWebUtils" and
 * loads the URL. JavaScript calls and a confirmed back press post result codes to handler, which
 * stops loading, dismisses the dialog and then reports failure, success or cancel to payCallback,
 * or shows a toast when no callback was given. Page progress is shown in a separate LoadingDialog.
 */
package com.zalrinex.sdk.framework.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.zalrinex.sdk.framework.interfaces.SdkResultCallback;
import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.framework.utils.LogUtil;
import com.zalrinex.sdk.framework.utils.ViewUtil;
import com.zalrinex.sdk.framework.view.dialog.ConfirmDialog;
import com.zalrinex.sdk.framework.view.loading.LoadingDialog;
import com.zalrinex.sdk.framework.web.SdkWebCallback;
import com.zalrinex.sdk.framework.web.plugs.SdkWebChromeClient;
import com.zalrinex.sdk.framework.web.plugs.SdkWebJsInterface;
import com.zalrinex.sdk.framework.web.plugs.SdkWebveiwClient;
import com.zalrinex.sdk.framework.web.webview.WebViewBase;

/**
 * @brief 支付的webview对话框
 */
public class PayWebDialog extends Dialog {
    private PayInfoBean orderInfo;
    private WebViewBase webView;
    private LoadingDialog loadingDialog;
    private SdkWebChromeClient chromeClient = null;
    private SdkWebveiwClient webViewClient = null;
    /**
     * Stays 0 unless the page calls paySuccess(int) or payFail(int); notifySuccess reports it as a
     * string.
     */
    private int payType = 0;//支付方式

    // The latest dialog's callback, for SdkPayActionActivity; each dialog reports to its own payCallback.
    public static SdkResultCallback callback;
    /**
     * Set once in the constructor; every result path reports to this per-dialog callback rather
     * than the shared static one.
     */
    private final SdkResultCallback payCallback;

    public PayWebDialog(Context context, String url, SdkResultCallback callback, PayInfoBean orderInfo) {
        super(context);
        this.context = context;
        this.url = url;
        // Each new dialog overwrites the static field, so it always points at the most recently
        // constructed dialog's callback.
        PayWebDialog.callback = callback;
        this.payCallback = callback;
        this.orderInfo = orderInfo;
    }

    private Context context;
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is looked up by the resource name "maya_dialog_theme_main" of type style.
        getContext().setTheme(CommonUtil.getResourcesID("maya_dialog_theme_main", "style", context));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setBackgroundDrawable(null);

        webView = new WebViewBase(context);
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        linearLayout.addView(webView);

        setContentView(linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Both clients get the same webCallback, so page start, progress, finish and error all
        // drive the loading dialog and result reporting below.
        chromeClient = new SdkWebChromeClient(context, webCallback);
        webViewClient = new SdkWebveiwClient(context, webCallback);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        // Page scripts reach PayJsInterface through the name "fmWebUtils"; only its
        // @JavascriptInterface methods are callable from JavaScript.
        webView.addJavascriptInterface(new PayJsInterface(context), "fmWebUtils");
        webView.getSettings().setDomStorageEnabled(true);

        String oldUA = webView.getSettings().getUserAgentString();
        // Every "Android" in the agent is replaced, so "Linux; Android 10" becomes "Linux; Android
        // FMWebView 10".
        String newUA = oldUA.replace("Android", "Android FMWebView");
        webView.getSettings().setUserAgentString(newUA);
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        webView.loadUrl(url);

        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread creating the dialog; JavaScript
     * interface calls arrive on a WebView thread, so posting to it moves dismissal and reporting
     * onto the dialog's thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Loading is stopped first so the page cannot fire more callbacks while the dialog
                // is closing.
                if (webView != null) {
                    webView.stopLoading();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The dialog is dismissed only if still showing, but the result below is reported
            // either way.
            if (isShowing()) {
                dismiss();
            }
            // Codes are 0 fail, 1 success, 2 cancel and 3 redirect, which is only logged; any
            // other value passed through payDismiss dismisses the dialog without reporting a
            // result.
            switch (msg.what) {
                case 0:
                    // 支付失败
                    notifyFail(CommonUtil.getStringByName("maya_pay_state_fail", context));
                    break;
                case 1:
                    // 支付成功
                    notifySuccess();
                    break;
                case 2:
                    // 取消支付
                    notifyCancel(CommonUtil.getStringByName("maya_pay_state_cancel", context));
                    break;
                case 3:
                    // 有其他支付跳转。
                    logDebug("支付跳转");
                    break;
            }
        }
    };

    public void sendResultMessage(int value) {
        // Only enqueues the code; the result is handled later on the handler's thread, not on the
        // caller's thread.
        handler.sendEmptyMessage(value);
    }

    /**
     * Declared as an inner class so it can reach webView, payType and sendResultMessage of its
     * dialog.
     */
    public class PayJsInterface extends SdkWebJsInterface {
        public PayJsInterface(Context context) {
            // The dialog's context must be an Activity, otherwise this cast throws
            // ClassCastException; webView must already be created, which onCreate does before
            // building this object.
            super((Activity) context, webView);
        }

        @Override
        @JavascriptInterface
        public void payClose() {
            super.payClose();
            // Code 2 leads the handler to call notifyCancel.
            sendResultMessage(2);
        }

        @Override
        @JavascriptInterface
        public void paySuccess() {
            super.paySuccess();
            sendResultMessage(1);
        }

        @JavascriptInterface
        public void paySuccess(int payType) {
            System.out.println("支付页面充值【成功】调用:"+payType);
            // payType is set before the message is posted, so notifySuccess reads the page's value
            // when the handler runs.
            PayWebDialog.this.payType = payType;
            sendResultMessage(1);
        }

        @Override
        @JavascriptInterface
        public void payFail() {
            super.payFail();
            sendResultMessage(0);
        }

        @JavascriptInterface
        public void payFail(int payType) {
            System.out.println("支付页面充值[失败]调用:"+payType);
            // payType is recorded, but notifyFail passes only the message, so the value is not
            // reported on failure.
            PayWebDialog.this.payType = payType;
            sendResultMessage(0);
        }


        @Override
        public void payDismiss(int value) {
            super.payDismiss(value);
            sendResultMessage(value);
        }
    }

    private SdkWebCallback webCallback = new SdkWebCallback() {
        @Override
        public void loadStart(String url) {
            showLoading();
        }

        @Override
        public void loading(int newProgress) {
            // A progress of 45 shows as " 45 %"; the text changes only while the loading dialog is
            // showing.
            updateLoadingText(" " + newProgress + " %");
        }

        @Override
        public void loadFinish() {
            try {
                // Each finished load shows the payment dialog and only then hides the loading
                // dialog; an exception from either is printed and ignored.
                show();
                dismissLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void loadError(String message) {
            // The failure is reported before dismissing, and the toast in finally appears even if
            // dismiss throws.
            if (payCallback != null) payCallback.onFail(message);
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                showToast(message);
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking a repeat count of 0 means holding the back key opens only one confirmation;
        // returning true consumes the key, so the dialog is not cancelled by it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            String msg = CommonUtil.getStringByName("maya_tips_exit_pay", context);
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setMessage(msg).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.close();
                }
            }).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.close();
                    // Confirming exit is reported as a cancel through code 2.
                    sendResultMessage(2);
                }
            });
            // The confirmation cannot be dismissed with back or an outside tap, so the user must
            // choose a button.
            dialog.setDialogCancelable(false);
            dialog.showDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showLoading() {
        // Recreates the loading dialog if it is missing.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
    }

    private void dismissLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateLoadingText(String progress) {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.setMessage(progress);
    }

    private void notifySuccess() {
        // With no callback, success is only shown as a toast built from the
        // "maya_pay_state_success" string resource.
        if (payCallback == null) {
            showToast(CommonUtil.getStringByName("maya_pay_state_success", context));
        } else {
            Bundle bundle = new Bundle();
            // orderInfo must be non-null when a callback is set, or these calls throw
            // NullPointerException.
            bundle.putString("money", orderInfo.getMoney());
            bundle.putString("order_no_m", orderInfo.getOrderNoM());
            bundle.putString("order_name", orderInfo.getOrderName());
            bundle.putString("role_id", orderInfo.getRoleId());
            bundle.putString("role_name", orderInfo.getRoleName());
            bundle.putString("role_level", orderInfo.getRoleLevel());
            bundle.putString("server_id", orderInfo.getServerId());
            bundle.putString("server_name", orderInfo.getServerName());
            // Sent as a decimal string, so it reads "0" when the page never supplied a payType.
            bundle.putString("payType", payType+"");
            bundle.putString("state", "success");
            payCallback.onSuccess(bundle);
        }
    }

    private void notifyFail(String message) {
        if (payCallback == null) {
            showToast(message);
        } else {
            payCallback.onFail(message);
        }
    }

    private void notifyCancel(String message) {
        if (payCallback == null) {
            showToast(message);
        } else {
            payCallback.onCancel(message);
        }
    }

    private void showToast(String message) {
        ViewUtil.showToast(context, message);
    }

    private void logDebug(String message) {
        LogUtil.warn("PayWeb--->" + message);
    }
}
