/*
 * Runs an account-and-password login screen inside its owning LoginPage. It inflates a layout,
 * wires click handlers onto its views, and hands back, register and forgot-password navigation to
 * that page. Saved accounts are read from UserInfoStore once in onInit, and only those with a
 * stored password feed a dropdown popup that fills both input fields. A login click checks both
 * fields, disables the button and calls ApiRequest.login. The reply then passes through the page's
 * helper, first to check the response code and then to handle the login result. onInit must run
 * before onShow, because onShow and the listeners use loginApi, which is created there.
 */
package com.zalrinex.sdk.app.login.forgetpwd;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.zalrinex.sdk.s.core.ui.BaseView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Maya account login panel
 */
public class AccountPanel extends BaseView
{
    private EditText accountInput; //account name
    private List<UserInfo> accountList; //stored account info
    /**
     * Built once in initViews from accountList. The dropdown's item click reads it by the clicked
     * position, so its order must match the adapter's rows.
     */
    private List<UserInfo> filteredAccounts; //stored accounts with a saved password, shown in the dropdown
    private EditText passwordInput; //password
    /**
     * Created on the first dropdown click and then reused. Accounts saved after initViews
     * therefore never appear in it.
     */
    private PopupWindow accountPopup; //account dropdown popup
    LoginPage loginPage;
    Button enterButton; //login button
    private ImageView backButton; //back
    private ImageView selectAccountButton; //account dropdown arrow
    private TextView registerText; //register
    private TextView forgetPasswordText; //forgot password
    private TextView visitorText; //guest login
    private RelativeLayout inputLayout; //input box layout
    private ApiRequest loginApi;
    private ImageView logoImage;
    private ImageView clearIcon;
    private ImageView eyeIcon;
    /**
     * false means the password is masked. PasswordToggleListener flips it after it changes the
     * transformation.
     */
    private boolean passwordVisible;//password display toggle
    private AccountAdapter accountAdapter;
    
    /**
     * loginPage must be non-null, because the navigation listeners and the login reply handling
     * call it directly.
     */
    public AccountPanel(Activity activity, String title, LoginPage loginPage)
    {
        super(activity, title);
        passwordVisible = false;
        this.loginPage = loginPage;
    }

    @Override
    protected View createRootView()
    {
        // The layout is looked up by resource name at runtime through CommonUtil, not through a
        // generated R constant.
        return inflateView(CommonUtil.getResourcesID("maya_login_account", "layout", getActivity()));
    }

    @Override
    protected void onInit()
    {
        // initViews only installs listeners, and they need loginApi only on a later click, so
        // assigning loginApi after it is enough.
        super.onInit();
        initViews();
        loginApi = new ApiRequest(getActivity());
    }

    @Override
    public void onShow()
    {
        super.onShow();
        // Each show reports a login_show action and reloads the stored visitors. The guest link
        // shows only when at least one visitor record exists; a null or empty list hides it.
        loginApi.reportRunAction("login_show");
        List<UserInfo> list = (new UserInfoStore(getActivity())).loadVisitors(getActivity());
        if(list == null || list.size() <= 0)
            visitorText.setVisibility(View.GONE);
        else
            visitorText.setVisibility(View.VISIBLE);
    }

    private int getResId(String name)
    {
        // Resolves a view id from its name, for example "login_account_back", using the activity's
        // resources.
        return CommonUtil.getResourcesID(name, "id", getActivity());
    }

    private void initViews()
    {
        // The casts assume the layout's views have these types; a mismatch fails here with
        // ClassCastException.
        backButton = (ImageView)findView(getResId("login_account_back"));
        logoImage = (ImageView)findView(getResId("login_account_logo"));
        selectAccountButton = (ImageView)findView(getResId("login_account_select_account"));
        accountInput = (EditText)findView(getResId("login_account_loginphnumber"));
        passwordInput = (EditText)findView(getResId("login_account_password"));
        enterButton = (Button)findView(getResId("login_account_entergame"));
        registerText = (TextView)findView(getResId("login_account_regist"));
        forgetPasswordText = (TextView)findView(getResId("login_account_forgetpassword"));
        visitorText = (TextView)findView(getResId("login_account_visitor"));
        inputLayout = (RelativeLayout)findView(getResId("login_account_input"));
        // The logo is hidden when the skin setting turns it off; otherwise it is loaded from the
        // configured URL.
        if(!SdkSettings.isSkinLoginLogoDisplayed(getActivity()))
        {
            logoImage.setVisibility(View.GONE);
        } else
        {
            String logoUrl = SdkSettings.getSkinLoginLogoUrl(getActivity());
            loadImage(logoImage, logoUrl);
        }
        // The listener reads clearIcon only when focus changes, after clearIcon has been assigned
        // below. The clear button is visible only while the account field has focus.
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if(!hasFocus)
                    clearIcon.setVisibility(View.GONE);
                else
                    clearIcon.setVisibility(View.VISIBLE);
            }

        });
        clearIcon = (ImageView)findView(getResId("login_account_accountclear"));
        eyeIcon = (ImageView)findView(getResId("imageView1"));
        backButton.setOnClickListener(new BackListener());
        selectAccountButton.setOnClickListener(new DropdownToggleListener());
        enterButton.setOnClickListener(new LoginClickListener());
        registerText.setOnClickListener(new RegisterListener());
        forgetPasswordText.setOnClickListener(new ForgetPasswordListener());
        visitorText.setOnClickListener(new VisitorListener());
        eyeIcon.setOnClickListener(new PasswordToggleListener());
        clearIcon.setOnClickListener(new ClearAccountListener());
        // Accounts are loaded once per panel. filteredAccounts is created before the null check,
        // so a null result leaves it empty, not null, and the dropdown still builds with no rows.
        accountList = (new UserInfoStore(getActivity())).loadUsers(getActivity());
        filteredAccounts = new ArrayList<>();
        if(accountList == null)
            return;
        for(int i = 0; i < accountList.size(); i++)
        {
            UserInfo userinfo = accountList.get(i);
            // Only accounts with a non-empty saved password are kept, because picking one fills
            // both fields.
            if(!TextUtils.isEmpty(userinfo.getPassword()))
                filteredAccounts.add(userinfo);
        }

    }

    /**
     * Builds the popup but does not show it; DropdownToggleListener decides that. The width comes
     * from inputLayout at build time, so this must run after layout, or getWidth returns 0.
     */
    private void showAccountDropdown()
    {
        ListView accountListView = new ListView(getActivity());
        accountListView.setCacheColorHint(Color.WHITE);
        accountListView.setFocusable(false);
        accountListView.setDivider(null);
        accountListView.setBackgroundResource(CommonUtil.getResourcesID("maya_sdk_listview_pop_bg", "drawable", getActivity()));
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if(accountPopup != null)
                    accountPopup.dismiss();
                // The popup is dismissed before the fields are filled. filteredAccounts is the
                // same list given to the adapter, so position maps straight to the tapped row.
                accountInput.setText(filteredAccounts.get(position).getVisitorName());
                passwordInput.setText(filteredAccounts.get(position).getPassword());
            }

        });
        // Focusable, outside-touchable and given a non-null background, the popup closes on a tap
        // outside it or on back.
        accountPopup = new PopupWindow(accountListView, inputLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        accountPopup.setFocusable(true);
        accountPopup.setOutsideTouchable(true);
        accountPopup.setBackgroundDrawable(new BitmapDrawable());
        accountAdapter = new AccountAdapter(getActivity(), filteredAccounts);
        accountListView.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();
    }

    class LoginClickListener
        implements View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            final String accountName;
            final String password;
            // isDoubleClick drops rapid repeat taps, so one press sends one request.
            if(isDoubleClick())
                return;
            accountName = accountInput.getText().toString().trim();
            password = passwordInput.getText().toString().trim();
            // Both fields are trimmed first, so whitespace-only input counts as empty and shows a
            // tip instead of calling the server.
            if(TextUtils.isEmpty(accountName) || TextUtils.isEmpty(password))
            {
                showToast(CommonUtil.getStringByName("maya_tips_login_no_name_or_pwd", getActivity()));
                return;
            }
            // The button stays disabled until the network reply arrives; both the success and
            // failure callbacks enable it again.
            if(enterButton != null)
                enterButton.setEnabled(false);
            loginApi.login(accountName, password, new HttpCallBack() {
                @Override
                public void onSuccess(String content)
                {
                    if(enterButton != null)
                        enterButton.setEnabled(true);
                    // A transport success must still pass checkResponseCode. Only then does
                    // handleLoginResult get the reply, with the typed password, the fixed value
                    // 100105, false and the page's result callback.
                    loginPage.getApiHelper().checkResponseCode(content, new HttpCallBack() {

                        @Override
                        public void onSuccess(String content)
                        {
                            loginPage.getApiHelper().handleLoginResult(content, password, 100105, false, loginPage.getResultCallback());
                        }

                        @Override
                        public void onFail(int code, String msg)
                        {
                            showToast(msg);
                        }


                    });
                }

                @Override
                public void onFail(int code, String msg)
                {
                    enterButton.setEnabled(true);
                    showToast(msg);
                }

            }, true, "");
        }

    }


    /**
     * This listener and the register and back listeners below only delegate to loginPage, which
     * owns switching between panels.
     */
    class ForgetPasswordListener
        implements View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            loginPage.showForgotPassword();
        }

    }


    class RegisterListener
        implements View.OnClickListener
    {
 
        @Override
        public void onClick(View view)
        {
            loginPage.showRegister();
        }

    }


    class ClearAccountListener
        implements View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            // Only the account field is cleared; the password field keeps its text.
            accountInput.setText("");
        }

    }

    class PasswordToggleListener
        implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // HideReturnsTransformationMethod shows the password as plain text, and
            // PasswordTransformationMethod masks it again. The eye icon is set to match the new
            // state before the flag flips.
            if(!passwordVisible)
            {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                eyeIcon.setImageResource(getResourceId("maya_login_icon_eye_open", "drawable"));
            } else
            {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                eyeIcon.setImageResource(getResourceId("maya_login_icon_eye_close", "drawable"));
            }
            passwordVisible = !passwordVisible;
        }

    }

    class DropdownToggleListener
        implements View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            // The first click builds the popup, and later clicks toggle that same instance. It is
            // shown under inputLayout when hidden and dismissed when showing.
            if(isDoubleClick())
                return;
            if(accountPopup == null)
            {
                showAccountDropdown();
                // A freshly built popup is never showing, so the first click always opens it.
                if(accountPopup.isShowing())
                    accountPopup.dismiss();
                else
                    accountPopup.showAsDropDown(inputLayout);
            } else
            if(accountPopup.isShowing())
                accountPopup.dismiss();
            else
                accountPopup.showAsDropDown(inputLayout);
        }

    }


    class BackListener
        implements View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            loginPage.showUserLogin();
        }

    }


    class VisitorListener
        implements View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            // Repeat taps are ignored here as on the login button.
            if(isDoubleClick())
                return;
            String userVname = SdkSettings.getUserVname(getActivity());
            String userPassword = SdkSettings.getUserPassword(getActivity());
            boolean isVisitor = SdkSettings.isVisitor(getActivity());
            // The stored-visitor path runs only when the saved name or password is empty, or the
            // saved user is not a visitor.
            if(TextUtils.isEmpty(userVname) || TextUtils.isEmpty(userPassword) || !isVisitor)
            {
                List<UserInfo> list = (new UserInfoStore(getActivity())).loadVisitors(getActivity());
                // When no visitor list is stored, user info is requested from the server. Its
                // reply must pass checkResponseCode before its content is parsed as JSON.
                if(list == null)
                    loginApi.requestUserInfo(new HttpCallBack() {

                        @Override
                        public void onSuccess(String content)
                        {
                            loginPage.getApiHelper().checkResponseCode(content, new HttpCallBack() {


                                @Override
                                public void onFail(int code, String msg)
                                {
                                    showToast(msg);
                                }

                                @Override
                                public void onSuccess(String content)
                                {
                                    try
                                    {
                                        JSONObject jsonobject = new JSONObject(content);
                                        jsonobject.put("is_reg", true);
                                    }
                                    catch(JSONException jsonexception)
                                    {
                                        jsonexception.printStackTrace();
                                    }
                                }

                            });
                        }

                        @Override
                        public void onFail(int code, String msg)
                        {
                            showToast(msg);
                        }

                    }, true);
                else
                {
                    list = (new UserInfoStore(getActivity())).loadVisitors(getActivity());
                    String visitorName = list.get(0).getVisitorName();
                    String password = list.get(0).getPassword();
                    if(TextUtils.isEmpty(visitorName) || !TextUtils.isEmpty(password)) {}
                }
            }
        }

    }

}
