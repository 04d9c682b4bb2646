/*
 * Builds a one-screen demo of the SDK in code: a vertical stack of buttons for login, account
 * switch, role info, payment, exit and clearing stored user data. In onCreate, the HTTP helper is
 * set up first, then the shared SdkImpl instance is initialized and given its switch and logout
 * listeners, then the buttons are wired, and finally a per-launch run ID is stored. Each button
 * hands the activity and a callback to one SDK call and shows the result as a Toast. The lifecycle
 * methods and the back key forward to the same SDK instance.
 */
package com.zalrinex.sdk.sample.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalrinex.open.main.OpenHttpUtils;
import com.zalrinex.sdk.framework.interfaces.ResultCallback;
import com.zalrinex.sdk.framework.interfaces.SdkResultCallback;
import com.zalrinex.sdk.framework.pay.PayInfoBean;
import com.zalrinex.sdk.framework.userinfo.UserInfoStore;
import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.s.core.config.SdkSettings;
import com.zalrinex.sdk.s.core.bean.ValueBean;

/**
 * Any SDK flow can be reached from here, because back and the exit button both go through
 * sdk.userExit and only finish on its success callback.
 */
public class FMDemoActivity extends Activity {

    /**
     * Assigned in onCreate before any listener or lifecycle method can use it; every click handler
     * and onResume, onPause and onStop read this same instance.
     */
    SdkImpl sdk;
    /**
     * Passed unchanged to sdk.init; a rejected key comes back through the init onFail toast with
     * the SDK's message.
     */
    private String appKey = "YOUR_APP_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before sdk.init so the HTTP helper already holds the application context when the
        // SDK starts making calls.
        OpenHttpUtils.getInstance().init(this.getApplication());

        sdk = SdkImpl.getInstance();
        final Activity activity = this;
        // The init result only produces a toast ("init succeeded" or "init failed:" plus the
        // message); the buttons below are wired whether or not init succeeds.
        sdk.init(this, appKey, new ResultCallback() {
            @Override
            public void  onSuccess() {
                Toast.makeText(activity, "初始化成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void  onFail(String msg) {
                Toast.makeText(activity, "初始化失败:"+msg, Toast.LENGTH_SHORT).show();
            }

        });

        // Listener for account switches the user starts on the SDK side, not for the switch button
        // below, which passes its own callback; it shows uid, uname, vname and token from the
        // result Bundle.
        sdk.setUserSwitchCallback(new SdkResultCallback() {
            @Override
            public void onSuccess(Bundle info) {
                // Bundle.getString returns null for a missing key, so an absent field shows as the
                // text "null" rather than failing.
                Toast.makeText(activity, "切换帐号监听：成功\n" +
                        " uid: " + info.getString("uid") +
                        "\n uname: " + info.getString("uname") +
                        "\n vname: " + info.getString("vname") +
                        "\n token: " + info.getString("token"), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(String msg) {
                Toast.makeText(activity, "switch fail:"+msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(String msg) {
                Toast.makeText(activity, "switch cancel:"+msg, Toast.LENGTH_SHORT).show();

            }
        });
        // Listener for logouts the SDK reports; on success the user is told to sign in again.
        sdk.setUserLogoutCallback(new SdkResultCallback() {
            @Override
            public void onSuccess(Bundle info) {
                Toast.makeText(activity, "注销成功，请重新发起登录操作." , Toast.LENGTH_SHORT).show();
                // Starts a switch straight away after a logout, so the user is taken to pick or
                // sign into an account without pressing another button.
                sdk.userSwitch(activity, new SdkResultCallback() {
                    @Override
                    public void onSuccess(Bundle info) {
                        Toast.makeText(activity, "主动切换帐号成功\n" +
                                " uid: " + info.getString("uid") +
                                "\n uname: " + info.getString("uname") +
                                "\n vname: " + info.getString("vname") +
                                "\n token: " + info.getString("token"), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFail(String msg) {
                        Toast.makeText(activity, "logout fail:"+msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(String msg) {
                        Toast.makeText(activity, "logout cancel:"+msg, Toast.LENGTH_SHORT).show();
                    }

                });
            }

            @Override
            public void onFail(String msg) {
                Toast.makeText(activity, "注销失败，无需操作" , Toast.LENGTH_SHORT).show();
            }

            // Left empty, so a cancelled logout gives the user no feedback.
            @Override
            public void onCancel(String msg) {
            }

        });
        // 登录布局定义
        Button loginBtn = new Button(this);
        loginBtn.setText("登录|注册");
        loginBtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Posting to the main looper runs userLogin after this click handler returns,
                // still on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        sdk.userLogin(activity, new SdkResultCallback() {
                            @Override
                            public void onSuccess(Bundle info) {
                                Toast.makeText(activity, "登录或者注册成功\n" +
                                        " uid: " + info.getString("uid") +
                                        "\n uname: " + info.getString("uname") +
                                        "\n vname: " + info.getString("vname") +
                                        "\n token: " + info.getString("token"), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFail(String msg) {
                                Toast.makeText(activity, "fail:" + msg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancel(String msg) {
                                Toast.makeText(activity, "cancel:" + msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });


            }
        });


        // The switch button calls userSwitch with its own callback; the listener set in
        // setUserSwitchCallback is separate from this one.
        Button switchBtn = new Button(this);
        switchBtn.setText("切换账号");
        switchBtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        switchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sdk.userSwitch(activity, new SdkResultCallback() {
                    @Override
                    public void onSuccess(Bundle info) {
                        Toast.makeText(activity, "主动切换帐号成功\n" +
                                " uid: " + info.getString("uid") +
                                "\n uname: " + info.getString("uname") +
                                "\n vname: " + info.getString("vname") +
                                "\n token: " + info.getString("token"), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFail(String msg) {
                        Toast.makeText(activity, "fail:"+msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(String msg) {
                        Toast.makeText(activity, "cancel:"+msg, Toast.LENGTH_SHORT).show();
                    }

                });
            }
        });

        Button roleBtn = new Button(this);
        roleBtn.setText("录入角色");
        roleBtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        roleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed sample role data; all fields, level, VIP and balance included, are set as
                // strings.
                ValueBean valueBean = new ValueBean();
                valueBean.setRoleId("007");
                valueBean.setRoleName("詹姆斯邦德");
                valueBean.setRoleLevel("88");
                valueBean.setServerId("001");
                valueBean.setServerName("开天辟地");
                valueBean.setVip("7");
                valueBean.setBalance("100");
                valueBean.setPartyName("地球人一家亲");
                valueBean.setExtra("拓展字段");
                // Only hands the role info to the SDK; there is no callback, so nothing confirms
                // whether it was saved.
                sdk.saveRoleInfo(valueBean);
            }
        });

        Button clearBtn = new Button(this);
        clearBtn.setText("清除数据");
        clearBtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears what UserInfoStore keeps for this context; the success toast is shown
                // right after the call without checking any result.
                new UserInfoStore(activity).clearAll(activity);
                Toast.makeText(activity, "清除数据成功", Toast.LENGTH_SHORT).show();
            }
        });



        //退出游戏
        Button exitBtn = new Button(this);
        exitBtn.setText("退出游戏");
        exitBtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        exitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // userExit is called from a new worker thread here, unlike the back-key path in
                // onKeyDown, which calls it on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sdk.userExit(activity, new SdkResultCallback() {
                            @Override
                            public void onSuccess(Bundle info) {
                                // Finishing is left to the exit callback, so the activity only
                                // closes when the SDK reports a successful exit.
                                activity.finish();
                            }

                            @Override
                            public void onFail(String msg) {
                                Toast.makeText(activity, "fail:"+msg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancel(String msg) {
                                Toast.makeText(activity, "cancel:"+msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).start();

            }
        });

        //支付
        Button payBtn = new Button(this);
        payBtn.setText("支付");
        payBtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        payBtn.setOnClickListener(new View.OnClickListener() {

            // Handler() with no argument binds to the looper of the calling thread; onClick runs
            // on the main thread, so the order below is built and sent on the UI thread after this
            // handler returns.
            @Override
            public void onClick(View v) {
                //创建订单信息
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        PayInfoBean payInfo = new PayInfoBean();
                        payInfo.setMoney("0.01");
                        // Appending the current time in milliseconds gives a new order number on
                        // each click, for example "s_oder_" followed by the millisecond count; two
                        // clicks within the same millisecond would repeat it.
                        payInfo.setOrderNo("s_oder_" + System.currentTimeMillis());
                        payInfo.setOrderName("一毛钱都不给我");
                        payInfo.setOrderExt("!*()");
                        payInfo.setRoleId("110");
                        payInfo.setRoleName("张三李四");
                        payInfo.setRoleLevel("12");
                        payInfo.setServerId("131415");
                        payInfo.setServerName("梦回大唐");
                        // Payment callbacks build their toasts with the application context, not
                        // the activity.
                        sdk.userPay(activity, payInfo, new SdkResultCallback() {
                            @Override
                            public void onSuccess(Bundle info) {
                                // The success toast says the payment went through and the game
                                // side should now deliver the goods.
                                Toast.makeText(activity.getApplicationContext(), "支付成功，请CP发货", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFail(String msg) {
                                Toast.makeText(activity.getApplicationContext(), "fail:"+msg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancel(String msg) {
                                Toast.makeText(activity.getApplicationContext(), "cancel:"+msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });

        // The page fills the screen with the buttons centred in one column, each full width and as
        // tall as its text.
        LinearLayout page = new LinearLayout(this);
        page.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        page.setGravity(Gravity.CENTER);
        page.setOrientation(LinearLayout.VERTICAL);


        // Buttons appear in the order they are added: login, switch, role, pay, exit, clear.
        page.addView(loginBtn);
        page.addView(switchBtn);
        page.addView(roleBtn);


        page.addView(payBtn);

        page.addView(exitBtn);
        page.addView(clearBtn);
        page.setBackgroundColor(Color.WHITE);
        setContentView(page);


        //保存sdkRunId
        String devId = CommonUtil.getMobileDevId(this);
        // The device ID and timestamp are joined with no separator, so the value differs on every
        // launch even on the same device.
        String runIdSource = devId + System.currentTimeMillis();

        // Stores an MD5 of that string as the run ID; a new one is written on each onCreate, so
        // recreating the activity replaces it.
        SdkSettings.setSdkRunID(this, CommonUtil.Md5(runIdSource));

    }
    @Override
    protected void onResume() {
        super.onResume();
        // super runs first, then the SDK is told the activity is visible again.
        sdk.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Forwards the stop to the SDK after the framework has handled it.
        sdk.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the SDK after the framework has handled it.
        sdk.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result to the framework; the SDK is not given activity results here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 捕获返回键
     *
     * @param keyCode 按键码
     * @param event   事件
     * @return 是否处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final Activity activity = this;
        // Only the back key is intercepted; every other key falls through to the default handling
        // below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back asks the SDK to confirm exit instead of closing at once; the activity finishes
            // only in onSuccess, and a failure or cancel leaves it open with a toast.
            sdk.userExit(this, new SdkResultCallback() {
                @Override
                public void onSuccess(Bundle info) {
                    activity.finish();
                }

                @Override
                public void onFail(String msg) {
                    Toast.makeText(activity, "Fail:"+msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel(String msg) {
                    Toast.makeText(activity, "Cancel:"+msg, Toast.LENGTH_SHORT).show();
                }
            });
            // Returning true consumes the back press, so the framework's default finish does not
            // run alongside the SDK exit flow.
            return true;
        }
        // For keys other than back the activity behaves as usual.
        return super.onKeyDown(keyCode,event);
    }
}
