/*
 * Static entry points that open web content either as an SdkWebDialog over the caller or as
 * SdkWebActivity in a new task. The "Sdk" variants first pass the URL through SignUtil.buildWebUrl
 * via addSdkParams and then delegate to the plain variants. The payment entry builds its URL with
 * SignUtil.buildPayUrl and shows a PayWebDialog. An empty URL gives onFail for the dialog variants
 * and is silently ignored by the activity variants.
 */
package com.zalrinex.sdk.framework.web;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.zalrinex.sdk.framework.interfaces.ResultCallback;
import com.zalrinex.sdk.framework.interfaces.SdkResultCallback;
import com.zalrinex.sdk.framework.pay.PayInfoBean;
import com.zalrinex.sdk.framework.pay.PayWebDialog;
import com.zalrinex.sdk.framework.utils.SignUtil;

public class SdkWebManager {

    public static void showSdkPayDialog(Context context, String url, PayInfoBean bean, SdkResultCallback
            callback) {
        String payUrl = SignUtil.buildPayUrl(context, url, bean, true);
        PayWebDialog dialog = new PayWebDialog(context, payUrl, callback,bean);
        dialog.show();
    }

    /**
     * dismissOnBack also sets cancelable and cancel on outside touch, so a dialog that back cannot
     * close cannot be cancelled either. onSuccess fires on every dismissal, including the closes
     * after a timeout or with no network, so it only means that the dialog closed.
     */
    public static void showWebDialog(Context context, String url, boolean dismissOnBack, boolean transparentBackground, final ResultCallback callback) {
        if (!TextUtils.isEmpty(url)) {
            SdkWebDialog dialog = new SdkWebDialog(context);
            dialog.setTransparentBackground(transparentBackground);
            dialog.setDismissOnBack(dismissOnBack);
            dialog.setUrl(url);
            dialog.setCancelable(dismissOnBack);
            dialog.setCanceledOnTouchOutside(dismissOnBack);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (callback!=null){
                        callback.onSuccess();
                    }

                }
            });
            dialog.setJsBridge(null);
            dialog.show();
        } else {
            if (callback!=null){
                callback.onFail("地址为空");
            }
        }
    }

    public static void showSdkWebDialog(Context context, String url, boolean dismissOnBack, boolean transparentBackground, final ResultCallback callback) {
        // The URL is checked for emptiness before parameters are added, so an empty URL fails
        // rather than being sent signed.
        if (!TextUtils.isEmpty(url)) {
            url = addSdkParams(context,url);
            showWebDialog(context, url, dismissOnBack, transparentBackground, callback);
        }else{
            if (callback!=null){
                callback.onFail("地址为空");
            }
        }
    }

    public static void showWebActivity(Context context, String url){
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, SdkWebActivity.class);
            // A new task is needed when the context is not an Activity, e.g. an application
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url",url);
            context.startActivity(intent);
        }
    }

    public static void showSdkWebActivity(Context context, String url){
        if (!TextUtils.isEmpty(url)) {
            url = addSdkParams(context,url);
            showWebActivity(context,url);
        }
    }

    public static String addSdkParams(Context context, String url){
        return SignUtil.buildWebUrl(context,url);
    }

}
