/*
 * Asks the player to type a payment amount and hands it back as text through MoneyCallback.
 * Confirm checks that the amount is non-empty, a plain number and within the limit before calling
 * onConfirm, and cancel calls onCancel. Wrong input shows a toast from a named string resource and
 * leaves the dialog open. Call setCallback before the buttons are used; back and outside taps are
 * disabled, so the buttons are the only way out.
 */
package com.zalrinex.sdk.update.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalrinex.sdk.framework.utils.CommonUtil;

public class MoneySelectDialog extends Dialog {
    private Context context; // 上下文
    private MoneyCallback callback; // 回调
    // ---view
    private EditText moneyInput;
    private Button cancelButton;
    private Button confirmButton;

    public MoneySelectDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A named reference to this dialog for the anonymous listeners below, where this would
        // mean the listener.
        final MoneySelectDialog dialog = this;

        // 设置Theme
        getContext().setTheme(getResourceId(context, "maya_dialog_theme_main", "style"));

        // 初始化渲染view
        int id = getResourceId(context, "maya_dialog_money", "layout");
        setContentView(id);

        // 相关控件初始化

        moneyInput = (EditText) findViewById(getResourceId(context, "money", "id"));
        cancelButton = (Button) findViewById(getResourceId(context, "cancel", "id"));
        confirmButton = (Button) findViewById(getResourceId(context, "confirm", "id"));

        // 关闭按钮
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
                dialog.dismiss();
            }
        });

        // 确认按钮
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String money = moneyInput.getText().toString();
                // The regex limits the value to at most six significant digits, so parseInt cannot
                // overflow; leading zeros pass, so "000500" is accepted and passed on as "000500",
                // not "500".
                if (!TextUtils.isEmpty(money)) {
                    // The limit is inclusive: 100000 passes and 100001 shows the limit tip, as does
                    // text that is no number or has more than six digits past leading zeros.
                    if (money.matches("0*\\d{1,6}") && Integer.parseInt(money) <= 100000) {
                        if (callback != null) {
                            callback.onConfirm(money);
                            dialog.dismiss();
                        }
                    } else {
                        String text = CommonUtil.getStringByName("maya_tips_pay_money_limit", context);
                        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String text = CommonUtil.getStringByName("maya_tips_pay_input_money", context);
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 不允许取消
        setCanceledOnTouchOutside(false);
        // 不允许返回键取消
        setCancelable(false);
    }

    public interface MoneyCallback {

        /**
         * Receives the amount exactly as typed, after validation.
         */
        public void onConfirm(String money);

        public void onCancel();
    }


    public void setCallback(MoneyCallback callback) {
        this.callback = callback;
    }

    /**
     * Resources.getIdentifier returns 0 when no resource of that name and type exists in the app's
     * package.
     */
    public int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type,
                context.getPackageName());
    }
}
