/*
 * Shows the login home screen and turns its three buttons into page switches on the host
 * LoginPage: one-tap opens the phone page, quick register opens registration, and account login
 * opens the account page. The host builds this page, and on each show it calls onDestroy and then
 * onShow, so the report sent from onDestroy goes out every time the page appears. Binding the
 * views also hides the title and logo, or loads the logo from settings.
 */
package com.zalrinex.sdk.app.login.forgetpwd;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrinex.sdk.core.api.ApiRequest;
import com.zalrinex.sdk.s.core.config.SdkSettings;
import com.zalrinex.sdk.s.core.ui.BaseView;

public class LoginHomePage extends BaseView {
    private LoginPage loginPage;

    public LoginHomePage(Activity activity, String title, LoginPage loginPage) {
        super(activity, title);
        this.loginPage = loginPage;
    }

    @Override
    protected View createRootView() {
        return inflateView(getResourceId("maya_login_home", "layout"));
    }

    @Override
    protected void onInit() {
        super.onInit();
        initViews();
        // Created after the views are bound, and onDestroy uses it, so onDestroy depends on onInit
        // having run first.
        loginApi = new ApiRequest(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // LoginPage.showPage calls onDestroy just before onShow, so this action is reported each
        // time the home page is shown, not when it is torn down.
        loginApi.reportRunAction("login_show_home");
    }

    private TextView titleText;
    private ImageView logoImage;
    private Button oneTapLoginButton;
    private Button quickRegisterButton;
    private Button accountLoginButton;
    private ApiRequest loginApi;

    private void initViews() {
        titleText = (TextView)findView(getResourceId("maya_login_new_home_tv", "id"));
        logoImage = (ImageView)findView(getResourceId("login_home_logo", "id"));
        oneTapLoginButton = (Button)findView(getResourceId("login_home_vlogin", "id"));
        quickRegisterButton = (Button)findView(getResourceId("login_home_quickregist", "id"));
        accountLoginButton = (Button)findView(getResourceId("login_home_accountlogin", "id"));

        // When the skin setting turns the logo off, the title is hidden with it; otherwise the
        // logo image comes from the configured URL through the inherited loadImage.
        if (!SdkSettings.isSkinLoginLogoDisplayed(getActivity())) {
            titleText.setVisibility(View.GONE);
            logoImage.setVisibility(View.GONE);
        } else {
            String configedLogo = SdkSettings.getSkinLoginLogoUrl(getActivity());
            loadImage(logoImage, configedLogo);
        }
        logoImage.setOnClickListener(new HomeLogoClickListener());
        oneTapLoginButton.setOnClickListener(new QuickLoginClickListener());
        quickRegisterButton.setOnClickListener(new RegisterClickListener());
        accountLoginButton.setOnClickListener(new AccountLoginClickListener());
    }

    class QuickLoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            loginPage.showQuickLogin();
        }
    }

    class RegisterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            loginPage.showRegister();
        }
    }


    class AccountLoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            loginPage.showAccountLogin();
        }
    }

    class HomeLogoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }


}
