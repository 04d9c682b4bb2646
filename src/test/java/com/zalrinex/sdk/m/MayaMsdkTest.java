/*
 * Drives the MayaMsdk singleton end to end under Robolectric. A nested Game activity starts SDK
 * init in onCreate and appends every callback it receives to an ordered list. Helper steps start
 * that activity, wait on the list, log in through the dialog screens and pay through the pay
 * dialog's web page. Each test sets flags on the inherited server before the game starts, then
 * drives the SDK and checks the callback list, the requests, orders and reports the server
 * recorded, and the dialogs or pages shown. Steps must run in order: startGame sets the game field
 * that login, pay, exit and page steps all use.
 */
package com.zalrinex.sdk.m;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrinex.run.Screen;
import com.zalrinex.sdk.DemoTestBase;
import com.zalrinex.sdk.config.model.MsdkIniLoader;
import com.zalrinex.sdk.framework.pay.PayWebDialog;
import com.zalrinex.sdk.m.activity.SdkCustomerServiceActivity;
import com.zalrinex.sdk.msdk.controller.MsdkManager;
import com.zalrinex.sdk.m.model.bean.MAppBean;
import com.zalrinex.sdk.m.model.bean.MsdkBean;
import com.zalrinex.sdk.update.views.SplashDialog;
import com.zalrinex.stub.SdkStubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game-facing MayaMsdk from init to exit, played by a small game Activity against the stand-in server. */
public class MayaMsdkTest extends DemoTestBase {

    /** A game: inits the SDK on create, passes on resume/pause and records every callback. */
    public static class Game extends Activity implements MyMsdkCallback {
        /**
         * Callback names in the order they arrived, with any failure message added after a colon.
         * Tests compare its toString with exact lists such as "[initSuccess, loginSuccess]", so an
         * extra or reordered callback fails them.
         */
        final List<String> got = new ArrayList<String>();
        /**
         * Bundle of the latest callback. Failure and no-argument callbacks reset it to null, so
         * tests read it right after the success they waited for.
         */
        Bundle bundle;

        @Override
        protected void onCreate(Bundle b) {
            super.onCreate(b);
            // Init starts here, so Robolectric's setup() has already begun it before onResume
            // reaches the SDK.
            MayaMsdk.getInstance().doInit(this, "YOUR_APP_KEY", this);
        }

        @Override
        protected void onResume() {
            super.onResume();
            MayaMsdk.getInstance().onResume();
        }

        @Override
        protected void onPause() {
            // The SDK is told before the activity's own pause, the reverse of onResume, where it
            // is told after.
            MayaMsdk.getInstance().onPause();
            super.onPause();
        }

        /**
         * Every callback goes through here, so got and bundle always change together.
         */
        private void got(String what, Bundle b) {
            got.add(what);
            bundle = b;
        }

        public void onInitSuccess() { got("initSuccess", null); }
        public void onInitFail(String msg) { got("initFail:" + msg, null); }
        public void onLoginSuccess(Bundle b) { got("loginSuccess", b); }
        public void onLoginFail(String msg) { got("loginFail:" + msg, null); }
        public void onUserSwitchSuccess(Bundle b) { got("switchSuccess", b); }
        public void onUserSwitchFail(String msg) { got("switchFail:" + msg, null); }
        public void onPaySuccess(Bundle b) { got("paySuccess", b); }
        public void onPayFail(String msg) { got("payFail:" + msg, null); }
        public void onLogoutSuccess() { got("logoutSuccess", null); }
        public void onLogoutFail(String msg) { got("logoutFail:" + msg, null); }
        public void onExitGameSuccess() { got("exitSuccess", null); }
        public void onExitGameFail() { got("exitFail", null); }
    }

    private ActivityController<Game> controller;
    private Game game;
    private MayaMsdk sdk;

    @Before
    public void freshSdk() {
        // Keeps the singleton in sdk, so tests and steps call the same instance the Game activity
        // uses.
        sdk = MayaMsdk.getInstance();
    }

    // ---- steps ----

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        // Needed to read private fields such as MsdkManager's appBean.
        f.setAccessible(true);
        return f;
    }

    private void waitGot(final String what) throws Exception {
        // Polls for an exact entry, so a failure has to be named with its full text, e.g.
        // "initFail:维护中". On timeout the assertion message is the list so far.
        assertTrue(game.got.toString(), Screen.waitFor(20000, () -> game.got.contains(what)));
    }

    private Game startGame() throws Exception {
        // setup() runs create, start and resume. Init begins in onCreate, and waiting for
        // initSuccess makes every test that uses this step fail if init fails.
        controller = Robolectric.buildActivity(Game.class).setup();
        game = controller.get();
        waitGot("initSuccess");
        return game;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T shown(Class<T> type) throws Exception {
        // Waits until the current dialog is of the asked type. shown(Dialog.class) matches any
        // dialog, so it returns whichever dialog is up first.
        assertTrue(type.getSimpleName(), Screen.waitFor(20000, () -> {
            Dialog d = Screen.dialog();
            return d != null && type.isInstance(d);
        }));
        return (T) Screen.dialog();
    }

    /** Clicks the visible button or text that reads so. */
    private static boolean click(View view, String text) {
        // Depth-first search. An invisible view cuts off its whole subtree, and the first match in
        // child order is clicked. contentEquals compares the CharSequence itself, so styled text
        // still matches. Example: a "确定" TextView inside a layout inside the decor view is reached
        // through two ViewGroup levels.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The address the web page on the dialog shown now has loaded. */
    private static String page() throws Exception {
        // Waits for three things together: a dialog, a WebView inside it, and an address that
        // WebView has loaded. The address is then read again from the same chain.
        assertTrue(Screen.waitFor(20000, () -> Screen.dialog() != null && Screen.webView(Screen.dialog().getWindow().getDecorView()) != null
                && shadowOf(Screen.webView(Screen.dialog().getWindow().getDecorView())).getLastLoadedUrl() != null));
        return shadowOf(Screen.webView(Screen.dialog().getWindow().getDecorView())).getLastLoadedUrl();
    }

    private static String fetch(String url) throws Exception {
        // toASCIIString percent-encodes non-ASCII characters, such as the Chinese order name
        // carried in a pay page address, so URL can open it. The body is decoded as UTF-8, and
        // finally closes the stream even if reading throws.
        InputStream in = new URL(new URI(url).toASCIIString()).openStream();
        try {
            return new String(in.readAllBytes(), "UTF-8");
        } finally {
            in.close();
        }
    }

    /** Logs in on the S login dialog's real pages: home (or the saved-account page) → account login → enter. */
    private void login() throws Exception {
        // The account must exist on the server before the dialog submits it. The idle at the end
        // keeps the next step from racing the login dialog's remaining work.
        server.addUser("gamer1", "secret12", null);
        sdk.userLogin(game);
        Screen.logIn("gamer1", "secret12");
        waitGot("loginSuccess");
        Screen.idle(600);
    }

    private static HashMap<String, String> order(String money) {
        HashMap<String, String> o = new HashMap<String, String>();
        o.put("money", money);
        // nanoTime gives each order a distinct number, which tests later match against the moid in
        // the pay callback.
        o.put("order_no", "G" + System.nanoTime());
        o.put("order_name", "60元宝");
        o.put("order_ext", "ext1");
        o.put("role_id", "007");
        o.put("role_name", "阿土");
        o.put("role_level", "88");
        o.put("server_id", "001");
        o.put("server_name", "一区");
        return o;
    }

    /** The billing stand-in's page decides: once the order is paid its script calls fmWebUtils.paySuccess(). */
    private void payPageRuns(PayWebDialog pay) throws Exception {
        WebView web = Screen.webView(pay.getWindow().getDecorView());
        // Robolectric's WebView runs no page script. The page source is fetched from the server
        // instead, and the bridge call is made by hand only when that source contains it. Before
        // markPaid the page lacks the call, so nothing happens.
        if (fetch(shadowOf(web).getLastLoadedUrl()).contains("fmWebUtils.paySuccess()")) {
            ((PayWebDialog.PayJsInterface) shadowOf(web).getJavascriptInterface("fmWebUtils")).paySuccess();
        }
    }

    /** Pays the order the server made last on the pay page that shows it. */
    private void payOnPage(String amt) throws Exception {
        PayWebDialog pay = shown(PayWebDialog.class);
        // The newest order is the one this pay created.
        SdkStubServer.Order o = server.orders().get(server.orders().size() - 1);
        assertEquals(amt, o.amt);
        assertTrue(page(), page().contains("m_order_no=" + o.no));
        payPageRuns(pay);
        Screen.idle(300);
        // The first pass runs on an unpaid order and must not produce paySuccess. The short idle
        // gives a wrongly sent callback time to arrive.
        assertFalse("unpaid order reported paid", game.got.contains("paySuccess"));
        // Only after marking the order paid does the page carry the success call, so the second
        // pass ends in paySuccess.
        server.markPaid(o.no);
        payPageRuns(pay);
        waitGot("paySuccess");
    }

    // ---- init ----

    @Test
    public void initShowsItsSplashAndEndsInInitSuccess() throws Exception {
        server.newLogin = false;
        startGame();
        // Properties without an sdk entry give 100. The swapped file name below checks that an
        // unreadable ini falls back to the same value.
        assertEquals(100, MsdkBean.inflactBean(game, new Properties()).getSdk());     // an ini without sdk=
        String ini = MsdkIniLoader.msdkConfigFile;
        // The file name is a static field, so it is restored in finally, keeping later tests on
        // the real ini.
        MsdkIniLoader.msdkConfigFile = "absent.ini";                                     // an ini that cannot be read
        try {
            assertEquals(100, MsdkIniLoader.loadMsdkConfig(game).getSdk());
        } finally {
            MsdkIniLoader.msdkConfigFile = ini;
        }
        SplashDialog splash = null;
        // getShownDialogs also lists dismissed dialogs, so the loop keeps the last SplashDialog
        // shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            splash = d instanceof SplashDialog ? (SplashDialog) d : splash;
        }
        assertNotNull(splash);
        View picture = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        // The cast throws if the background is not a BitmapDrawable, so this also checks the
        // drawable's type.
        assertNotNull(((BitmapDrawable) picture.getBackground()).getBitmap());
        // By the time initSuccess arrives, the splash has already been dismissed.
        assertFalse(splash.isShowing());
        assertEquals("[initSuccess]", game.got.toString());
    }

    @Test
    public void initRefusedTwiceEndsInInitFailWithTheServersMessage() throws Exception {
        server.initFailMsg = "维护中";
        // Does not use startGame, which would wait for initSuccess, so controller stays unset in
        // this test.
        game = Robolectric.buildActivity(Game.class).setup().get();
        waitGot("initFail:维护中");
        int inits = 0;
        for (SdkStubServer.Req r : server.requests()) {
            // Counts init requests: exactly 2 means one retry after the first refusal, and no
            // more.
            inits += r.path.endsWith("/sy/init") ? 1 : 0;
        }
        assertEquals(2, inits);
        // The exception report comes after the callback, so it is awaited, not read at once.
        assertTrue(Screen.waitFor(5000, () -> !server.reports("sdkEx").isEmpty()));      // reported after the callback
        assertEquals("error_init", server.reports("sdkEx").get(0).get("action"));
        // With init failed, opening name authentication shows no dialog.
        sdk.openUserNameAuth(game, true);               // no platform yet: nothing opens
        assertEquals(null, Screen.dialog());
    }

    // ---- login, switch, logout ----

    @Test
    public void loginThroughTheLoginDialogEndsInLoginSuccessWithTheToken() throws Exception {
        startGame();
        login();
        String token = game.bundle.getString("token");
        // The token in a login bundle is 32 characters long.
        assertEquals(32, token.length());
        assertEquals("account", game.bundle.getString("loginType"));
        assertEquals("[initSuccess, loginSuccess]", game.got.toString());
    }

    @Test
    public void switchThroughTheLoginDialogEndsInSwitchSuccessWithTheToken() throws Exception {
        // gamer2 is added up front, and login() adds gamer1, so the switch can sign in as a
        // different user.
        server.addUser("gamer2", "secret12", null);
        startGame();
        login();
        String first = game.bundle.getString("token");
        sdk.userSwitch(game);
        Screen.logIn("gamer2", "secret12");
        waitGot("switchSuccess");
        // A switch must hand over a new token, not the first user's.
        assertFalse(first.equals(game.bundle.getString("token")));
        assertEquals(32, game.bundle.getString("token").length());
    }

    @Test
    public void cancelledLoginEndsInLoginCancel() throws Exception {
        startGame();
        sdk.userLogin(game);
        // Waits for the account-login entry on the login home page, so the back key reaches the
        // login dialog rather than an earlier screen.
        assertTrue(Screen.waitFor(20000, () -> Screen.dialog() != null && Screen.find(Screen.dialog(), "login_home_accountlogin") != null));
        Screen.dialog().onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        waitGot("loginFail:login_cancel");
        // A cancelled login sends no exception report.
        assertTrue(server.reports("sdkEx").isEmpty());
    }

    @Test
    public void loginAfterLogoutIsDeliveredAsALogin() throws Exception {
        startGame();
        login();
        sdk.userLogout(game);
        // Index 2 is read at once after the call, so the logout callback must arrive before
        // userLogout returns.
        assertEquals("logoutSuccess", game.got.get(2));
        Screen.idle(600);
        sdk.userLogin(game);
        Screen.logIn("gamer1", "secret12");
        // Waits on the list size, since a second loginSuccess can't be told apart from the first
        // with contains.
        assertTrue(Screen.waitFor(20000, () -> game.got.size() == 4));
        assertEquals("[initSuccess, loginSuccess, logoutSuccess, loginSuccess]", game.got.toString());
    }

    // ---- pay ----

    @Test
    public void payOnTheNewPathGoesThroughTheOrderAndPayPage() throws Exception {
        startGame();
        login();
        HashMap<String, String> o = order("6");
        sdk.userPay(game, o);
        payOnPage("6");
        assertEquals(o.get("order_no"), game.bundle.getString("moid"));
    }

    @Test
    public void payOnTheOldPathOpensTheWebPayOrder() throws Exception {
        server.newLogin = false;
        startGame();
        // Changing the platform's sdk to 102 after init sends later calls down the old path.
        MayaMsdk.getPlatform().getPlatformConfig().setSdk(102);
        login();
        sdk.userPay(game, order("12"));
        payOnPage("12");
        assertEquals("阿土", server.orders().get(0).params.get("role_name"));
    }

    @Test
    public void payOnTheOldPathWithPlatformPayGoesThroughTheSOrderAndPayPage() throws Exception {
        server.newLogin = false;
        // With webPay off, the old path pays through the S order and pay page instead of the web
        // pay order.
        server.webPay = false;
        startGame();
        MayaMsdk.getPlatform().getPlatformConfig().setSdk(102);
        login();
        HashMap<String, String> o = order("12");
        // The "&" would split the query if it were not encoded; the page check and fetch then work
        // on the encoded address.
        o.put("order_name", "月卡 & 60元宝");                // the S pay page's address carries it encoded
        sdk.userPay(game, o);
        payOnPage("12");
        // Order 0 is the m-layer order and order 1 the S order, so payOnPage checks the S one.
        assertEquals(2, server.orders().size());        // the m-layer order, then the S order
        assertEquals(o.get("order_no"), game.bundle.getString("moid"));
    }

    @Test
    public void moneyZeroAsksTheAmountFirstAndAMissingFieldFails() throws Exception {
        startGame();
        login();
        HashMap<String, String> bad = order("6");
        bad.remove("role_name");
        sdk.userPay(game, bad);
        // A missing role_name fails the pay at once with this message, before any order is made.
        waitGot("payFail:支付参数为空");
        Screen.idle(600);
        sdk.userPay(game, order("0"));
        Dialog money = shown(Dialog.class);
        ((EditText) Screen.find(money, "money")).setText("12345678901");
        Screen.find(money, "confirm").performClick();
        assertTrue(money.isShowing());
        assertEquals(1, Screen.toastsContaining("100000"));
        ((EditText) Screen.find(money, "money")).setText("30");
        Screen.find(money, "confirm").performClick();
        payOnPage("30");
    }

    @Test
    public void debugModeAsksToConfirmThePayFirst() throws Exception {
        startGame();
        login();
        ((MAppBean) field(MsdkManager.class, "appBean").get(sdk.delegate)).setDebug(true);
        sdk.userPay(game, order("6"));
        AlertDialog confirm = shown(AlertDialog.class);
        // The confirm dialog names the asset ini, and no order exists while it is shown.
        assertTrue(Screen.texts(confirm.getWindow().getDecorView()).contains("assets/mayaGame.ini"));
        assertTrue(server.orders().isEmpty());
        // In this dialog the positive button cancels the pay and the negative one goes on to the
        // order.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitGot("payFail:pay_cancel");
        Screen.idle(600);
        sdk.userPay(game, order("6"));
        shown(AlertDialog.class).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        payOnPage("6");
    }

    // ---- exit ----

    @Test
    public void exitEndsInExitSuccess() throws Exception {
        startGame();
        sdk.doExitGame(game);
        Screen.idle(300);
        // The exit confirm is found by its visible "确定" text, since no view id is used.
        assertTrue(click(Screen.dialog().getWindow().getDecorView(), "确定"));
        waitGot("exitSuccess");
        // The newest run report's action must be logout.
        assertEquals("logout", server.reports("sdkRun").get(server.reports("sdkRun").size() - 1).get("action"));
    }

    @Test
    public void exitOnTheOldPathWithThePromptSucceedsOnce() throws Exception {
        server.newLogin = false;
        startGame();
        MayaMsdk.getPlatform().getPlatformConfig().setSdk(102);
        // With showExit set to 0, a second exit dialog with its own exit button follows the
        // confirm.
        MayaMsdk.getPlatform().getPlatformConfig().setShowExit(0);
        login();
        sdk.doExitGame(game);
        Screen.idle(300);
        assertTrue(click(Screen.dialog().getWindow().getDecorView(), "确定"));
        Dialog exit = shown(Dialog.class);
        Screen.find(exit, "exitdialog_exitbtn").performClick();
        waitGot("exitSuccess");
        Screen.idle(500);
        // Exit is reported once, not once per dialog.
        assertEquals("[initSuccess, loginSuccess, exitSuccess]", game.got.toString());
    }

    // ---- roles, float, pages ----

    @Test
    public void roleEventsOnTheOldPathArriveAsRoleReports() throws Exception {
        server.newLogin = false;
        startGame();
        HashMap<String, String> role = new HashMap<String, String>();
        role.put("role_id", "007");
        role.put("role_name", "阿土");
        role.put("server_id", "001");
        // roleCreate gets an empty create time, which shows one toast but still sends a report.
        // The value set afterwards serves the four other calls.
        role.put("role_createtime", "");
        sdk.roleCreate(role);
        role.put("role_createtime", "1700000000");
        sdk.serverSelect(role);
        sdk.roleEnterGame(role);
        sdk.roleLevelUp(role);
        sdk.roleChangeName(role);
        // All five calls must produce a role report, each carrying role_id 007 in its role_info
        // JSON.
        assertTrue(Screen.waitFor(20000, () -> server.reports("role").size() == 5));
        List<String> actions = new ArrayList<String>();
        for (Map<String, String> r : server.reports("role")) {
            actions.add(r.get("action"));
            assertTrue(r.get("role_info"), r.get("role_info").contains("\"role_id\":\"007\""));
        }
        // Arrival order is not fixed, so the actions are sorted before comparing. The names are
        // spelled as the code under test sends them.
        Collections.sort(actions);
        assertEquals("[changeName, enterGame, roleCreate, roleUplevel, serverSeclet]", actions.toString());
        assertEquals(1, Screen.toastsContaining("角色创建时间不能为空"));
    }

    @Test
    public void resumeAndPauseShowAndHideTheFloatAfterLogin() throws Exception {
        startGame();
        login();
        // After login the float is shown, hidden by pause and shown again by resume, since Game
        // passes both to the SDK.
        assertTrue(Screen.waitFor(20000, Screen::floatShown));
        controller.pause();
        assertTrue(Screen.waitFor(20000, () -> !Screen.floatShown()));
        controller.resume();
        assertTrue(Screen.waitFor(20000, Screen::floatShown));
    }

    @Test
    public void nameAuthSuperVipAndCustomerServiceOpenTheirPages() throws Exception {
        startGame();
        login();
        sdk.openUserNameAuth(game, true);
        assertTrue(page(), page().startsWith(server.base() + "/page/nameAuth"));
        Screen.dialog().dismiss();
        sdk.openUserSuperVip(game);
        assertTrue(page(), page().startsWith(server.base() + "/page/superVip"));
        Screen.dialog().dismiss();
        sdk.openSdkCustomerService(game);
        // Customer service opens an activity with the signed address in its "url" extra, not a
        // dialog.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(SdkCustomerServiceActivity.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("url");
        assertTrue(url, url.startsWith(server.base() + "/page/customerService?") && url.contains("sign="));
        // The page the server serves for that address names the logged-in user.
        assertTrue(fetch(url), fetch(url).contains("用户: gamer1"));
        ActivityController<SdkCustomerServiceActivity> csc = Robolectric.buildActivity(SdkCustomerServiceActivity.class, started).setup();
        WebView web = Screen.webView(csc.get().getWindow().getDecorView());
        assertTrue(Screen.waitFor(20000, () -> url.equals(shadowOf(web).getLastLoadedUrl())));
        // closed while the page still loads: its timeout goes with the screen and its WebView
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        csc.pause().stop().destroy();
        // Destroying the activity must also destroy its WebView.
        assertTrue(shadowOf(web).wasDestroyCalled());
    }
}
