/*
 * Hosts the login dialog's content area and swaps one child page into it at a time. initViews
 * builds all six pages once, each holding this host, and the pages move between each other by
 * calling its show methods. The first page depends on saved login state: the switch-account page
 * when an account is on record, the home page otherwise. Pages share one lazily created
 * ResponseHandler and report results through loginCallback, which forwards to the caller's
 * callback and closes the dialog on success.
 */
package com.zalrinex.sdk.app.login.forgetpwd;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.zalrinex.sdk.framework.interfaces.SdkResultCallback;
import com.zalrinex.sdk.framework.userinfo.UserInfo;
import com.zalrinex.sdk.framework.userinfo.UserInfoStore;
import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.ui.app.login.LoginDialog;
import com.zalrinex.sdk.core.api.ResponseHandler;
import com.zalrinex.sdk.s.core.config.SdkSettings;
import com.zalrinex.sdk.s.core.ui.BaseView;

import java.util.List;

public class LoginPage extends BaseView {
    private FrameLayout contentLayout;
    private LoginHomePage userLoginPage;
    private AccountPanel accountLoginPage;
    private RegisterPage registerPage;
    private LoginSecondPanel switchAccountPage;
    private ForgetPwdPage forgotPasswordPage;
    private PhoneLoginPage quickPhonePage;

    private LoginDialog dialog;
    private SdkResultCallback callback;
    private ResponseHandler apiHelper;
    public LoginPage(Activity activity, String title, LoginDialog dialog, SdkResultCallback callback) {
        super(activity, title);
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    protected View createRootView() {
        return inflateView(CommonUtil.getResourcesID("maya_login_content", "layout", getActivity()));
    }

    @Override
    protected void onInit() {
        super.onInit();
        initViews();
    }

    private void initViews() {
        // This is the single container that showPage clears and refills, and every page's root
        // view is placed here.
        contentLayout = (FrameLayout)findView(CommonUtil.getResourcesID("content", "id", getActivity()));
        userLoginPage = new LoginHomePage(getActivity(), "用户登录", this);
        accountLoginPage = new AccountPanel(getActivity(), "帐号登录", this);
        registerPage = new RegisterPage(getActivity(), "用户注册", this);
        switchAccountPage = new LoginSecondPanel(getActivity(), "切换帐号", this);
        forgotPasswordPage = new ForgetPwdPage(getActivity(), "忘记密码", this);
        quickPhonePage = new PhoneLoginPage(getActivity(), "手机快速登陆", this);
        // For example, a stored token plus a saved name and password opens the switch-account
        // page, and with no token the home page opens.
        if(!hasLoginAccount()) {
            showPage(userLoginPage);
        } else {
            showPage(switchAccountPage);
        }
    }

    // True when a token is stored together with saved credentials or saved accounts
    private boolean hasLoginAccount() {
       String savedVname =  SdkSettings.getUserVname(getActivity());
        String savedPassword = SdkSettings.getUserPassword(getActivity());
        String token = SdkSettings.getUserToken(getActivity());
        if(!TextUtils.isEmpty(token)) {
            // If the token is present but the name or password is missing, the stored user list
            // decides: one saved user is enough to count as logged in, and an empty or null list
            // is not.
            if(TextUtils.isEmpty(savedVname) || TextUtils.isEmpty(savedPassword)) {
                List<UserInfo> savedAccounts = new UserInfoStore(getActivity()).loadUsers(getActivity());
                if (savedAccounts == null || savedAccounts.size() ==0) {
                    return false;
                }
                if(savedAccounts.size() > 0) {
                    return true;
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    private void showPage(BaseView page) {
        // Removing first keeps exactly one page in the container, and since a view that still has
        // a parent cannot be added again, clearing also lets a page be shown a second time.
        contentLayout.removeAllViews();
        contentLayout.addView(page.getRootView());
        // onDestroy runs on the incoming page before onShow, and the home and phone pages send
        // their show report from onDestroy, so each switch to them triggers one report.
        page.onDestroy();
        page.onShow();
    }

    public void showUserLogin() {
        showPage(userLoginPage);
    }

    public void showAccountLogin() {
        showPage(accountLoginPage);
    }

    public void showRegister() {
        showPage(registerPage);
    }

    public void showSwitchAccount() {
        showPage(switchAccountPage);
    }

    public void showQuickLogin() {
        showPage(quickPhonePage);
    }

    public void showForgotPassword() {
        showPage(forgotPasswordPage);
    }
    public void dismissDialog() {
        if (dialog!= null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public ResponseHandler getApiHelper() {
        // Created on first use and then reused, so every page that asks gets the same instance.
        if(apiHelper== null) {
            apiHelper = new ResponseHandler(getActivity());
        }
        return apiHelper;
    }

    public SdkResultCallback getLoginCallback() {
        return callback;
    }
    private SdkResultCallback loginCallback = new SdkResultCallback() {
        @Override
        public void onSuccess(Bundle data) {
            // Success is forwarded to the caller first and then the dialog is closed, while a
            // failure is forwarded but leaves the dialog open for another try.
            getLoginCallback().onSuccess(data);
            dismissDialog();
        }

        @Override
        public void onFail(String msg) {
            getLoginCallback().onFail(msg);
        }

        @Override
        public void onCancel(String msg) {

        }
    };

    public SdkResultCallback getResultCallback() {
        return loginCallback;
    }
}
