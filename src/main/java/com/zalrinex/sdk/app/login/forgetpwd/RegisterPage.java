/*
 * Registration screen with two tabs, one for an account name and password and one for a phone
 * number, SMS code and password. onInit binds every view and listener, then creates loginApi.
 * Showing the account tab fills empty fields with a server-suggested or local random name and a
 * random six-digit password. Submitting validates the input and the agreement box, saves a
 * screenshot of the screen, and calls the register API through a two-stage callback chain. That
 * chain ends in handler, which marks the reply as a registration and hands it to the login page's
 * login handling. Tab, agreement and password-visibility state live in fields that the listeners
 * share.
 */
package com.zalrinex.sdk.app.login.forgetpwd;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.framework.utils.ViewUtil;
import com.zalrinex.sdk.framework.view.common.CountDownView;
import com.zalrinex.sdk.core.api.ApiRequest;
import com.zalrinex.sdk.core.api.ApiUrls;
import com.zalrinex.sdk.s.core.util.SdkWebLauncher;
import com.zalrinex.sdk.s.core.ui.BaseView;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPage extends BaseView {

    private RelativeLayout backLayout;
    private RelativeLayout contentPanel;
    private RelativeLayout contentPanel2;
    /**
     * Package-private so the callbacks in this package can reach the login page's API helper, and
     * the handler can reach its result callback.
     */
    LoginPage loginPage;
    private EditText passwordInput;
    private Button phoneSubmitButton;
    private Button normalSubmitButton;
    /**
     * Created in onInit after bindViews. Every listener that sends a request relies on onInit
     * having run.
     */
    private ApiRequest loginApi;
    private EditText phoneInput;
    private EditText codeInput;
    /**
     * Package-private because RandomNameResultCallback and generateRandomName write suggested
     * names into it from callbacks.
     */
    EditText normalAccountInput;
    private EditText normalPasswordInput;
    private TextView sendCodeText;
    private TextView normalTab;
    private TextView phoneTab;
    private TextView phoneTabLine;
    private TextView normalTabLine;
    private LinearLayout phoneTabContent;
    private LinearLayout normalTabContent;
    private ImageView phoneAgreementBox;
    private ImageView normalAgreementBox;
    private TextView phoneAgreementTips;
    private TextView normalAgreementTips;
    private ImageView phoneClearButton;
    private ImageView phoneEyeButton;

    private ImageView normalEyeButton;
    private ImageView normalClearButton;
    /**
     * Created lazily, either in bindViews when the phone tab is already visible or on the first
     * showPhoneTab. SendCodeListener starts it directly, so one of those must have run before the
     * code button is tapped.
     */
    CountDownView countDownTimer;
    /**
     * Both visibility flags start true, so the first eye click takes the masking branch and then
     * flips the flag to false.
     */
    private boolean normalPasswordVisible = true;
    private boolean phonePasswordVisible = true;
    /**
     * Both boxes start checked. Each click flips its flag, and that flag alone decides whether
     * submit proceeds or shows the agreement toast.
     */
    private boolean normalAgreementChecked = true;
    private boolean phoneAgreementChecked = true;
    private boolean initialized = true;
    /**
     * Created with the no-arg Handler constructor, so it runs on the Looper of the thread that
     * built the page. It receives message 1 from both result callbacks, posted 500 ms after
     * checkResponseCode accepts a registration.
     */
    public Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            System.out.println("验证注册信息");
            // msg.what is not examined, so any message reaching this handler must carry the result
            // callbacks' Bundle in obj.
            Bundle bundle = (Bundle) msg.obj;
            String content = bundle.getString("content");
            String password = bundle.getString("password");
            String loginType = bundle.getString("loginType");
            // A Bundle without "content" is dropped silently.
            if (content != null) {
                try {
                    JSONObject jobj = new JSONObject(content);
                    // Adds is_reg and the tab's loginType to the server reply. The reply then
                    // goes, with the plain password, the fixed 100105 and false, to the same
                    // handleLoginResult used for logins.
                    jobj.put("is_reg", true);
                    jobj.put("loginType", loginType);
                    RegisterPage.this.loginPage.getApiHelper().handleLoginResult(jobj.toString(), password,
                            100105, false, RegisterPage.this.loginPage.getResultCallback());
                } catch (JSONException e) {
                    // Malformed JSON is only printed. The user gets no toast and the result
                    // callback is not called.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Only stores the login page. Views and loginApi do not exist until onInit runs.
     */
    public RegisterPage(Activity activity, String title, LoginPage loginPage) {
        super(activity, title);
        this.loginPage = loginPage;
    }


    @Override
    protected View createRootView() {
        // The layout is looked up by resource name at runtime, so it must exist under that name in
        // the host app's resources.
        return this.inflateView(
                CommonUtil.getResourcesID("maya_login_by_register", "layout", getActivity()));
    }

    @Override
    protected void onInit() {
        // bindViews must run before loginApi is created. Every listener is attached before any
        // request can be made.
        super.onInit();
        this.bindViews();
        this.loginApi = new ApiRequest(this.getActivity());
    }

    @Override
    public void onDestroy() {
        // Resetting to the account tab here also reports reg_show_name. If the account field is
        // empty it may request a new random name, so the next showing starts on that tab with
        // fields filled.
        super.onDestroy();
        this.showDefaultTab();

    }

    private void showDefaultTab() {
        this.showNormalTab();
    }


    /**
     * Every view is found by resource name through CommonUtil. Renaming an id in the layout needs
     * the matching string changed here.
     */
    private void bindViews() {
        this.phoneInput = this.findView(
                CommonUtil.getResourcesID("login_regist_phonenumber_input", "id", this.getActivity()));
        this.codeInput = this.findView(
                CommonUtil.getResourcesID("login_regist_idcode_input", "id", this.getActivity()));
        this.sendCodeText = this.findView(CommonUtil.getResourcesID("login_regist_idcode_tv", "id", this.getActivity()));
        this.phoneTab = this.findView(
                CommonUtil.getResourcesID("login_regist_tvphone", "id", this.getActivity()));
        this.phoneTabLine = this.findView(
                CommonUtil.getResourcesID("login_regist_tvphone_line", "id", this.getActivity()));
        this.normalTab = this.findView(
                CommonUtil.getResourcesID("login_regist_tvnormal", "id", this.getActivity()));
        this.phoneTabContent = this
                .findView(CommonUtil.getResourcesID("login_regist_phone_btn_rl", "id", this.getActivity()));
        this.normalTabContent = this
                .findView(CommonUtil.getResourcesID("login_regist_normal_btn_rl", "id", this.getActivity()));
        this.phoneAgreementBox = this
                .findView(CommonUtil.getResourcesID("login_regist_checkBox", "id", this.getActivity()));
        this.phoneAgreementTips = this
                .findView(CommonUtil.getResourcesID("login_regist_agreement_tips", "id", this.getActivity()));
        this.normalAgreementTips = this.findView(
                CommonUtil.getResourcesID("login_regist_agreement_tips2", "id", this.getActivity()));
        this.backLayout = this.findView(CommonUtil.getResourcesID("login_regist_back", "id", this.getActivity()));
        this.contentPanel = this
                .findView(CommonUtil.getResourcesID("login_regist_rl_rl", "id", this.getActivity()));
        this.contentPanel2 = this
                .findView(CommonUtil.getResourcesID("login_regist_rl_rl2", "id", this.getActivity()));
        this.passwordInput = this
                .findView(CommonUtil.getResourcesID("login_regist_password_input", "id", this.getActivity()));
        this.normalAccountInput = this
                .findView(CommonUtil.getResourcesID("login_regist_normalaccount_input", "id", this.getActivity()));
        this.normalPasswordInput = this
                .findView(CommonUtil.getResourcesID("login_regist_normalpassword_input", "id", this.getActivity()));
        this.phoneSubmitButton = this
                .findView(CommonUtil.getResourcesID("login_regist_entergame", "id", this.getActivity()));
        this.normalSubmitButton = this
                .findView(CommonUtil.getResourcesID("login_regist_normal_entergame", "id", this.getActivity()));
        this.normalTabLine = this
                .findView(CommonUtil.getResourcesID("login_regist_tvnormal_line", "id", this.getActivity()));
        this.normalAgreementBox = this
                .findView(CommonUtil.getResourcesID("login_regist_normal_checkBox", "id", this.getActivity()));
        this.normalClearButton = this
                .findView(CommonUtil.getResourcesID("login_regist_normal_phone_clear", "id", this.getActivity()));
        this.phoneClearButton = this
                .findView(CommonUtil.getResourcesID("login_regist_phone_clear", "id", this.getActivity()));
        this.normalEyeButton = this
                .findView(CommonUtil.getResourcesID("login_regist_normal_eye", "id", this.getActivity()));
        this.phoneEyeButton = this.findView(CommonUtil.getResourcesID("login_regist_phone_eye", "id", this.getActivity()));
        //账号输入框获得焦点时显示清除按钮
        normalAccountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    normalClearButton.setVisibility(View.GONE);
                } else {
                    normalClearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // Same focus rule for the phone number field and its clear button.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    phoneClearButton.setVisibility(View.GONE);
                } else {
                    phoneClearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        //移动端同意
        this.phoneAgreementBox.setOnClickListener(new PhoneAgreementListener());
        //普通同意
        this.normalAgreementBox.setOnClickListener(new NormalAgreementListener());

        // The countdown is built here only if the phone tab is visible when views are bound.
        // Otherwise showPhoneTab builds it on first switch.
        if (this.phoneTabContent.getVisibility() == View.VISIBLE
                && this.countDownTimer == null) {
            this.countDownTimer = new CountDownView(this.sendCodeText, 60, this.getActivity());
        }

        this.phoneTab.setOnClickListener(new SwitchToPhoneListener());
        this.normalTab.setOnClickListener(new SwitchToNormalListener());
        this.phoneSubmitButton.setOnClickListener(new PhoneSubmitListener());
        this.normalSubmitButton.setOnClickListener(new NormalSubmitListener());
        this.sendCodeText.setOnClickListener(new SendCodeListener());
        this.backLayout.setOnClickListener(new BackListener());
        this.normalClearButton.setOnClickListener(new ClearNormalAccountListener());
        this.phoneClearButton.setOnClickListener(new ClearPhoneListener());
        this.normalEyeButton.setOnClickListener(new NormalEyeListener());
        this.phoneEyeButton.setOnClickListener(new PhoneEyeListener());
        // Both agreement texts open ApiUrls.agreementUrl through SdkWebLauncher when it is set,
        // and otherwise show the URL-missing toast.
        this.phoneAgreementTips.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = ApiUrls.agreementUrl;
                if (!TextUtils.isEmpty(url)) {
                    SdkWebLauncher.open(RegisterPage.this.getActivity(), url);
                } else {
                    RegisterPage.this.showToast(CommonUtil.getStringByName("maya_tips_url_not_exit", RegisterPage.this.getActivity()));
                }
            }
        });
        // Same behaviour for the agreement text on the account tab.
        this.normalAgreementTips.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = ApiUrls.agreementUrl;
                if (!TextUtils.isEmpty(url)) {
                    SdkWebLauncher.open(RegisterPage.this.getActivity(), url);
                } else {
                    RegisterPage.this.showToast(CommonUtil.getStringByName("maya_tips_url_not_exit", RegisterPage.this.getActivity()));
                }
            }
        });
    }

    /**
     * Flips normalAgreementChecked first, then styles from the new value. Unchecked shows the
     * unchecked icon with black text, and checked shows the checked icon with the agreement text
     * colour.
     */
    class NormalAgreementListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            RegisterPage.this.normalAgreementChecked = !RegisterPage.this.normalAgreementChecked;
            if (!RegisterPage.this.normalAgreementChecked) {
                RegisterPage.this.normalAgreementBox.setImageResource(CommonUtil.getResourcesID(
                        "maya_agreement_unchecked", "drawable",
                        RegisterPage.this.getActivity()));
                RegisterPage.this.normalAgreementTips.setTextColor(
                        RegisterPage.this.getActivity().getResources().getColor(
                                CommonUtil.getResourcesID("maya_login_text_black", "color",
                                        RegisterPage.this.getActivity())));
            } else {
                RegisterPage.this.normalAgreementBox.setImageResource(CommonUtil.getResourcesID(
                        "maya_agreement_checked", "drawable",
                        RegisterPage.this.getActivity()));
                RegisterPage.this.normalAgreementTips.setTextColor(
                        RegisterPage.this.getActivity().getResources().getColor(
                                CommonUtil.getResourcesID("maya_regist_agreement_text",
                                        "color", RegisterPage.this.getActivity())));
            }
        }
    }

    /**
     * Clears only the account name. The password field keeps its generated or typed value.
     */
    class ClearNormalAccountListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            RegisterPage.this.normalAccountInput.setText("");
        }
    }

    /**
     * Acts on the current flag, then flips it. With normalPasswordVisible true, the field is
     * masked and shows the closed eye, and the flag becomes false so the next click unmasks it
     * with the open eye.
     */
    class NormalEyeListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (!normalPasswordVisible) {
                //显示密码
                RegisterPage.this.normalPasswordInput
                        .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                RegisterPage.this.normalEyeButton.setImageResource(getResourceId("maya_login_icon_eye_open",
                        "drawable"));

            } else {
                //隐藏密码
                RegisterPage.this.normalPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                RegisterPage.this.normalEyeButton.setImageResource(getResourceId("maya_login_icon_eye_close",
                        "drawable"));

            }
            normalPasswordVisible = !normalPasswordVisible;
        }
    }

    /**
     * Same toggle as NormalEyeListener, but for passwordInput on the phone tab, driven by
     * phonePasswordVisible.
     */
    class PhoneEyeListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (!phonePasswordVisible) {
                //显示密码
                RegisterPage.this.passwordInput
                        .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                RegisterPage.this.phoneEyeButton.setImageResource(getResourceId("maya_login_icon_eye_open",
                        "drawable"));

            } else {
                //隐藏密码
                RegisterPage.this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                RegisterPage.this.phoneEyeButton.setImageResource(getResourceId("maya_login_icon_eye_close",
                        "drawable"));

            }
            phonePasswordVisible = !phonePasswordVisible;
        }
    }

    /**
     * Clears only the phone number. The code and password fields are untouched.
     */
    class ClearPhoneListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            RegisterPage.this.phoneInput.setText("");
        }

    }

    /**
     * Ignores rapid repeats through isDoubleClick. The number is only checked for emptiness here,
     * and its length is first checked at submit time in registerByPhone.
     */
    class SendCodeListener implements OnClickListener {
        /**
         * Holds the outer page. RegisterSendCodeCallback receives this listener, not the page
         * itself.
         */
        final RegisterPage page = RegisterPage.this;

        @Override
        public void onClick(View view) {
            if (!RegisterPage.this.isDoubleClick()) {
                String phoneNumber = RegisterPage.this.phoneInput.getText().toString();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    CommonUtil.hideSystemKeyBoard(RegisterPage.this.getActivity(), view);
                    // The countdown starts before the code request is sent, so it is already
                    // running when the request is issued.
                    RegisterPage.this.countDownTimer.start();
                    RegisterPage.this.loginApi.requestMobileCode(phoneNumber, "reg", "", new RegisterSendCodeCallback(this), true);

                } else {
                    RegisterPage.this.showToast(CommonUtil.getStringByName(
                            "maya_common_input_phone", RegisterPage.this.getActivity()));
                }
            }
        }

    }

    /**
     * Returns to the login view through the login page, leaving every field on this page as typed.
     */
    class BackListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            RegisterPage.this.loginPage.showUserLogin();
        }

    }

    /**
     * Switches only when the click is not a rapid repeat. Each switch reports reg_show_phone.
     */
    class SwitchToPhoneListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (!RegisterPage.this.isDoubleClick()) {
                RegisterPage.this.showPhoneTab();
            }
        }

    }

    /**
     * Asks the server for a suggested account name. RandomNameCallback holds this page so the
     * reply can reach normalAccountInput.
     */
    private void requestRandomAccount() {

        loginApi.getUname(new RandomNameCallback(this), true);

    }

    /**
     * Local fallback name: the fixed prefix, then getRandLetter(3), then getRandNumber(5). If
     * those return three letters and five digits, the name is 10 characters, inside the 6 to 12
     * range registerByAccount requires. It is posted to the view, so callbacks can call it from
     * any thread.
     */
    final void generateRandomName() {
        RegisterPage.this.normalAccountInput.post(new Runnable() {
            @Override
            public void run() {
                RegisterPage.this.normalAccountInput.setText("kk" + CommonUtil.getRandLetter(3) + CommonUtil.getRandNumber(5));
            }
        });
    }

    /**
     * Trims both fields, so spaces at either end of a password are dropped before it is validated
     * and sent.
     */
    class NormalSubmitListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (!RegisterPage.this.isDoubleClick()) {
                String account = RegisterPage.this.normalAccountInput.getText().toString().trim();
                String pwd = RegisterPage.this.normalPasswordInput.getText().toString().trim();
                RegisterPage.this.registerByAccount(account, pwd);
            }
        }

    }

    /**
     * Same toggle as NormalAgreementListener, for the phone tab's box, text and
     * phoneAgreementChecked.
     */
    class PhoneAgreementListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            RegisterPage.this.phoneAgreementChecked = !RegisterPage.this.phoneAgreementChecked;
            if (!RegisterPage.this.phoneAgreementChecked) {
                RegisterPage.this.phoneAgreementBox.setImageResource(CommonUtil.getResourcesID(
                        "maya_agreement_unchecked", "drawable",
                        RegisterPage.this.getActivity()));
                RegisterPage.this.phoneAgreementTips.setTextColor(
                        RegisterPage.this.getActivity().getResources().getColor(
                                CommonUtil.getResourcesID("maya_login_text_black", "color",
                                        RegisterPage.this.getActivity())));
            } else {
                RegisterPage.this.phoneAgreementBox.setImageResource(CommonUtil.getResourcesID(
                        "maya_agreement_checked", "drawable",
                        RegisterPage.this.getActivity()));
                RegisterPage.this.phoneAgreementTips.setTextColor(
                        RegisterPage.this.getActivity().getResources().getColor(
                                CommonUtil.getResourcesID("maya_regist_agreement_text",
                                        "color", RegisterPage.this.getActivity())));
            }
        }
    }

    /**
     * Switches only on a non-repeated click. Each switch reports reg_show_name and may trigger a
     * random-name request.
     */
    class SwitchToNormalListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (!RegisterPage.this.isDoubleClick()) {
                RegisterPage.this.showNormalTab();
            }
        }

    }

    /**
     * Trims phone, password and code before validation, so the values sent never have spaces at
     * either end.
     */
    class PhoneSubmitListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (!RegisterPage.this.isDoubleClick()) {

                String phone = RegisterPage.this.phoneInput.getText().toString().trim();
                String pwd = RegisterPage.this.passwordInput.getText().toString().trim();
                String verificationCode = RegisterPage.this.codeInput.getText().toString().trim();

                RegisterPage.this.registerByPhone(phone, pwd, verificationCode);
            }

        }
    }

    /**
     * Reports the tab view and makes sure the countdown exists before the phone tab can be used.
     * Both content panels are made visible on either tab, and only the tab contents and underlines
     * swap.
     */
    private void showPhoneTab() {
        this.loginApi.reportRunAction("reg_show_phone");
        if (this.countDownTimer == null) {
            this.countDownTimer = new CountDownView(this.sendCodeText, 60, this.getActivity());
        }
        this.phoneTab.setTextColor(this.getActivity().getResources().getColor(CommonUtil.getResourcesID(
                "maya_login_text_black", "color", this.getActivity())));
        this.normalTab.setTextColor(this.getActivity().getResources().getColor(CommonUtil.getResourcesID(
                "maya_login_text_gray_dark", "color", this.getActivity())));
        this.normalTabContent.setVisibility(View.GONE);
        this.normalTabLine.setVisibility(View.GONE);
        this.phoneTabContent.setVisibility(View.VISIBLE);
        this.phoneTabLine.setVisibility(View.VISIBLE);
        this.contentPanel.setVisibility(View.VISIBLE);
        this.contentPanel2.setVisibility(View.VISIBLE);
    }

    /**
     * Besides swapping visibility, this fills empty fields. An empty account field triggers a
     * random-name request, and an empty password field gets getRandNumber(6). Values the user
     * typed survive tab switches and onDestroy.
     */
    private void showNormalTab() {
        System.out.println("普通注册。。。");
        this.loginApi.reportRunAction("reg_show_name");
        this.normalTab.setTextColor(this.getActivity().getResources().getColor(CommonUtil.getResourcesID(
                "maya_login_text_black", "color", this.getActivity())));
        this.phoneTab.setTextColor(this.getActivity().getResources().getColor(CommonUtil.getResourcesID(
                "maya_login_text_gray_dark", "color", this.getActivity())));
        this.normalTabContent.setVisibility(View.VISIBLE);
        this.normalTabLine.setVisibility(View.VISIBLE);
        this.phoneTabContent.setVisibility(View.GONE);
        this.phoneTabLine.setVisibility(View.GONE);
        this.contentPanel.setVisibility(View.VISIBLE);
        this.contentPanel2.setVisibility(View.VISIBLE);
        if (normalAccountInput != null) {
            if (TextUtils.isEmpty(normalAccountInput.getText())) {
                requestRandomAccount();

            }
        }

        if (normalPasswordInput != null) {
            if (TextUtils.isEmpty(normalPasswordInput.getText())) {
                normalPasswordInput.setText(CommonUtil.getRandNumber(6));
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure with one toast: both fields non-empty,
     * account length 6 to 12, password length 6 to 20, then the agreement box. For example,
     * account "abcde" (5) with password "123" gets only the name-limit toast.
     */
    private void registerByAccount(String account, String password) {
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            if (account.length() >= 6 && account.length() <= 12) {
                if (password.length() >= 6 && password.length() <= 20) {
                    if (this.normalAgreementChecked) {
                        //保存当前界面截图
                        ViewUtil.saveView(getActivity(), this.getRootView(), account + ".png");
                        // The password travels inside the callback, so the handler's login step
                        // uses exactly what was validated rather than re-reading the field.
                        this.loginApi.register(account, password, new AccountRegisterCallback(this, password), true);
                    } else {
                        this.showToast(CommonUtil.getStringByName("maya_agreement_tips", this.getActivity()));
                    }
                } else {
                    this.showToast(CommonUtil.getStringByName("maya_tips_pwd_limit", this.getActivity()));
                }
            } else {
                this.showToast(CommonUtil.getStringByName("maya_tips_name_limit", this.getActivity()));
            }
        } else {
            this.showToast(CommonUtil.getStringByName("maya_tips_login_no_name_or_pwd", this.getActivity()));
        }
    }

    /**
     * Check order: phone and password non-empty, then code non-empty, then phone length 6 to 12
     * (reusing the name-limit toast), then password length 6 to 20, then the agreement box. An
     * 11-digit number passes, and the code is only checked for being non-empty.
     */
    private void registerByPhone(String phoneNumber, String pwd, String vcode) {
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(pwd)) {
            if (!TextUtils.isEmpty(vcode)) {
                if (phoneNumber.length() >= 6 && phoneNumber.length() <= 12) {
                    if (pwd.length() >= 6 && pwd.length() <= 20) {
                        if (this.phoneAgreementChecked) {
                            //保存当前界面截图
                            ViewUtil.saveView(getActivity(), this.getRootView(), phoneNumber + ".png");
                            // The password travels inside PhoneRegisterCallback. It reaches
                            // handleLoginResult together with loginType "phone".
                            this.loginApi.registerMobile(phoneNumber, pwd, vcode, new PhoneRegisterCallback(this, pwd), true);
                        } else {
                            this.showToast(CommonUtil.getStringByName("maya_agreement_tips", this.getActivity()));
                        }
                    } else {
                        this.showToast(CommonUtil.getStringByName("maya_tips_pwd_limit", this.getActivity()));
                    }
                } else {
                    this.showToast(CommonUtil.getStringByName("maya_tips_name_limit", this.getActivity()));
                }
            } else {
                this.showToast(CommonUtil.getStringByName("maya_common_toast_vcode_is_null", this.getActivity()));
            }
        } else {
            this.showToast(CommonUtil.getStringByName("maya_tips_login_no_name_or_pwd", this.getActivity()));
        }
    }
}
