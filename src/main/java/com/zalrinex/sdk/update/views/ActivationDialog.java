/*
 * Blocks entry to the game behind an activation code: the dialog cannot be cancelled, and it only
 * closes once the server confirms the code typed in. setConfig must supply the activation ID, and
 * optionally a web address and a group key, before the player presses a button, since onClick
 * reads those fields. Verification runs through three nested callbacks: SdkApiClient sends the
 * code, HttpResponseHandler unwraps the base response and then extracts the result value; a
 * failure at any step shows a tip and clears the input. The other two buttons open a web page
 * dialog or a group-join link as ways to get a code.
 */
package com.zalrinex.sdk.update.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrinex.sdk.framework.http.HttpCallBack;
import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.remote.http.HttpResponseHandler;
import com.zalrinex.sdk.remote.http.SdkApiClient;
import com.zalrinex.sdk.m.utils.SdkUtil;

public class ActivationDialog extends Dialog implements View.OnClickListener {
    private String webUrl = ""; // 跳转网页
    private String qqGroupKey = ""; // 打开QQ群Key
    private String activationId = ""; // 激活ID
    // 全局参数
    private Context context;
    private int screenWidth = 0; // 屏幕宽度

    public ActivationDialog(Context context) {
        super(context);
        this.context = context;
        // 获取屏幕
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The width is read once here, so adjustLayoutSize sizes the panel from the width at
        // construction time even if the screen later rotates.
        screenWidth = dm.widthPixels;
        // 初始化http
        requestHelper = new HttpResponseHandler(this.context);
        activateHttp = new SdkApiClient(this.context);
    }

    /**
     * 设置激活链接
     */
    public void setConfig(String activationId, String qqGroupKey, String webUrl) {
        this.webUrl = webUrl;
        this.qqGroupKey = qqGroupKey;
        this.activationId = activationId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme, the layout and the view IDs are looked up by name at run time through
        // CommonUtil, so the host app's resources must contain these names.
        getContext().setTheme(CommonUtil.getResourcesID("maya_dialog_theme_main", "style", context));
        setContentView(CommonUtil.getResourcesID("maya_dialog_activation", "layout", context));

        // 初始化View
        initViews();

        // 设置游戏名称
        titleView.setText(CommonUtil.getAppName(context));

        // 不允许点击屏幕取消
        setCancelable(false);
        // With both flags off, neither back nor an outside tap closes the dialog; only a
        // successful activation calls dismiss.
        setCanceledOnTouchOutside(false);
    }

    // ----面板相关---
    private LinearLayout contentLayout; // 面板布局
    // 标题
    private TextView titleView;
    // 提示
    private TextView tipsView;
    // 输入框
    private EditText codeInput;
    // 进入游戏按钮
    private Button enterButton;
    // ----其他按钮-----
    private RelativeLayout webLayout;
    private RelativeLayout qqLayout;

    private void initViews() {
        // 面板布局
        contentLayout = (LinearLayout) findViewById(CommonUtil.getResourcesID("activation_content", "id", context));
        // 调整size
        adjustLayoutSize(contentLayout);

        // 标题文字
        titleView = (TextView) findViewById(CommonUtil.getResourcesID("activation_gamename", "id", context));
        // 激活码输入框
        codeInput = (EditText) findViewById(CommonUtil.getResourcesID("activation_edittext_input", "id", context));
        // 验证提示
        tipsView = (TextView) findViewById(CommonUtil.getResourcesID("activation_text_tips", "id", context));
        // 进入游戏按钮
        enterButton = (Button) findViewById(CommonUtil.getResourcesID("maya_activation_entergame", "id", context));
        // webUrl 官网激活
        webLayout = (RelativeLayout) findViewById(CommonUtil.getResourcesID("maya_activation_getcode_web", "id", context));
        // QQ获取激活码
        qqLayout = (RelativeLayout) findViewById(CommonUtil.getResourcesID("maya_activation_getcode_qq", "id", context));

        enterButton.setOnClickListener(this);
        webLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
    }

    /**
     * 根据屏幕的大小适配窗口
     */
    private void adjustLayoutSize(LinearLayout layout) {
        FrameLayout.LayoutParams params;
        // The panel keeps a width-to-height ratio of 1 to 0.76: 90% of the screen width when not
        // landscape, 50% in landscape. For a 1080-pixel width that gives 972 by 738, and for 1920
        // it gives 960 by 729, with the int casts dropping fractions.
        if (!CommonUtil.isScreenLandscape(context)) {
            // 纵屏模式
            params = new FrameLayout.LayoutParams((int) (screenWidth * 0.9), (int) (screenWidth * 0.9 * 0.76));
        } else {
            // 横屏模式
            params = new FrameLayout.LayoutParams((int) (screenWidth * 0.5), (int) (screenWidth * 0.5 * 0.76));
        }
        params.gravity = Gravity.CENTER;
        layout.setLayoutParams(params);
    }

    /**
     * 更新提示文本
     */
    final void updateTips(boolean visible, String text) {
        // A visible tip also empties the input box, so after any failure the player types the code
        // again.
        if (!visible) {
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(text);
            codeInput.setText("");
        }
    }

    private SdkApiClient activateHttp; // activate 请求
    HttpResponseHandler requestHelper; // 请求帮助类

    @Override
    public void onClick(View v) {
        // 进入游戏
        if (v == enterButton) {
            String code = codeInput.getText().toString();
            // Both checks happen before the request, so an empty code or a missing activation ID
            // never reaches the server.
            if (TextUtils.isEmpty(code)) {
                showToast("激活码不可以为空");
                return;
            }
            if (TextUtils.isEmpty(activationId)) {
                showToast("激活ID为空，请检查接口数据");
                return;
            }
            // Hides the tip left by any earlier attempt while the new request is pending.
            updateTips(false, "");
            // 请求网络
            activateHttp.verifyActiveCode(activationId, code, true, new HttpCallBack() {
                @Override
                public void onSuccess(String data) {
                    requestHelper.parseBaseResponse(data, new HttpCallBack() {
                        @Override
                        public void onSuccess(String base64Data) {
                            // The unwrapped payload is handed to getUserActiveCode, whose result
                            // value is a number as text; "1" means activated and dismisses the
                            // dialog, and any other number shows a failure tip.
                            requestHelper.getUserActiveCode(base64Data, new HttpCallBack() {
                                @Override
                                public void onSuccess(String value) {
                                    // 1为验证成功
                                    if (Integer.parseInt(value) != 1) {
                                        updateTips(true, "激活失败");
                                        return;
                                    }
                                    // 验证成功
                                    dismiss();

                                }

                                @Override
                                public void onFail(int code, String msg) {
                                    // This innermost failure shows the message as given, while the
                                    // two outer failures prefix it with the failure label.
                                    updateTips(true, msg);
                                }
                            });
                        }

                        @Override
                        public void onFail(int errorCode, String msg) {
                            updateTips(true, "激活失败:" + msg);
                        }
                    });
                }

                @Override
                public void onFail(int code, String msg) {
                    updateTips(true, "激活失败:" + msg);
                }
            });
        }

        // 跳转官网
        if (v == webLayout) {
            if (!TextUtils.isEmpty(webUrl)) {
                // Opens the web page with a close button and no title, passing no callback.
                SdkUtil.showWebDialog(context, webUrl, true, false, null);
            } else {
                showToast("暂时还没有激活码官网地址");
            }
        }

        // 加QQ群获取
        if (v == qqLayout) {
            if (!TextUtils.isEmpty(qqGroupKey)) {
                openQqGroup(qqGroupKey);
            } else {
                showToast("暂时无法从QQ群获取激活码");
            }
        }
    }

    private void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 通过手Q发起加群流程
     *
     * @param key 群的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     */
    private boolean openQqGroup(String key) {
        Intent intent = new Intent();
        // The group key is appended unescaped to the end of a fixed URI; startActivity throws when
        // no installed app handles it, which the catch turns into a toast and a false result that
        // onClick ignores.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            e.printStackTrace();
            showToast("未安装手Q或安装的版本不支持");
            return false;
        }
    }

}
