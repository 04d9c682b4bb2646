/*
 * Robolectric tests that run the Maya plug-in in a bare Activity against SdkStubServer. They check
 * what reaches each SQResultListener for init, login, account change, the float-menu switch and
 * logout, pay, role reports and exit. startMaya and loggedIn build the common state, Screen and
 * the small view helpers at the end drive the UI, and waitFor blocks until a Result has been
 * called, for up to 20 seconds. Because Result counts every answer, a test can also show that a
 * listener was never called.
 */
package com.belvazo.msdk.api.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.RequestManager;
import com.belvazo.msdk.api.SQResultListener;
import com.zalrinex.run.Screen;
import com.zalrinex.sdk.DemoTestBase;
import com.zalrinex.sdk.framework.model.game.GameDataStore;
import com.zalrinex.sdk.framework.pay.PayWebDialog;
import com.zalrinex.sdk.framework.web.plugs.SdkWebJsInterface;
import com.zalrinex.sdk.s.core.activity.SdkWebActivity;
import com.zalrinex.stub.SdkStubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Maya plug-in driven as a host SDK drives it: a game Activity constructs Maya and calls its
 * entries; the results come back through the listeners.
 */
public class MayaTest extends DemoTestBase {

    private Activity game;
    private Maya maya;
    /**
     * JUnit makes a fresh test instance for each method, so this starts with zero calls. A second
     * startMaya in the same test would not wait, because calls would already be above zero.
     */
    private final Result init = new Result();

    /** Records what one listener was told. */
    static class Result implements SQResultListener {
        /**
         * Stays null on failure, so tests read success from ok and failure from code and msg.
         */
        Bundle ok;
        int code;
        String msg;
        /**
         * Counts successes and failures alike; waitFor only checks that it is above zero.
         */
        int calls;

        public void onSuccess(Bundle bundle) {
            ok = bundle;
            calls++;
        }

        public void onFailture(int code, String msg) {
            this.code = code;
            this.msg = msg;
            calls++;
        }
    }

    /** Thrown by the exit listener so that Maya's System.exit(0) after it is never reached. */
    static class ExitReached extends Error {
    }

    @Test
    public void initReachesTheInitListener() {
        startMaya();
        assertEquals(1, init.calls);
        assertTrue(init.ok != null);
    }

    /**
     * The failure text set on the stub must come back inside the listener's message, with code
     * 203.
     */
    @Test
    public void initErrorReachesTheInitListenerWith203() {
        server.initFailMsg = "维护中";
        startMaya();
        assertNull(init.ok);
        assertEquals(203, init.code);
        assertTrue(init.msg, init.msg.contains("维护中"));
    }

    @Test
    public void loginEndsInTheVerifiedUser() {
        startMaya();
        SdkStubServer.User user = server.addUser("player01", "pass123", "");
        Result login = new Result();
        maya.login(game, login);
        Screen.logIn("player01", "pass123");
        waitFor(login);
        assertEquals(String.valueOf(user.uid), login.ok.getString("userid"));
        assertEquals("player01", login.ok.getString("username"));
        // lastRequest picks the final verifyToken call, so its token must equal the one handed to
        // the game.
        Map<String, String> verify = lastRequest("/host/verifyToken");
        assertEquals(verify.get("token"), login.ok.getString("token"));
        // Compared as exact text, so key order and quoting in the JSON both matter.
        assertEquals("{\"gid\":\"1001\",\"pid\":\"1\"}", verify.get("data"));
    }

    @Test
    public void aTokenTheSignInServiceDoesNotKnowEndsIn203() {
        startMaya();
        server.addUser("player01", "pass123", "");
        // A sign-in service that did not issue the token.
        SdkStubServer other = SdkStubServer.start();
        // A static field, so this login's verification goes to the second server, which has no
        // record of the token.
        RequestManager.verifyUrl = other.base() + "/host/verifyToken";
        try {
            Result login = new Result();
            maya.login(game, login);
            Screen.logIn("player01", "pass123");
            waitFor(login);
            assertNull(login.ok);
            assertEquals(203, login.code);
            assertEquals("token无效", login.msg);
        } finally {
            other.stop();
        }
    }

    @Test
    public void payCreatesTheOrderMayaMapsAndReportsSuccess() throws Exception {
        loggedIn("player01");
        Result pay = new Result();
        // The price 6.9f is expected to arrive as amt "6", keeping only its whole part.
        maya.pay(game, "p1", "钻石", "60钻", "s1", "一区", "extName", "r1", "勇者", 3, 6.9f, 0, "G123", "cp", pay);
        SdkStubServer.Order order = waitForOrder();
        assertEquals("6", order.amt);
        assertEquals("钻石", order.goodsName);
        assertEquals("G123", order.gameOrderNo);
        assertEquals("extName", order.params.get("game_ext"));
        assertEquals("r1|勇者|3|s1|一区", order.params.get("role_id") + "|" + order.params.get("role_name") + "|"
                + order.params.get("role_level") + "|" + order.params.get("server_id") + "|" + order.params.get("server_name"));
        // The pay WebView is found inside the window of the dialog currently on screen.
        WebView page = Screen.webView(Screen.dialog().getWindow().getDecorView());
        // pageSaysPaid fetches the page again on each call, so markPaid flips the answer from
        // false to true.
        assertFalse(pageSaysPaid(page));
        server.markPaid(order.no);
        assertTrue(pageSaysPaid(page));
        ((PayWebDialog.PayJsInterface) shadowOf(page).getJavascriptInterface("fmWebUtils")).paySuccess();
        // The pay listener answers only after paySuccess has been called on the fmWebUtils
        // interface above, as the paid page's script would do.
        waitFor(pay);
        assertTrue(pay.ok != null);
    }

    @Test
    public void changeAccountAndAFloatSwitchReachTheirOwnListeners() {
        Result login = loggedIn("player01");
        server.addUser("player02", "pass456", "");
        Result change = new Result();
        Result floatSwitch = new Result();
        // Set before either switch, so the test can show that changeAccount never calls it and
        // that the float switch calls neither change nor login.
        maya.setSwitchAccountListener(floatSwitch);

        maya.changeAccount(game, change);
        Screen.logIn("player02", "pass456");
        waitFor(change);
        assertEquals("player02", change.ok.getString("username"));
        assertEquals(0, floatSwitch.calls);
        Screen.idle(600); // the fast-click gate, as in loggedIn

        tapFloat("maya_float_changeuser");
        Screen.logIn("player01", "pass123");
        waitFor(floatSwitch);
        assertEquals("player01", floatSwitch.ok.getString("username"));
        assertEquals(1, change.calls);
        assertEquals(1, login.calls);
    }

    @Test
    public void aLogoutFromTheFloatReachesBack2GameListener() {
        loggedIn("player01");
        Result back = new Result();
        maya.setBackToGameLoginListener(back);
        tapFloat("maya_float_user");
        // The float's user row starts SdkWebActivity through an Intent. Robolectric only records
        // that Intent, so the test builds the activity from it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(SdkWebActivity.class, started).setup();
        ((SdkWebJsInterface) shadowOf(Screen.webView(Screen.dialog().getWindow().getDecorView())).getJavascriptInterface("fmWebUtils"))
                .logoutSdkAccount();
        // Calling logoutSdkAccount on the page's fmWebUtils interface must end at the listener set
        // through setBackToGameLoginListener.
        waitFor(back);
        assertTrue(back.ok != null);
    }

    @Test
    public void theThreeRoleCallsReachTheMLayer() throws Exception {
        // Set before startMaya, so the stub serves init with it.
        server.newLogin = false;
        startMaya();
        HashMap<String, String> role = new HashMap<String, String>();
        role.put("serverId", "s1");
        role.put("serverName", "一区");
        role.put("roleId", "r1");
        role.put("roleLevel", "3");
        role.put("roleName", "勇者");
        role.put("roleCTime", "1700000000");
        role.put("vipLevel", "2");
        role.put("balance", "10");
        role.put("partyName", "青龙帮");
        // Create and enter-game each get a copy, so setting roleLevel to 4 below changes only the
        // map given to upgradeRoleInfo.
        maya.creatRoleInfo(new HashMap<String, String>(role));
        maya.submitRoleInfo(new HashMap<String, String>(role));
        role.put("roleLevel", "4");
        maya.upgradeRoleInfo(role);
        // Polls for up to 20 seconds until the stub holds three role reports.
        assertTrue(Screen.waitFor(20000, new Callable<Boolean>() {
            public Boolean call() {
                return server.reports("role").size() == 3;
            }
        }));
        // A TreeMap keyed by action lists its keys in sorted order whatever the arrival order. A
        // repeated action would overwrite an entry and leave fewer than three keys.
        Map<String, String> byAction = new TreeMap<String, String>();
        for (Map<String, String> report : server.reports("role")) {
            byAction.put(report.get("action"), report.get("role_info"));
        }
        // The reports go out side by side, so they may arrive in any order.
        assertEquals("[enterGame, roleCreate, roleUplevel]", byAction.keySet().toString());
        JSONObject info = new JSONObject(byAction.get("roleUplevel"));
        // roleUplevel carries level 4, and role_gender, which was never given, comes through as
        // "无".
        assertEquals("s1|一区|r1|4|勇者|1700000000|2|10|青龙帮|无", info.getString("server_id") + "|"
                + info.getString("server_name") + "|" + info.getString("role_id") + "|" + info.getString("role_level")
                + "|" + info.getString("role_name") + "|" + info.getString("role_createtime") + "|"
                + info.getString("role_vip") + "|" + info.getString("role_balance") + "|"
                + info.getString("role_partyname") + "|" + info.getString("role_gender"));
        // The upgrade also updates the level stored on the device, which is read back here through
        // GameDataStore.
        assertEquals("4", GameDataStore.getRoleLevel(game));
    }

    @Test
    public void exitReachesTheExitListener() {
        startMaya();
        Result cancelled = new Result();
        maya.logout(game, cancelled);
        // Cancel on the exit dialog must give code 203 with a fixed message.
        click(exitDialog(), "取消");
        waitFor(cancelled);
        assertEquals(203, cancelled.code);
        assertEquals("退出游戏失败", cancelled.msg);

        // super.onSuccess runs first, so exit.ok is filled in before the throw unwinds.
        Result exit = new Result() {
            @Override
            public void onSuccess(Bundle bundle) {
                super.onSuccess(bundle);
                throw new ExitReached();
            }
        };
        maya.logout(game, exit);
        try {
            click(exitDialog(), "确定");
            waitFor(exit);
        } catch (ExitReached | RuntimeException e) {
            // The Error may come straight from the click, or wrapped in a RuntimeException by
            // whatever ran the listener; either form counts.
            assertTrue(e instanceof ExitReached || e.getCause() instanceof ExitReached);
        }
        assertTrue(exit.ok != null);
    }

    // ---- steps ----

    private void startMaya() {
        // A bare Activity, taken through create, start and resume, plays the role of the game.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The constructor starts init with the stub server's game key, and the init Result
        // receives the answer.
        maya = new Maya(game, new InitBean(server.gameKey), init);
        waitFor(init);
    }

    private Result loggedIn(String user) {
        startMaya();
        server.addUser(user, "pass123", "");
        Result login = new Result();
        maya.login(game, login);
        Screen.logIn(user, "pass123");
        waitFor(login);
        // The login message is shown as the assertion text if the login failed, to say why.
        assertTrue(login.msg, login.ok != null);
        // Login, switch and pay share a 500 ms gate against fast clicks (MsdkManager.isFastClick).
        Screen.idle(600);
        return login;
    }

    /** Taps the float ball, then the menu row with this id. */
    private void tapFloat(String row) {
        // The ball is tapped first; shown then waits until the window holding the requested row
        // appears.
        shown("maya_floatbutton_logo").performClick();
        // shown returns the float window's root, so the row itself is found by id inside it before
        // being clicked.
        shown(row).findViewById(Screen.id(game, row)).performClick();
    }

    /** The float window (ball or menu) holding a view with this id, once it is shown. */
    private static View shown(final String id) {
        // Screen.window returns null until a float window holds that id, so this waits for up to
        // 20 seconds.
        assertTrue("no float view " + id, Screen.waitFor(20000, () -> Screen.window(id) != null));
        return Screen.window(id);
    }

    /** What the pay page says: it calls fmWebUtils.paySuccess() once the order is paid. */
    private static boolean pageSaysPaid(WebView page) throws Exception {
        // Non-ASCII characters go percent-encoded, as a browser sends them.
        InputStream in = new URL(new URI(shadowOf(page).getLastLoadedUrl()).toASCIIString()).openStream();
        // The \A delimiter makes next() return the whole stream as one token; an empty body would
        // throw NoSuchElementException.
        String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return html.contains("fmWebUtils.paySuccess()");
    }

    private SdkStubServer.Order waitForOrder() {
        // Waits for both the order on the stub and the pay dialog on screen. If no order ever
        // arrives, get(0) below throws.
        Screen.waitFor(20000, new Callable<Boolean>() {
            public Boolean call() {
                return !server.orders().isEmpty() && Screen.dialog() instanceof PayWebDialog;
            }
        });
        return server.orders().get(0);
    }

    private static Dialog exitDialog() {
        assertTrue(Screen.waitFor(20000, new Callable<Boolean>() {
            public Boolean call() {
                return Screen.dialog() != null;
            }
        }));
        return Screen.dialog();
    }

    private Map<String, String> lastRequest(String path) {
        Map<String, String> found = null;
        // Keeps overwriting found, so the last request to the path wins; the result is null if
        // none matched.
        for (SdkStubServer.Req req : server.requests()) {
            if (req.path.equals(path)) {
                found = req.params;
            }
        }
        return found;
    }

    private static void click(Dialog dialog, String text) {
        find(dialog.getWindow().getDecorView(), TextView.class, text).performClick();
    }

    private static View find(View view, Class<?> type, String text) {
        // Searches depth-first, and a null text matches any view of the given type. When text is
        // given, the cast requires type to be TextView or a subclass.
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitFor(final Result result) {
        // Any answer, success or failure, ends the wait. After 20 seconds without one, the test
        // fails with "no answer".
        assertTrue("no answer", Screen.waitFor(20000, new Callable<Boolean>() {
            public Boolean call() {
                return result.calls > 0;
            }
        }));
    }
}
