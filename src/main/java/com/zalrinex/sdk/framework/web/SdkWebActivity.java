/*
 * Shows a URL, passed as the "url" intent extra, full-screen by hosting an SdkWebDialog inside a
 * bare Activity. The Activity's life follows the dialog's: dismissing the dialog finishes the
 * Activity, and destroying the Activity releases the dialog. Activity results are forwarded to the
 * dialog so its chrome client can receive them.
 */
package com.zalrinex.sdk.framework.web;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class SdkWebActivity extends Activity {

    private SdkWebDialog dialog;

    private String url;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Bundle extra = getIntent().getExtras();
        url = extra.getString("url");
        System.out.println("Web页加载url:"+url);
        // With an empty or missing url no dialog is created, and the Activity stays open with
        // nothing shown.
        if (!TextUtils.isEmpty(url)){
            dialog = new SdkWebDialog(context);
            dialog.setTransparentBackground(true);
            dialog.setDismissOnBack(true);
            dialog.setUrl(url);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // The dialog closes on back (dismissOnBack is true) or when closed from the page, and
            // either way the Activity finishes with it.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            dialog.setJsBridge(null);
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is null when the url was empty, hence the check.
        if (dialog != null) {
            dialog.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        dialog.handleActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
