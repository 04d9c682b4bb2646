/*
 * Hosts an SdkWebDialog over an otherwise empty activity. onCreate reads the "url" extra, sets up
 * the dialog, attaches a JavaScript bridge and shows it. Dismissing the dialog finishes the
 * activity, so the two close together. Activity results are forwarded to the dialog, and onDestroy
 * releases it. The bridge lets the page reload, close, switch user, log out or bind a visitor,
 * using SdkManager's static fields and the SdkImpl singleton.
 */
package com.zalrinex.sdk.s.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.zalrinex.sdk.framework.utils.LogUtil;
import com.zalrinex.sdk.framework.web.SdkWebDialog;
import com.zalrinex.sdk.framework.web.plugs.SdkWebJsInterface;
import com.zalrinex.sdk.sample.app.SdkImpl;
import com.zalrinex.sdk.main.core.SdkManager;

public class SdkWebActivity extends Activity {
    private SdkWebDialog webDialog;
    private Context context;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        url = getIntent().getExtras().getString("url");
        System.out.println("Web页加载url:" + url);
        // With a null or empty url nothing is built and webDialog stays null; onDestroy,
        // onActivityResult and closeWeb all check for that.
        if (!TextUtils.isEmpty(url)) {
            webDialog = new SdkWebDialog(context);
            webDialog.setTransparentBackground(true);
            webDialog.setDismissOnBack(true);

            webDialog.setUrl(url);

            webDialog.setCancelable(false);
            webDialog.setCanceledOnTouchOutside(false);
            // Any dismissal, whether from the page, the back key or closeWeb, ends the activity
            // through this listener.
            webDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });

            // The bridge is created after the dialog because its constructor takes the dialog's
            // WebView through getWebView.
            SdkWebJavaScriptInterface jsInterface = new SdkWebJavaScriptInterface(webDialog, context);
            webDialog.setJsBridge(jsInterface);
            webDialog.show();
        }
    }
    /**
     * An inner (non-static) class, so its methods can call the enclosing activity's closeWeb; the
     * constructor casts its Context to Activity, and here it is always given the outer activity.
     */
    public class SdkWebJavaScriptInterface extends SdkWebJsInterface {
        SdkWebDialog jsDialog;
        Context jsContext;

        public SdkWebJavaScriptInterface(SdkWebDialog webDialog, Context mContext) {
            super((Activity) mContext);
            jsContext = mContext;
            jsDialog = webDialog;
            setWebview(jsDialog.getWebView());
        }

        @Override
        @JavascriptInterface
        public void enRefresh() {
            super.enRefresh();
            LogUtil.info("wap 调用enRefresh");
            jsDialog.reload();
        }

        @Override
        @JavascriptInterface
        public void enClose() {
            super.enClose();
            LogUtil.info("wap 调用enClose");
            jsDialog.closeDialog();
        }

        /**
         * Does nothing until SdkManager.appContext has been set; the switch result goes to
         * SdkManager.switchCallback.
         */
        @JavascriptInterface
        public void userSwitch() {
            LogUtil.info("userSwitch");
            if (SdkManager.appContext != null) {
                SdkImpl.getInstance().userSwitch(SdkManager.appContext, SdkManager.switchCallback);
            }
        }
        
        /**
         * Reports logout only if SdkManager.logoutCallback is set; the callback gets an empty
         * Bundle.
         */
        @JavascriptInterface
        public void userLogout() {
            LogUtil.info("userLogout");
            if (SdkManager.logoutCallback != null) {
                SdkManager.logoutCallback.onSuccess(new Bundle());
            }
        }
        
        /**
         * Unlike enRefresh and enClose, this override does not call super; it reports logout first
         * and then closes the web view and the activity.
         */
        @Override
        @JavascriptInterface
        public void logoutSdkAccount() {
            LogUtil.info("logoutSdkAccount");
            userLogout();
            closeWeb();
        }
        
        /**
         * After the visitor bind is started on SdkImpl, the web view is closed right away.
         */
        @JavascriptInterface
        public void bindVistor() {
            LogUtil.info("bindVistor");
            SdkImpl.getInstance().bindVisitor();
            closeWeb();
        }
    }

    @Override
    protected void onDestroy() {
        // Releasing here covers exits that skip closeWeb, such as the system destroying the
        // activity.
        if (webDialog != null) {
            webDialog.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webDialog != null) {
            webDialog.handleActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The dialog is released and dismissed only while it is showing; finish runs in every case, so
     * the activity closes even when there is no dialog.
     */
    public void closeWeb() {
        if (webDialog != null && webDialog.isShowing()) {
            webDialog.release();
            webDialog.dismiss();
        }
        finish();
    }
}
