/*
 * Drives a two-step password recovery screen. In step 1 the typed phone is sent to
 * findPwdVerifyUser, and the PhoneCheckCallback chain ends by storing the server's mobile in the
 * mobile field and switching to step 2. In step 2 the send-code button starts a countdown and
 * requests a code for that stored mobile. Submit sends mobile, new password and code to
 * resetPassword; on success the switcher returns to account login. Several fields are
 * package-private because the separate callback classes write the layouts, phoneText and mobile,
 * and stop countDown.
 */
package com.zalrinex.sdk.app.login.forgetpwd;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.framework.view.common.CountDownView;
import com.zalrinex.sdk.core.api.ApiRequest;
import com.zalrinex.sdk.s.core.ui.BaseView;

/**
 * 找回密码页面。
 */
public class ForgetPwdPage extends BaseView {
    private RelativeLayout backLayout;
    private EditText phoneInput;
    private ImageView phoneClear;
    private Button nextButton;
    /**
     * Shows the masked mobile in step 2, written by PhoneCheckResultCallback and cleared by the
     * back button.
     */
    TextView phoneText;
    private TextView idCodeText;
    private EditText pwdInput;
    private EditText idCodeInput;
    private ImageView eyeIcon;
    private Button submitButton;

    /**
     * Only one of the two step layouts is visible at a time; the back button uses step2Layout's
     * visibility to decide which step the page is on.
     */
    View step1Layout;
    View step2Layout;
    /**
     * Tracks which transformation EyeToggleListener applied last and is flipped on every click.
     */
    private boolean pwdHidden = true;
    /**
     * Used both to leave this page through showAccountLogin and by every callback to reach
     * getApiHelper().
     */
    LoginPage switcher;

    private ApiRequest accountService;
    private String phone;

    /**
     * Created once in initViews on the send-code text; started on each send-code click and stopped
     * by the send-code callbacks when a request fails.
     */
    CountDownView countDown;

    /**
     * Null until a phone check succeeds; sending a code and submitting use this server-supplied
     * value, not the text typed in step 1.
     */
    String mobile;

    public ForgetPwdPage(Activity activity, String title, LoginPage switcher) {
        super(activity, title);
        this.switcher = switcher;
    }

    @Override
    protected View createRootView() {
        // The layout is looked up by name at runtime through CommonUtil rather than through a
        // generated R constant.
        return inflateView(CommonUtil.getResourcesID("maya_login_forgetpwd", "layout", getActivity()));
    }

    @Override
    protected void onInit() {
        super.onInit();
        initViews();
        // Created after the views are bound; the listeners that use it only fire on later clicks.
        accountService = new ApiRequest(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports this page's tag through the account service when the page is destroyed.
        accountService.reportRunAction("forgetpwd");
    }

    /**
     * Resolves a view id by its name; every view in initViews is found this way.
     */
    private int getResId(String name) {
        return CommonUtil.getResourcesID(name, "id", getActivity());
    }

    private void initViews() {
        backLayout = (RelativeLayout) findView(getResId("login_forgetpwd_back"));

        step1Layout = findView(getResId("login_forgetpwd_step1"));
        phoneInput = (EditText) findView(getResId("login_forgetpwd_step1_phone_input"));
        phoneClear = (ImageView) findView(getResId("login_forgetpwd_step1_phone_clear"));
        nextButton = (Button) findView(getResId("login_forgetpwd_step1_next"));

        step2Layout = findView(getResId("login_forgetpwd_step2"));
        phoneText = (TextView) findView(getResId("login_forgetpwd_step2_phone_text"));
        idCodeText = (TextView) findView(getResId("login_forgetpwd_step2_idcode_tv"));
        idCodeInput = (EditText) findView(getResId("login_forgetpwd_step2_idcode_input"));
        eyeIcon = (ImageView) findView(getResId("login_forgetpwd_step2_eye"));
        pwdInput = (EditText) findView(getResId("login_forgetpwd_step2_pwd_input"));
        submitButton = (Button) findView(getResId("login_forgetpwd_step2_submmit"));

        // The clear icon is visible only while the phone input has focus.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    phoneClear.setVisibility(View.GONE);
                } else {
                    phoneClear.setVisibility(View.VISIBLE);
                }
            }
        });

        // The null check keeps a single CountDownView if initViews runs again.
        if (countDown == null) {
            // 验证码按钮倒计时 60 秒
            countDown = new CountDownView(idCodeText, 60, getActivity());
        }

        // The page always opens on step 1, whatever the layout declares.
        step1Layout.setVisibility(View.VISIBLE);
        step2Layout.setVisibility(View.GONE);
        backLayout.setOnClickListener(new BackClickListener());
        nextButton.setOnClickListener(new NextClickListener());
        phoneClear.setOnClickListener(new ClearPhoneListener());
        idCodeText.setOnClickListener(new SendCodeClickListener());
        eyeIcon.setOnClickListener(new EyeToggleListener());
        submitButton.setOnClickListener(new SubmitClickListener());
    }

    /**
     * An empty phone only shows a toast and sends no request; otherwise the value is stored and
     * the verification chain starts.
     */
    private void requestPhoneCheck(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            this.phone = phone;
            accountService.findPwdVerifyUser(phone, new PhoneCheckCallback(this));

        } else {
            showToast("用户名不能为空");
        }
    }

    /**
     * Checks run in order: empty account or password, then empty code, then account length 6 to
     * 12, then password length 6 to 20. For example, account 13800000000 (11 characters) passes,
     * while password abc12 (5 characters) stops with the password limit toast. The account and
     * password length checks run only when a code is present.
     */
    private void resetPassword(String account, String pwd, String vcode) {
        if(TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)){
            showToast(CommonUtil.getStringByName("maya_tips_login_no_name_or_pwd",getActivity()));
            return;
        }
        if (!TextUtils.isEmpty(vcode)) {
            if (account.length() < 6 || account.length() > 12) {
                showToast(CommonUtil.getStringByName("maya_tips_name_limit",getActivity()));
                return;
            }
            if (pwd.length() < 6 || pwd.length() > 20) {
                showToast(CommonUtil.getStringByName("maya_tips_pwd_limit",getActivity()));
                return;
            }
            accountService.resetPassword(account, pwd, vcode, new ResetPwdCallback(this), true);
        } else {
            showToast(CommonUtil.getStringByName("maya_bind_phone_tips",getActivity()));
        }
    }

    /**
     * On step 1 this leaves for account login. On step 2 it returns to step 1 and clears the shown
     * phone, password and code, but leaves mobile as it is.
     */
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(step2Layout.getVisibility() != View.VISIBLE) {
                switcher.showAccountLogin();

            } else {
                step2Layout.setVisibility(View.GONE);
                phoneText.setText("");
                pwdInput.setText("");
                idCodeInput.setText("");
                step1Layout.setVisibility(View.VISIBLE);
            }
        }
    }

    class NextClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Ignores taps that isDoubleClick treats as repeats, so only one verify request is
            // sent.
            if(isDoubleClick()) {
                return;
            }

            String phone = phoneInput.getText().toString().trim();
            requestPhoneCheck(phone);
        }
    }

    class ClearPhoneListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            phoneInput.setText("");
        }
    }

    /**
     * Holds the page so that SendCodeCallback and SendCodeResultCallback can reach it through
     * outer.page.
     */
    class SendCodeClickListener implements View.OnClickListener {
        final ForgetPwdPage page = ForgetPwdPage.this;

        @Override
        public void onClick(View v) {
            if (isDoubleClick()) {
                return;
            }

            // Requires the mobile stored by a successful phone check, so it cannot send a code
            // before step 1 completes.
            if (!TextUtils.isEmpty(mobile)) {
                CommonUtil.hideSystemKeyBoard(getActivity(), v);
                // The countdown starts before the request is made; both failure paths of the
                // send-code callbacks stop it again.
                countDown.start();
                String checkType = "findpwd";
                String accessToken = "";
                accountService.requestMobileCode(mobile, checkType, accessToken, new SendCodeCallback(this), true);
            } else {
                showToast(CommonUtil.getStringByName("maya_common_input_phone", getActivity()));
            }
        }
    }


    /**
     * Switches the password field between plain and masked text and swaps the eye icon to match.
     */
    class EyeToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (pwdHidden) {
                pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                eyeIcon.setImageResource(getResourceId("maya_login_icon_eye_open", "drawable"));
            } else {
                pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                eyeIcon.setImageResource(getResourceId("maya_login_icon_eye_close", "drawable"));
            }
            pwdHidden = !pwdHidden;
        }
    }

    class SubmitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (isDoubleClick()) {
                return;
            }

            // The stored mobile is passed as the account, with the trimmed password and code.
            String password = pwdInput.getText().toString().trim();
            String idCode = idCodeInput.getText().toString().trim();
            resetPassword(mobile, password, idCode);
        }
    }
}
