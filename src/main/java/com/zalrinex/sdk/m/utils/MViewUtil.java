/*
 * Shows a two-button confirm dialog asking the player whether to quit the game, and reports the
 * choice through a ResultCallback: confirm calls onSuccess, and cancel calls onFail with a cancel
 * message.
 */
package com.zalrinex.sdk.m.utils;

import android.content.Context;
import android.view.View;

import com.zalrinex.sdk.framework.interfaces.ResultCallback;
import com.zalrinex.sdk.framework.utils.ViewUtil;
import com.zalrinex.sdk.framework.view.dialog.ConfirmDialog;

public class MViewUtil extends ViewUtil {
    /**
     * 安卓渠道退出游戏提示
     */
    public static void showAndroidExit(Context context, final ResultCallback callback) {
        // aDialog is final so both click listeners can dismiss it; either button closes the dialog
        // before the callback runs, and a null callback is allowed.
        final ConfirmDialog aDialog = new ConfirmDialog(context);
        aDialog.setTitleText("退出游戏")
                .setMessageText("还有更精彩的内容等着您，确定现在退出游戏吗？")
                .setConfirmButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        aDialog.dismissDialog();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                })
                .setCancelButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        aDialog.dismissDialog();
                        if (callback != null) {
                            callback.onFail("取消退出");
                        }
                    }
                });
        aDialog.showDialog();
    }
}
