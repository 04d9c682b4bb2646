/*
 * Robolectric tests that drive the m layer as a game would: init, register through the login
 * dialog, then pay through the web pay dialog. Each test then reads back what reached the static
 * records of TeaAgent and AppLog. The nested Game activity keeps its latest MayaMsdk callback in a
 * static string, and registerInGame and payAndMarkPaid poll that string with Screen.waitFor to
 * tell when each asynchronous step has finished. Every pay creates an order on the inherited
 * server, which the test marks paid before calling the pay page's JavaScript bridge itself.
 * resetStatics clears the shared static state after every test, so event counts and totals start
 * from nothing each time.
 */
package com.zalrinex.toutiao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.belvazo.msdk.api.sdk.SqApplication;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;
import com.zalrinex.run.Screen;
import com.zalrinex.sdk.DemoTestBase;
import com.zalrinex.sdk.framework.pay.PayWebDialog;
import com.zalrinex.sdk.framework.web.plugs.SdkWebJsInterface;
import com.zalrinex.sdk.m.MayaMsdk;
import com.zalrinex.sdk.m.MyMsdkCallback;
import com.zalrinex.sdk.ui.app.login.LoginDialog;
import com.zalrinex.stub.SdkStubServer;
import com.zalrinex.toutiao.broadcasts.PayBroadcastReceiver;
import com.zalrinex.toutiao.broadcasts.RegisterBroadcastReceiver;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Toutiao event reporting: SqApplication starts AppLog from mayaToutiao.ini, and register and pay
 * results of the m layer (driven from a small game through MayaMsdk) reach AppLog as events.
 */
public class ToutiaoEventTest extends DemoTestBase {

    /** A small game: initialises the m layer and keeps what it was told last. */
    public static class Game extends Activity {
        /**
         * Static so the test thread can poll it; it holds values such as "init", "login" or "pay
         * 6", and failing callbacks append their message.
         */
        static String last = "";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            MayaMsdk.getInstance().doInit(this, "YOUR_APP_KEY", new MyMsdkCallback() {
                public void onInitSuccess() { last = "init"; }
                public void onInitFail(String msg) { last = "init fail " + msg; }
                public void onLoginSuccess(Bundle bundle) { last = "login"; }
                public void onLoginFail(String msg) { last = "login fail " + msg; }
                public void onUserSwitchSuccess(Bundle bundle) { }
                public void onUserSwitchFail(String msg) { }
                // Uses the result bundle's "money" entry, so paying money "6" gives "pay 6", which
                // is the string payAndMarkPaid waits for.
                public void onPaySuccess(Bundle bundle) { last = "pay " + bundle.getString("money"); }
                public void onPayFail(String msg) { last = "pay fail " + msg; }
                public void onLogoutSuccess() { }
                public void onLogoutFail(String msg) { }
                public void onExitGameSuccess() { }
                public void onExitGameFail() { }
            });
        }
    }

    /** AppLog keeps state in statics, and every test gets a new SqApplication. */
    @After
    public void resetStatics() throws Exception {
        // Clearing the cached singleton makes the next getInstance build a manager on the new
        // test's application; otherwise the old manager would keep the previous application's
        // receivers.
        Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
        // These collections are static, so without clearing them events.size() and the running
        // total would carry over into the next test.
        TeaAgent.events.clear();
        AppLog.headers.clear();
    }

    @Test
    public void appStartsWithSqApplicationAndAppLogGetsTheIni() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SqApplication);
        Properties ini = new Properties();
        ini.load(app.getAssets().open("mayaToutiao.ini"));
        assertEquals(ini.getProperty("appname"), TeaAgent.config.getAppName());
        assertEquals(ini.getProperty("channel"), TeaAgent.config.getChannel());
        // appid is compared as a number because getAid returns an int; a missing or non-numeric
        // appid makes parseInt throw.
        assertEquals(Integer.parseInt(ini.getProperty("appid")), TeaAgent.config.getAid());
    }

    @Test
    public void registerReachesAppLogWithItsMethod() throws Exception {
        registerInGame();
        // Exactly one event means the whole flow, from init through the login callback, adds
        // nothing besides the register event.
        assertEquals(1, TeaAgent.events.size());
        TeaAgent.Event register = TeaAgent.events.get(0);
        assertEquals("event_v3/register", register.category + "/" + register.tag);
        assertEquals("account", register.params.getString("method"));
        assertEquals("yes", register.params.getString("is_success"));
    }

    @Test
    public void paidOrdersReachAppLogAndTheTotalGrows() throws Exception {
        Game game = registerInGame();
        payAndMarkPaid(game, "6", "60元宝");
        // Read from the end because the register event comes first in the list.
        TeaAgent.Event purchase = TeaAgent.events.get(TeaAgent.events.size() - 1);
        assertEquals("purchase", purchase.tag);
        assertEquals(6, purchase.params.getInt("currency_amount"));
        assertEquals("60元宝", purchase.params.getString("content_name"));
        // content_id is the server's order number, not the game's "G6"; orders() keeps creation
        // order, so index 0 is the first order the server made.
        assertEquals(server.orders().get(0).no, purchase.params.getString("content_id"));
        assertEquals(6, AppLog.getCurrentTotalAmount());

        payAndMarkPaid(game, "30", "300元宝");
        assertEquals(30, TeaAgent.events.get(TeaAgent.events.size() - 1).params.getInt("currency_amount"));
        // The total header adds up every paid amount: 6 + 30 = 36.
        assertEquals(36, AppLog.getCurrentTotalAmount());
        assertEquals(true, AppLog.headers.get("is_paid"));
    }

    @Test
    public void broadcastWithAnotherActionIsIgnored() {
        Bundle success = new Bundle();
        success.putString("state", "success");
        success.putString("money", "6");
        success.putString("logiType", "account");
        // The extras look like a successful pay and register, but they are sent under an action
        // that both receivers must reject.
        Intent other = new Intent("com.zalrinex.broadcasttest.other")
                .putExtra("payBund", success).putExtra("registerBund", success);
        Context app = RuntimeEnvironment.getApplication();
        // sendBroadcastSync runs any matching receivers before it returns, so the assertions below
        // already see their effects.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(other);
        // Calling onReceive directly skips intent-filter matching, so the receivers' own action
        // check is what has to reject the intent.
        new PayBroadcastReceiver().onReceive(app, other);
        new RegisterBroadcastReceiver().onReceive(app, other);
        assertTrue(TeaAgent.events.isEmpty());
        assertEquals(0, AppLog.getCurrentTotalAmount());
    }

    /** Starts the game, opens the m-layer login and registers a new account on its register page. */
    private Game registerInGame() throws Exception {
        // setup() runs create, start and resume, so doInit has been called by the time this
        // returns.
        Game game = Robolectric.buildActivity(Game.class).setup().get();
        // Passing last as the message makes a failure show, for example, "init fail ..." rather
        // than a bare false.
        assertTrue(Game.last, Screen.waitFor(20000, () -> Game.last.equals("init")));
        MayaMsdk.getInstance().userLogin(game);
        assertTrue(Screen.waitFor(20000, () -> Screen.dialog() instanceof LoginDialog));
        Dialog login = Screen.dialog();
        // The idle lets the switch to the register page be processed before its inputs are looked
        // up.
        Screen.find(login, "login_home_quickregist").performClick();
        Screen.idle(500);
        ((EditText) Screen.find(login, "login_regist_normalaccount_input")).setText("kkabc12345");
        ((EditText) Screen.find(login, "login_regist_normalpassword_input")).setText("secret123");
        Screen.find(login, "login_regist_normal_entergame").performClick();
        assertTrue(Game.last, Screen.waitFor(20000, () -> Game.last.equals("login")));
        return game;
    }

    /** Pays through the m layer; billing marks the order paid and the pay page calls paySuccess. */
    private void payAndMarkPaid(Game game, String money, String name) throws Exception {
        HashMap<String, String> order = new HashMap<String, String>();
        order.put("money", money);
        // The game order number is "G" plus the amount, for example "G6", so the two orders in one
        // test differ.
        order.put("order_no", "G" + money);
        order.put("order_name", name);
        order.put("role_id", "r1");
        order.put("role_name", "hero");
        order.put("role_level", "3");
        order.put("server_id", "s1");
        order.put("server_name", "S1");
        Screen.idle(600); // the m layer drops a call within 500 ms of the last login or pay
        MayaMsdk.getInstance().userPay(game, order);
        assertTrue(Screen.waitFor(20000, () -> Screen.dialog() instanceof PayWebDialog));
        WebView page = Screen.webView(Screen.dialog().getWindow().getDecorView());
        String url = shadowOf(page).getLastLoadedUrl();
        SdkStubServer.Order paid = server.orders().get(server.orders().size() - 1);
        // The URL must carry the newest server order's number as m_order_no, which ties this
        // dialog to the order this pay created.
        assertTrue(url, url.contains("m_order_no=" + paid.no));
        // Robolectric runs no page script, so after marking the order paid the test calls the
        // bridge's paySuccess itself, in the pay page's place.
        assertTrue(server.markPaid(paid.no));
        ((SdkWebJsInterface) shadowOf(page).getJavascriptInterface("fmWebUtils")).paySuccess();
        assertTrue(Game.last, Screen.waitFor(20000, () -> Game.last.equals("pay " + money)));
    }

}
