/*
 * Shows a quick-login panel for a saved account. The input shows one account's visitor name, while
 * its user name and password are held in fields. Those fields are filled by restoreAccountInfo
 * from settings or stored users, or by a pick from a dropdown of stored users and visitors. The
 * login button takes one of two paths: a password login through doLogin when a password is held,
 * or a token login through loginWithStoredKey when it is empty. Both paths pass a checked response
 * to the LoginPage's API helper and re-enable the button the click disabled.
 */
package com.zalrinex.sdk.app.login.forgetpwd;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrinex.sdk.framework.http.HttpCallBack;
import com.zalrinex.sdk.framework.userinfo.UserInfo;
import com.zalrinex.sdk.framework.userinfo.UserInfoStore;
import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.s.app.login.adapter.AccountAdapter;
import com.zalrinex.sdk.core.api.ApiRequest;
import com.zalrinex.sdk.s.core.config.SdkSettings;
import com.zalrinex.sdk.s.core.util.SdkLog;
import com.zalrinex.sdk.s.core.ui.BaseView;

import java.util.ArrayList;
import java.util.List;

public class LoginSecondPanel extends BaseView {
    private EditText accountInput;
    Button loginButton;
    private ImageView logoView;
    private ImageView switchAccountIcon;
    private RelativeLayout rootLayout;
    private RelativeLayout inputLayout;
    private TextView titleText;
    private PopupWindow accountPopup;
    private ApiRequest loginRequester;
    private AccountAdapter accountAdapter;
    /**
     * Shared by restoreAccountInfo and the dropdown. After initAccountPopup it is the merged
     * users-then-visitors list, whose positions both the adapter and the item click index.
     */
    private List<UserInfo> accountList;
    private boolean loginInProgress = false;
    /**
     * Only restoreAccountInfo clears it; onDestroy reads it to decide whether to run that restore
     * before reporting.
     */
    private boolean firstShow = true;
    /**
     * password, userName and displayName describe the chosen account. Only restoreAccountInfo or a
     * dropdown pick changes them; editing the input text does not.
     */
    String password = "";
    private String userName = "";
    private String displayName = "";
    LoginPage loginMain;

    public LoginSecondPanel(Activity activity, String title, LoginPage loginPage) {
        super(activity, title);
        this.loginMain = loginPage;
    }

    @Override
    protected View createRootView() {
        return this.inflateView(this.getResourceId("maya_login_switch", "layout"));
    }

    @Override
    protected void onInit() {
        super.onInit();
        this.initViews();
        this.loginRequester = new ApiRequest(this.getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once restoreAccountInfo has run, the report is always sent. Otherwise the restore runs
        // now and the report is sent only if it finds an account. If it finds none, it calls
        // showUserLogin instead.
        if (!this.firstShow) {
            this.loginRequester.reportRunAction("login_show_switch");
        } else if (this.restoreAccountInfo()) {
            this.loginRequester.reportRunAction("login_show_switch");
        }

    }

    private void initViews() {
        this.titleText = (TextView)this.findView(this.getResourceId("maya_login_home_second_tv", "id"));
        this.logoView = (ImageView)this.findView(this.getResourceId("login_home_second_logo", "id"));
        this.switchAccountIcon = (ImageView)this.findView(this.getResourceId("login_home_second_select_account", "id"));
        this.accountInput = (EditText)this.findView(this.getResourceId("login_home_second_loginphnumber", "id"));
        this.loginButton = (Button)this.findView(this.getResourceId("login_home_second_enterGame", "id"));
        this.rootLayout = (RelativeLayout)this.findView(this.getResourceId("login_home_second_rl", "id"));
        this.inputLayout = (RelativeLayout)this.findView(this.getResourceId("login_home_second_input", "id"));
        // The logo is either hidden or loaded from the skin URL in settings, depending on the skin
        // flag.
        if (!SdkSettings.isSkinLoginLogoDisplayed(this.getActivity())) {
            this.logoView.setVisibility(View.GONE);
        } else {
            String logoUrl = SdkSettings.getSkinLoginLogoUrl(this.getActivity());
            this.loadImage(this.logoView, logoUrl);
        }

        // Giving the logo a listener makes it clickable, so taps on it are consumed and do
        // nothing.
        this.logoView.setOnClickListener(new NoopClickListener());
        this.loginButton.setOnClickListener(new LoginClickListener());
        this.rootLayout.setOnClickListener(new BackClickListener());
        this.switchAccountIcon.setOnClickListener(new AccountDropdownListener());
    }

    /**
     * Settings take priority: a non-empty saved user name puts its visitor name in the input with
     * the cursor at the end. Otherwise it falls back to the stored user list, and if that is null
     * or empty it switches to the user login view. Returns true only when an account was placed in
     * the input.
     */
    private boolean restoreAccountInfo() {
        this.firstShow = false;
        this.displayName = SdkSettings.getUserVname(this.getActivity());
        this.userName = SdkSettings.getUserName(this.getActivity());
        this.password = SdkSettings.getUserPassword(this.getActivity());
        if (!this.userName.equals("")) {
            this.accountInput.setText(this.displayName);
            this.accountInput.setSelection(this.displayName.length());
            return true;
        } else {
            UserInfoStore storage = new UserInfoStore(this.getActivity());
            this.accountList = storage.loadUsers(this.getActivity());
            if (this.accountList != null && this.accountList.size() != 0) {
                if (this.accountList.size() > 0) {
                    // Picks the newest entry, which is the last one. With three stored users it
                    // reads index 2 for user name, visitor name and password.
                    this.userName = this.accountList.get(this.accountList.size() - 1).getUserName();
                    this.displayName = this.accountList.get(this.accountList.size() - 1).getVisitorName();
                    this.password = this.accountList.get(this.accountList.size() - 1).getPassword();
                    this.accountInput.setText(this.displayName);
                    this.accountInput.setSelection(this.displayName.length());
                    return true;
                }
            } else if (this.loginMain != null) {
                this.loginMain.showUserLogin();
            } else {
                SdkLog.error("loginMain is null");
            }

            return false;
        }
    }

    /**
     * Builds the dropdown once: stored users first, then visitors appended. A null user list
     * becomes an empty list, so a store with two users and one visitor gives positions 0 to 2. The
     * popup width is taken from inputLayout at the moment of the first open.
     */
    private void initAccountPopup() {
        this.accountList = (new UserInfoStore(this.getActivity())).loadUsers(this.getActivity());
        List<UserInfo> vtAccountList = (new UserInfoStore(this.getActivity())).loadVisitors(this.getActivity());
        if (this.accountList == null) {
            this.accountList = new ArrayList<>();
        }

        if (vtAccountList != null) {
            this.accountList.addAll(vtAccountList);
        }

        final ListView accountListView = new ListView(this.getActivity());
        accountListView.setCacheColorHint(Color.WHITE);
        accountListView.setFocusable(false);
        accountListView.setDivider(null);
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (LoginSecondPanel.this.accountPopup != null) {
                    LoginSecondPanel.this.accountPopup.dismiss();
                }

                // A pick copies the entry's visitor name into the input and replaces all three
                // account fields, so the next login uses that entry's password or token.
                LoginSecondPanel.this.accountInput.setText(LoginSecondPanel.this.accountList.get(position).getVisitorName());
                LoginSecondPanel.this.password = LoginSecondPanel.this.accountList.get(position).getPassword();
                LoginSecondPanel.this.userName = LoginSecondPanel.this.accountList.get(position).getUserName();
                LoginSecondPanel.this.displayName = LoginSecondPanel.this.accountList.get(position).getVisitorName();
            }
        });
        // As wide as the input row, as tall as its content.
        this.accountPopup = new PopupWindow(accountListView, this.inputLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with the background drawable set below, these let a touch outside the popup
        // dismiss it.
        this.accountPopup.setFocusable(true);
        this.accountPopup.setOutsideTouchable(true);
        this.accountPopup.setBackgroundDrawable(this.getActivity().getResources().getDrawable(this.getResourceId("maya_sdk_listview_pop_bg", "drawable")));
        this.accountAdapter = new AccountAdapter(this.getActivity(), this.accountList);
        accountListView.setAdapter(this.accountAdapter);
        // The adapter is built over the same accountList object, so positions from onItemClick
        // match accountList.get(position).
        this.accountAdapter.notifyDataSetChanged();
    }

    /**
     * Two stages: the server login, then checkResponseCode, then handleLoginResult. Every path
     * re-enables the button that onClick disabled.
     */
    public void doLogin(String userAccount, final String userPwd) {
        // Logs in with the account text and the password handed in. Only after the server call
        // succeeds does checkResponseCode decide whether handleLoginResult runs.
        this.loginRequester.login(userAccount, userPwd, new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                LoginSecondPanel.this.loginMain.getApiHelper().checkResponseCode(response, new HttpCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        // The password given to doLogin goes on with 100105; the token path passes
                        // the password field with 100104 instead.
                        LoginSecondPanel.this.loginMain.getApiHelper().handleLoginResult(response, userPwd, 100105, false, LoginSecondPanel.this.loginMain.getResultCallback());
                        LoginSecondPanel.this.loginButton.setEnabled(true);
                    }

                    @Override
                    public void onFail(int statusCode, String error) {
                        LoginSecondPanel.this.showToast(error);
                        LoginSecondPanel.this.loginButton.setEnabled(true);
                    }
                });
            }

            @Override
            public void onFail(int statusCode, String error) {
                // A transport failure also re-enables the button, so the user can retry after the
                // toast.
                LoginSecondPanel.this.loginButton.setEnabled(true);
                LoginSecondPanel.this.showToast(error);
            }
        }, true, "");
    }

    // Logs in with the token saved under userKey; with no token stored, asks for the password.
    public void loginWithStoredKey(String userAccount, String visitorName, String userKey) {
        // The token is read from settings under userKey. The click listener passes the visitor
        // name as the key, so an account shown as "guest42" looks up the value stored under
        // "guest42".
        String token = SdkSettings.getStringData(this.getActivity(), userKey, "");
        if (!TextUtils.isEmpty(token)) {
            this.loginRequester.verifyNameWithToken(userAccount, visitorName, token, new HttpCallBack() {
                @Override
                public void onSuccess(String response) {
                    LoginSecondPanel.this.loginMain.getApiHelper().checkResponseCode(response, new HttpCallBack() {
                        @Override
                        public void onSuccess(String response) {
                            // The password field is passed here even though this path is taken
                            // only when the trimmed password is empty.
                            LoginSecondPanel.this.loginMain.getApiHelper().handleLoginResult(response, LoginSecondPanel.this.password, 100104, false, LoginSecondPanel.this.loginMain.getResultCallback());
                            LoginSecondPanel.this.loginButton.setEnabled(true);
                        }

                        @Override
                        public void onFail(int statusCode, String error) {
                            LoginSecondPanel.this.loginButton.setEnabled(true);
                            LoginSecondPanel.this.showToast(error);
                        }
                    });
                }

                @Override
                public void onFail(int statusCode, String error) {
                    LoginSecondPanel.this.loginButton.setEnabled(true);
                    LoginSecondPanel.this.showToast(error);
                }
            }, true, "");
        } else {
            // No token and no password means nothing to log in with. The button that onClick
            // disabled is re-enabled before the tip is shown.
            this.loginButton.setEnabled(true);
            this.showToast(CommonUtil.getStringByName("maya_tips_login_no_name_or_pwd", this.getActivity()));
        }

    }

    class LoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Every step below runs only when isDoubleClick returns false.
            if (!LoginSecondPanel.this.isDoubleClick()) {
                String account = LoginSecondPanel.this.accountInput.getText().toString().trim();
                String password = LoginSecondPanel.this.password.trim();
                String visitorName = LoginSecondPanel.this.displayName.trim();
                String userName = LoginSecondPanel.this.userName.trim();
                // An empty input shows a tip and returns without disabling the button.
                if (TextUtils.isEmpty(account)) {
                    LoginSecondPanel.this.showToast(CommonUtil.getStringByName("maya_tips_login_no_name",
                                                    LoginSecondPanel.this.getActivity()));
                } else {
                    // The button is disabled before either login path runs, and each of their
                    // success, failure and no-token branches enables it again.
                    LoginSecondPanel.this.loginButton.setEnabled(false);
                    if (TextUtils.isEmpty(password)) {
                        // The token path sends the held user name and visitor name, not the input
                        // text, and uses the visitor name as the settings key.
                        LoginSecondPanel.this.loginWithStoredKey(userName, visitorName, visitorName);
                    } else {
                        // The password path sends the trimmed input text as the account, not the
                        // held userName.
                        LoginSecondPanel.this.doLogin(account, password);
                    }
                }
            }

        }
    }

    class NoopClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Tapping the background leaves this panel for the LoginPage's user login view.
            LoginSecondPanel.this.loginMain.showUserLogin();
        }
    }

    class AccountDropdownListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!LoginSecondPanel.this.isDoubleClick()) {
                // The popup is built lazily on the first click. A freshly built PopupWindow is not
                // yet showing, so that first click always drops it down below inputLayout.
                if (LoginSecondPanel.this.accountPopup == null) {
                    LoginSecondPanel.this.initAccountPopup();
                    if (LoginSecondPanel.this.accountPopup.isShowing()) {
                        LoginSecondPanel.this.accountPopup.dismiss();
                    } else {
                        LoginSecondPanel.this.accountPopup.showAsDropDown(LoginSecondPanel.this.inputLayout);
                    }
                } else if (LoginSecondPanel.this.accountPopup.isShowing()) {
                    LoginSecondPanel.this.accountPopup.dismiss();
                } else {
                    LoginSecondPanel.this.accountPopup.showAsDropDown(LoginSecondPanel.this.inputLayout);
                }
            }

        }
    }
}
