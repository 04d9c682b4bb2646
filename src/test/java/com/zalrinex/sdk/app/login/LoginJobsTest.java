/*
 * Runs each login job end to end. The demo's buttons open the real LoginDialog, the tests fill its
 * pages by view id, and they read results from toasts and from the requests SdkStubServer
 * recorded. setUp starts the demo, so every test begins with an initialised SDK and no logged-in
 * user, and accounts are added to the server before use. The helpers at the bottom share the
 * steps: open waits for the dialog, click idles 600 ms after each tap, toast polls up to 10 s, and
 * last finds the newest user-API request.
 */
package com.zalrinex.sdk.app.login;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrinex.run.Screen;
import com.zalrinex.sdk.DemoTestBase;
import com.zalrinex.sdk.framework.userinfo.UserInfoStore;
import com.zalrinex.sdk.s.core.config.SdkSettings;
import com.zalrinex.sdk.sample.app.FMDemoActivity;
import com.zalrinex.sdk.ui.app.login.LoginDialog;
import com.zalrinex.stub.SdkStubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login jobs, each from the demo's buttons through the real login dialog and its pages. */
public class LoginJobsTest extends DemoTestBase {

    private FMDemoActivity demo;

    @Before
    public void setUp() {
        demo = startDemo();
    }

    @Test
    public void registerByNameWithTheServersRandomName() {
        Dialog d = open("登录|注册");
        // The home page's quick-register entry opens the name-register page, whose name field the
        // server fills in.
        click(d, "login_home_quickregist");
        final EditText name = Screen.find(d, "login_regist_normalaccount_input");
        // The server's names start with "fm"; the page's own fallback names with "kk".
        Screen.waitFor(10000, new Callable<Boolean>() {
            // The wait's result is not asserted. If no server name arrives in 10 s, the test goes
            // on with the shown name and the server lookup decides.
            public Boolean call() {
                return name.getText().toString().startsWith("fm");
            }
        });
        click(d, "login_regist_normal_entergame");
        assertTrue(toast("登录或者注册成功"));
        // The server must now hold an account under the name the page showed.
        assertNotNull(server.user(name.getText().toString()));
    }

    @Test
    public void registerByPhoneWithSmsCode() {
        Dialog d = open("登录|注册");
        click(d, "login_home_quickregist");
        // Switches the register page to its phone form. The SMS code is read back from the
        // server's record of what it sent.
        click(d, "login_regist_tvphone");
        type(d, "login_regist_phonenumber_input", "13900000001");
        click(d, "login_regist_idcode_tv");
        assertTrue(toast("验证码已发送"));
        type(d, "login_regist_idcode_input", server.lastSmsCode("13900000001"));
        type(d, "login_regist_password_input", "secret9");
        click(d, "login_regist_entergame");
        assertTrue(toast("登录或者注册成功"));
        assertEquals("13900000001", server.user("13900000001").mobile);
        // After a phone registration the typed password is kept in the SDK settings.
        assertEquals("secret9", SdkSettings.getUserPassword(demo));
    }

    @Test
    public void loginByNameAndPassword() {
        server.addUser("alice01", "pass123", "");
        Dialog d = open("登录|注册");
        Screen.logIn("alice01", "pass123");
        // The success toast names the user, and the dialog has closed.
        assertTrue(toast("uname: alice01"));
        assertFalse(d.isShowing());
    }

    @Test
    public void loginByPhoneWithSmsCodeThenOneTapOnTheSwitchPage() {
        philLoggedInByPhone();
        // The switch page logs a password-less (phone) account in again with the token it saved.
        Dialog d = open("切换账号");
        // The switch page shows the last account's name in this field.
        assertEquals("phil01", text(d, "login_home_second_loginphnumber"));
        click(d, "login_home_second_enterGame");
        assertTrue(toast("主动切换帐号成功"));
        // The one-tap login must go through the token endpoint, seen as the newest user-API
        // request.
        assertEquals("/api/user/accessTokenLogin", last(server).path);
    }

    @Test
    public void backPressedTwiceCancelsTheLoginOnce() {
        Dialog d = open("登录|注册");
        // Two back presses must cancel the login once, counted from the cancel toasts after the
        // 800 ms idle.
        back(d);
        back(d);
        Screen.idle(800);
        assertFalse(d.isShowing());
        assertEquals(1, Screen.toastsContaining("cancel:"));
    }

    @Test
    public void switchPageWithoutASavedTokenOrPasswordAsksForThemAndKeepsTheButton() {
        philLoggedInByPhone();
        SdkSettings.setStringData(demo, "phil01", "");                 // the saved token is gone
        Dialog d = open("切换账号");
        click(d, "login_home_second_enterGame");
        // With neither a token nor a password, the page shows the empty-fields message and leaves
        // its button enabled for another try.
        assertTrue(toast("帐号或密码不能为空"));
        assertTrue(Screen.find(d, "login_home_second_enterGame").isEnabled());
    }

    @Test
    public void nextLoginUsesTheSavedToken() {
        aliceLoggedIn();
        // With a saved token, a second press logs in without the dialog. The wait ends at the
        // second success toast, and the count must be exactly two.
        Screen.button(demo.getWindow().getDecorView(), "登录|注册").performClick();
        Screen.waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                return Screen.toastsContaining("登录或者注册成功") > 1;
            }
        });
        assertEquals(2, Screen.toastsContaining("登录或者注册成功"));
        assertEquals("/api/user/accessTokenLogin", last(server).path);
    }

    @Test
    public void staleSavedTokenFailsWithTheServersMessage() {
        aliceLoggedIn();
        // The server rejects this token, so the login fails with the server's message after the
        // fail: prefix.
        SdkSettings.setUserToken(demo, "expired");
        Screen.button(demo.getWindow().getDecorView(), "登录|注册").performClick();
        assertTrue(toast("fail:登录已失效"));
    }

    @Test
    public void switchAccountToAnotherName() {
        aliceLoggedIn();
        server.addUser("bobby02", "pass456", "");
        Dialog d = open("切换账号");
        assertEquals("alice01", text(d, "login_home_second_loginphnumber"));
        // This row leads from the switch page to the account page, where the other name is
        // entered.
        click(d, "login_home_second_rl");
        Screen.logIn("bobby02", "pass456");
        assertTrue(toast("主动切换帐号成功"));
        // Both toasts appear; the last one names the new user.
        assertTrue(Screen.lastToast().contains("uname: bobby02"));
    }

    @Test
    public void savedAccountsFillTheNameAndDelete() {
        aliceLoggedIn();
        Dialog d = open("切换账号");
        click(d, "login_home_second_rl");
        click(d, "login_home_accountlogin");
        // The select-account control opens a popup window whose content is the saved-account list.
        // It is read as the application's latest popup.
        click(d, "login_account_select_account");
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(1, list.getAdapter().getCount());
        // getView builds the first row as the list itself would.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("alice01", ((TextView) row.findViewById(Screen.id(demo, "maya_account_item_name"))).getText().toString());
        // Picking the row fills both the name and the saved password.
        list.performItemClick(row, 0, 0);
        assertEquals("alice01", text(d, "login_account_loginphnumber"));
        assertEquals("pass123", text(d, "login_account_password"));
        // Deleting the only row empties both the list and the store, whose loadUsers then gives
        // null rather than an empty list.
        row.findViewById(Screen.id(demo, "maya_account_item_delete")).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertNull(new UserInfoStore(demo).loadUsers(demo));
        // The fields stay filled after the deletion, so entering still switches to alice01.
        click(d, "login_account_entergame");
        assertTrue(toast("主动切换帐号成功"));
    }

    @Test
    public void forgotPasswordThenLogInWithTheNewOne() {
        server.addUser("carol01", "oldpwd1", "13800000003");
        Dialog d = open("登录|注册");
        click(d, "login_home_accountlogin");
        click(d, "login_account_forgetpassword");
        // This step takes the account name; the next step shows that account's phone, masked.
        type(d, "login_forgetpwd_step1_phone_input", "carol01");
        click(d, "login_forgetpwd_step1_next");
        final TextView masked = Screen.find(d, "login_forgetpwd_step2_phone_text");
        Screen.waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                return masked.isShown();
            }
        });
        // Masking keeps the first three and last three digits: 13800000003 becomes 138*****003.
        assertEquals("138*****003", masked.getText().toString());
        click(d, "login_forgetpwd_step2_idcode_tv");
        assertTrue(toast("验证码已发送"));
        type(d, "login_forgetpwd_step2_idcode_input", server.lastSmsCode("13800000003"));
        type(d, "login_forgetpwd_step2_pwd_input", "newpwd2");
        click(d, "login_forgetpwd_step2_submmit");
        assertTrue(toast("找回密码成功"));
        // After the reset the dialog is back on the account page, where the new password logs in.
        type(d, "login_account_loginphnumber", "carol01");
        type(d, "login_account_password", "newpwd2");
        click(d, "login_account_entergame");
        assertTrue(toast("uname: carol01"));
    }

    @Test
    public void wrongPasswordAndEmptyFieldShowTheirMessage() {
        server.addUser("alice01", "pass123", "");
        Dialog d = open("登录|注册");
        // An empty password is refused before any request is sent.
        Screen.logIn("alice01", "");
        assertTrue(toast("帐号或密码不能为空"));
        Screen.idle(600);                                  // the page ignores taps within 500 ms
        type(d, "login_account_password", "wrong99");
        click(d, "login_account_entergame");
        assertTrue(toast("密码错误"));
        // A wrong password keeps the dialog up and never produces a success toast.
        assertTrue(d.isShowing());
        assertEquals(0, Screen.toastsContaining("登录或者注册成功"));
    }

    /**
     * Walks the recorded requests from newest to oldest and returns the newest whose path is under
     * /api/user/, skipping any later requests to other paths. Returns null if there is none.
     */
    private static SdkStubServer.Req last(SdkStubServer s) {
        List<SdkStubServer.Req> r = s.requests();
        for (int i = r.size() - 1; i >= 0; i--) {
            if (r.get(i).path.startsWith("/api/user/")) {
                return r.get(i);
            }
        }
        return null;
    }

    // ---- steps ----

    /** alice01 logs in on the login dialog's account page. */
    private void aliceLoggedIn() {
        server.addUser("alice01", "pass123", "");
        open("登录|注册");
        Screen.logIn("alice01", "pass123");
        assertTrue(toast("登录或者注册成功"));
    }

    /** phil01 logs in on the phone page with the SMS code the server sent. */
    private void philLoggedInByPhone() {
        server.addUser("phil01", "pass123", "13700000002");
        Dialog d = open("登录|注册");
        click(d, "login_home_vlogin");
        type(d, "login_phone_phonenumber_input", "13700000002");
        click(d, "login_phone_idcode_tv");
        assertTrue(toast("验证码已发送"));
        type(d, "login_phone_idcode_input", server.lastSmsCode("13700000002"));
        click(d, "login_phone_entergame");
        assertTrue(toast("uname: phil01"));
    }

    /** Presses a demo button and returns the login dialog it opens. */
    private Dialog open(String button) {
        // The button is found by its label. The wait's result is not asserted, so whatever dialog
        // is current is returned and the caller's steps fail if it is not the login dialog.
        Screen.button(demo.getWindow().getDecorView(), button).performClick();
        Screen.waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                return Screen.dialog() instanceof LoginDialog;
            }
        });
        return Screen.dialog();
    }

    private static boolean toast(final String text) {
        // Counts toasts that contain the text, so it also matches part of a longer message such as
        // "uname: " plus a name.
        return Screen.waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                return Screen.toastsContaining(text) > 0;
            }
        });
    }

    private static String text(Dialog d, String id) {
        return ((TextView) Screen.find(d, id)).getText().toString();
    }

    private static void type(Dialog d, String id, String text) {
        EditText e = Screen.find(d, id);
        // setText runs the field's text watchers as typing would.
        e.setText(text);
    }

    private static void back(Dialog d) {
        // Both key down and key up are sent because a dialog acts on back at key up.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void click(Dialog d, String id) {
        View v = Screen.find(d, id);
        assertNotNull(id, v);
        v.performClick();
        // The 600 ms idle runs the tap's posted work and outlasts the page's 500 ms tap guard, so
        // the next click is not ignored.
        Screen.idle(600);
    }
}
