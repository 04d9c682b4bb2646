/*
 * Runs phone-number login with an SMS code. The user enters or picks a number and requests a code,
 * which starts a countdown on the code label, then submits. login trims and checks both inputs,
 * calls the quick-login API, and hands a checked response to the host's ResponseHandler along with
 * the host's result callback. A dropdown lists saved accounts that have no stored password and
 * fills the number field from the chosen one. Back returns to the home page through the host
 * LoginPage.
 */
package com.zalrinex.sdk.app.login.forgetpwd;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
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
import com.zalrinex.sdk.framework.view.common.CountDownView;
import com.zalrinex.sdk.s.app.login.adapter.AccountAdapter;
import com.zalrinex.sdk.core.api.ApiRequest;
import com.zalrinex.sdk.s.core.util.SdkLog;
import com.zalrinex.sdk.s.core.ui.BaseView;

import java.util.ArrayList;
import java.util.List;

public class PhoneLoginPage extends BaseView {

    LoginPage loginPage;

    public PhoneLoginPage(Activity activity, String title, LoginPage loginPage) {
        super(activity, title);
        this.loginPage = loginPage;
    }

    @Override
    protected View createRootView() {
        return inflateView(CommonUtil.getResourcesID("maya_login_phone", "layout", getActivity()));
    }

    @Override
    protected void onInit() {
        initViews();
        // Assigned after the views are bound, and both the send-code listener and onDestroy use
        // it.
        loginApi = new ApiRequest(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The host's showPage calls onDestroy right before onShow, so this report goes out each
        // time the phone page is shown.
        loginApi.reportRunAction("login_show_phone");
    }

    private EditText phoneInput;
    private EditText codeInput;
    private RelativeLayout phoneLayout;
    private RelativeLayout backLayout;
    private ImageView clearIcon;
    private TextView codeText;
    private Button loginButton;
    private ImageView accountSelect;
    private ApiRequest loginApi;
    CountDownView codeTimer;

    private void initViews() {
        phoneLayout = (RelativeLayout) findView(CommonUtil.getResourcesID("login_phone_phonenumber_rl", "id", getActivity()));
        backLayout = (RelativeLayout) findView(CommonUtil.getResourcesID("login_phone_back", "id", getActivity()));
        phoneInput = (EditText) findView(CommonUtil.getResourcesID("login_phone_phonenumber_input", "id", getActivity()));
        codeInput = (EditText) findView(CommonUtil.getResourcesID("login_phone_idcode_input", "id", getActivity()));
        accountSelect = (ImageView) findView(CommonUtil.getResourcesID("login_phone_select_account", "id", getActivity()));
        loginButton = (Button) findView(CommonUtil.getResourcesID("login_phone_entergame", "id", getActivity()));
        clearIcon = (ImageView) findView(CommonUtil.getResourcesID("login_phone_clear", "id", getActivity()));
        codeText = (TextView) findView(CommonUtil.getResourcesID("login_phone_idcode_tv", "id", getActivity()));

        // The timer is made once, and only when the code label is visible; the send-code listener
        // starts it and stops it on any failure.
        if (codeText.getVisibility() == View.VISIBLE && codeTimer == null) {
            codeTimer = new CountDownView(codeText, 60, getActivity());
        }

        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button is shown only while the number field has focus.
                if (hasFocus) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);

                }
            }
        });

        backLayout.setOnClickListener(new BackClickListener());
        clearIcon.setOnClickListener(new ClearClickListener());
        loginButton.setOnClickListener(new SubmitClickListener());
        codeText.setOnClickListener(new SendCodeClickListener());
        accountSelect.setOnClickListener(new AccountSelectClickListener());

        // Read from the user store when the views are bound; accounts keeps only the passwordless
        // entries and backs both the prefill and the dropdown.
        savedAccounts = new UserInfoStore(getActivity()).loadUsers(getActivity());
        accounts = new ArrayList<>();
        if (savedAccounts != null) {
            // Only accounts saved without a password are offered here
            for (int i = 0; i < savedAccounts.size(); i++) {
                if (TextUtils.isEmpty(savedAccounts.get(i).getPassword())) {
                    accounts.add(savedAccounts.get(i));
                }
            }
        }
        // Prefills the first passwordless account, so with saved entries A (with a password) and B
        // (without one) the field starts with B's visitor name.
        if (accounts != null && accounts.size() > 0) {
            phoneInput.setText(accounts.get(0).getVisitorName());
        }
    }

    class SubmitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Both fields are trimmed, so input made only of spaces reaches login as empty and is
            // rejected there.
            String phoneNum = phoneInput.getText().toString().trim();

            String code = codeInput.getText().toString().trim();

            login(phoneNum, code);
        }
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            loginPage.showUserLogin();
        }
    }

    class SendCodeClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            // A repeat click reported by isDoubleClick is dropped, so one tap cannot send two code
            // requests.
            if(isDoubleClick()) {
                return;
            }
            final String phone = phoneInput.getText().toString();
            if (!TextUtils.isEmpty(phone)) {
                CommonUtil.hideSystemKeyBoard(getActivity(), v);
                // The countdown starts before the request returns, so the label is busy at once,
                // and both failure paths below stop it so the user can ask again.
                codeTimer.start();
                String codeType = "quick_login";
                loginApi.requestMobileCode(phone, codeType, "", new HttpCallBack() {
                    @Override
                    public void onSuccess(String content) {
                        SdkLog.info("content:" + content);
                        // An HTTP success can still carry a server error. checkResponseCode sorts the
                        // two, and on error the message is shown and the timer stopped.
                        loginPage.getApiHelper().checkResponseCode(content, new HttpCallBack() {
                            @Override
                            public void onSuccess(String content) {
                                showToast(CommonUtil.getStringByName("maya_common_toast_vcode_sent", getActivity()));
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                showToast(msg);
                                codeTimer.stop();
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // On a transport failure the message is shown and the countdown stopped,
                        // the same as for a server-side error.
                        showToast(msg);
                        codeTimer.stop();
                    }
                }, true);

            } else {
                showToast(CommonUtil.getStringByName("maya_common_input_phone", getActivity()));
            }
        }
    }

    class ClearClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            phoneInput.setText("");
        }

    }

    List<UserInfo> accounts;
    private List<UserInfo> savedAccounts;
    private AccountAdapter accountAdapter;
    private PopupWindow accountPopup;

    class AccountSelectClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (isDoubleClick()) {
                return;
            }

            // The popup is built on the first click and kept. A freshly built popup is not yet
            // showing, so the first click always opens it and later clicks toggle it.
            if (accountPopup == null) {
                showAccountPopup();

                if (accountPopup.isShowing()) {

                    accountPopup.dismiss();
                } else {
                    accountPopup.showAsDropDown( phoneLayout);

                }

            } else {
                if (accountPopup.isShowing()) {
                    accountPopup.dismiss();
                } else {
                    accountPopup.showAsDropDown( phoneLayout);
                }

            }
        }

    }

    private void showAccountPopup() {
        final ListView listView = new ListView(getActivity());
        listView.setCacheColorHint(Color.WHITE);
        listView.setFocusable(false);
        listView.setDivider(null);

        listView.setBackgroundResource(CommonUtil.getResourcesID("maya_sdk_listview_pop_bg", "drawable", getActivity()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (accountPopup != null) {
                    accountPopup.dismiss();
                }

                // position indexes accounts, the same list given to the adapter, so the tapped row
                // maps to the matching account.
                phoneInput.setText(accounts.get(position).getVisitorName());

            }
        });
        // The width copies the number row's width at the moment of the first click, so the
        // dropdown lines up under that row, and the true flag makes the popup take focus.
        accountPopup = new PopupWindow(listView, phoneLayout.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT, true);
        accountPopup.setFocusable(true);
        // It is outside-touchable and has a background drawable set, so a touch outside the list
        // dismisses the popup.
        accountPopup.setOutsideTouchable(true);
        accountPopup.setBackgroundDrawable(new BitmapDrawable());

        // The adapter shares the accounts list built in initViews, so the dropdown shows only
        // passwordless accounts.
        accountAdapter = new AccountAdapter(getActivity(), accounts);
        listView.setAdapter(accountAdapter);
     accountAdapter.notifyDataSetChanged();


    }


    /**
     * The number is checked before the code, so with both empty only the missing-number toast
     * appears; no request is sent unless both are present.
     */
    public void  login(final String phoneNum, String code) {
        String loginPrompt = CommonUtil.getStringByName("maya_login_ing", getActivity());

        if(!TextUtils.isEmpty(phoneNum)) {
            if(!TextUtils.isEmpty(code)) {
                loginApi.mobileQuickLogin(phoneNum, code, new HttpCallBack() {

                    @Override
                    public void onSuccess(String content) {
                        loginPage.getApiHelper().checkResponseCode(content, new HttpCallBack() {
                            @Override
                            public void onSuccess(String content) {
                                // The same content passes checkResponseCode a second time inside
                                // the first check. It is handed on only when both checks succeed,
                                // and either failure shows its message.
                                loginPage.getApiHelper().checkResponseCode(content, new HttpCallBack() {
                                    @Override
                                    public void onSuccess(String content) {

                                        // The host's wrapping callback is passed here, and its
                                        // success path forwards to the SDK caller and then closes
                                        // the dialog.
                                        loginPage.getApiHelper().handleLoginResult(content,  "", 100104, false ,loginPage.getResultCallback());

                                    }

                                    @Override
                                    public void onFail(int code, String msg) {
                                        showToast(msg);
                                    }
                                });

                            }

                            @Override
                            public void onFail(int code, String msg) {
                                 showToast(msg);
                            }
                        });

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        showToast(msg);
                    }

                }, false, loginPrompt);
            } else {
                showToast(CommonUtil.getStringByName("maya_common_toast_vcode_is_null", getActivity()));
            }
        } else {
            showToast( CommonUtil.getStringByName("maya_tips_login_no_phone_number", getActivity()));
        }

    }


}
