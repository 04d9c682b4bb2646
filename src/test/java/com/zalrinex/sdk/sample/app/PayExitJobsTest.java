/*
 * Drives the demo activity's buttons and back key under Robolectric and checks the toasts,
 * dialogs, saved files and server records each SDK job leaves. Each test builds its state through
 * the step helpers at the end: loggedIn starts the demo into the shared demo field once and logs
 * in through the real dialog, press taps a demo button by its text, and waitForDialog polls until
 * the top dialog is of the asked class. Pay tests reach the page's script object through bridge
 * and call the same methods the page's script would. fetch loads a page address from the server to
 * see what that page would show. Server settings are put before the demo starts or pay is pressed.
 */
package com.zalrinex.sdk.sample.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.zalrinex.run.Screen;
import com.zalrinex.sdk.DemoTestBase;
import com.zalrinex.sdk.framework.pay.PayWebDialog;
import com.zalrinex.sdk.framework.view.dialog.ConfirmDialog;
import com.zalrinex.sdk.framework.web.SdkWebDialog;
import com.zalrinex.sdk.framework.web.plugs.SdkWebJsInterface;
import com.zalrinex.sdk.s.app.exit.ExitDialog;
import com.zalrinex.sdk.s.app.exit.ExitDialogForSecond;
import com.zalrinex.sdk.s.core.config.SdkSettings;
import com.zalrinex.sdk.core.api.ApiUrls;
import com.zalrinex.sdk.framework.interfaces.SdkResultCallback;
import com.zalrinex.sdk.s.core.activity.SdkPayActionActivity;
import com.zalrinex.stub.SdkStubServer;

import android.os.Environment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The demo's role, pay, exit and clear-data jobs (and the back key), against the stand-in server. */
public class PayExitJobsTest extends DemoTestBase {

    /**
     * Set by startDemo in a test, or by loggedIn when still null; JUnit makes a new instance for
     * each test, so every test begins with it null.
     */
    private FMDemoActivity demo;

    @Test
    public void roleButtonSavesTheNineRoleValues() {
        demo = startDemo();
        // The expected string joins the nine saved role values with | in the getters' order, so a
        // value saved under the wrong key shows up at its position.
        press("录入角色");
        assertEquals("007|詹姆斯邦德|88|001|开天辟地|100|7|地球人一家亲|拓展字段",
                SdkSettings.getRoleId(demo) + "|" + SdkSettings.getRoleName(demo) + "|" + SdkSettings.getRoleLevel(demo)
                        + "|" + SdkSettings.getRoleServerId(demo) + "|" + SdkSettings.getRoleServerName(demo)
                        + "|" + SdkSettings.getRoleBalance(demo) + "|" + SdkSettings.getRoleVip(demo)
                        + "|" + SdkSettings.getRolePartyName(demo) + "|" + SdkSettings.getRoleExtra(demo));
    }

    @Test
    public void payOpensTheSignedPayPageAndReportsSuccessWhenPaid() throws Exception {
        loggedIn();
        press("支付");
        PayWebDialog page = waitForDialog(PayWebDialog.class);
        // The order exists once the pay page shows, so the first one listed is the one this pay
        // made.
        SdkStubServer.Order order = server.orders().get(0);
        String url = loadedUrl(page);
        // The page must be the server's pay center carrying the order number, the amount 0.01 and
        // a sign parameter.
        assertTrue(url, url.startsWith(server.base() + "/pay/center?"));
        assertTrue(url, url.contains("m_order_no=" + order.no) && url.contains("amt=0.01") && url.contains("sign="));
        // Fetched before markPaid, the same address must still show the unpaid state.
        assertTrue("unpaid until billed", fetch(url).contains("未支付"));
        server.markPaid(order.no);
        String html = fetch(url);                       // the server accepts the sign, or it answers 签名错误
        assertTrue(html, html.contains("已支付") && html.contains("fmWebUtils.paySuccess()"));
        bridge(page).paySuccess();                      // what the paid page's script does
        // paySuccess must both toast the success and close the pay page.
        assertTrue(Screen.waitForToast(5000, "支付成功，请CP发货"));
        assertFalse(page.isShowing());
    }

    @Test
    public void payFailsBeforeLoginAndOnPageFailCloseAndBackKey() {
        // Before login the pay fails at once with no page; demo is started here so loggedIn reuses
        // the same activity.
        demo = startDemo();
        press("支付");
        assertTrue(Screen.waitForToast(5000, "fail:请先登录"));
        loggedIn();
        press("支付");
        // payFail, payClose and the back key each end one pay, so every round presses pay again
        // for a new page.
        bridge(waitForDialog(PayWebDialog.class)).payFail();
        assertTrue(Screen.waitForToast(5000, "fail:支付失败"));

        press("支付");
        bridge(waitForDialog(PayWebDialog.class)).payClose();
        assertTrue(Screen.waitForToast(5000, "cancel:支付已取消"));

        press("支付");
        PayWebDialog page = waitForDialog(PayWebDialog.class);
        // Back on the pay page does not close it at once; it first asks for confirmation.
        back(page);
        ConfirmDialog ask = waitForDialog(ConfirmDialog.class);
        assertTrue(Screen.texts(ask.getWindow().getDecorView()).contains("确定放弃本次支付吗？"));
        Screen.button(ask.getWindow().getDecorView(), "确定").performClick();
        assertTrue(Screen.waitForToast(5000, "cancel:支付已取消"));
        // Two cancels are counted: one from payClose and one from confirming the back key.
        assertEquals(2, Screen.toastsContaining("cancel:支付已取消"));
        assertFalse(page.isShowing() || ask.isShowing());
    }

    @Test
    public void payShowsTheRealNamePageFirstWhenTheUserIsNotAuthed() throws Exception {
        // These auth settings make pay open the real-name page for a user with no real name on
        // record, before any order is made.
        server.authConf.put("isPlayAuth", true).put("isNoAuthClose", false);
        loggedIn();
        press("支付");
        SdkWebDialog auth = waitForDialog(SdkWebDialog.class);
        assertTrue(loadedUrl(auth).startsWith(server.base() + "/page/nameAuth?"));
        assertTrue("no order before the real name", server.orders().isEmpty());
        bridge(auth).enClose();                          // closed without entering a name
        assertTrue(Screen.waitForToast(5000, "fail:您还未进行实名认证"));
        assertTrue("the ball is back", Screen.waitFor(5000, Screen::floatShown));

        // with no real-name page configured the pay fails at once, and the ball comes back
        String nameAuthUrl = ApiUrls.nameAuthUrl;
        // An empty static address makes pay fail without a page; it is put back afterwards because
        // the static field outlives this test.
        ApiUrls.nameAuthUrl = "";
        press("支付");
        assertTrue(Screen.waitForToast(5000, "fail:地址不存在"));
        assertTrue("the ball is back", Screen.waitFor(5000, Screen::floatShown));
        ApiUrls.nameAuthUrl = nameAuthUrl;

        press("支付");
        auth = waitForDialog(SdkWebDialog.class);
        server.setRealName("player01", true, true, 20, false);       // the page's form was sent
        // The page reports a passed certification before closing, so enClose now goes on to the
        // pay page and the single order.
        bridge(auth).getCertificationInfo("{\"isNameAuth\":1,\"isAdult\":1,\"userAge\":20}");
        bridge(auth).enClose();
        waitForDialog(PayWebDialog.class);
        assertEquals(1, server.orders().size());
    }

    @Test
    public void payScreenLeftWithoutAResultReportsACancelAndCloses() throws Exception {
        final StringBuilder got = new StringBuilder();
        // The pay activity reports through the static PayWebDialog.callback, so the test puts its
        // own recorder there.
        PayWebDialog.callback = new SdkResultCallback() {
            public void onSuccess(Bundle bundle) { got.append("success"); }
            public void onFail(String msg) { got.append("fail:").append(msg); }
            public void onCancel(String msg) { got.append("cancel:").append(msg); }
        };
        // Starts the pay activity directly with a pay type and empty pay data, without going
        // through the demo.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SdkPayActionActivity.class)
                .putExtra("pay_type", "pay_wx_wft").putExtra("pay_data_string", "{}");
        SdkPayActionActivity pay = Robolectric.buildActivity(SdkPayActionActivity.class, start).setup().get();
        // onActivityResult is not public, so reflection opens it to feed a cancelled result with
        // no data.
        Method result = SdkPayActionActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(pay, 1, Activity.RESULT_CANCELED, null);      // the user backed out
        // A cancelled result arrives through onFail, not onCancel, giving "fail:支付取消".
        assertEquals("fail:支付取消", got.toString());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void ageGateWarnsASixteenYearOldOverTheCapBeforePaying() throws Exception {
        // A 16-year-old with 300 spent gets a warning dialog first; no order exists until it is
        // confirmed.
        server.authConf.put("isPlayAuth", true).put("isPlayNotice", true);
        server.addUser("teen16", "secret1", "");
        server.setRealName("teen16", true, false, 16, false);
        server.setSpent("teen16", 300);
        loggedIn("teen16");
        press("支付");
        ConfirmDialog warn = waitForDialog(ConfirmDialog.class);
        assertTrue(Screen.texts(warn.getWindow().getDecorView()).contains("您未满18岁，请谨慎消费!"));
        assertTrue(server.orders().isEmpty());
        Screen.button(warn.getWindow().getDecorView(), "确定").performClick();
        waitForDialog(PayWebDialog.class);
        assertFalse(warn.isShowing());
    }

    @Test
    public void ageGateStopsAnUnderSixteenWithoutGuardian() throws Exception {
        // A 14-year-old gets the real-name page again; after the page reports a minor and closes,
        // the pay fails with no order.
        server.authConf.put("isPlayAuth", true).put("isPlayNotice", true).put("isNoAdultClose", false);
        server.addUser("kid14", "secret1", "");
        server.setRealName("kid14", true, false, 14, false);
        loggedIn("kid14");
        press("支付");
        SdkWebDialog guard = waitForDialog(SdkWebDialog.class);
        assertTrue(loadedUrl(guard).startsWith(server.base() + "/page/nameAuth?"));
        bridge(guard).getCertificationInfo("{\"isNameAuth\":1,\"isAdult\":0,\"userAge\":14}");
        bridge(guard).enClose();                         // the page reports no guardian and closes
        assertTrue(Screen.waitForToast(5000, "fail:您还未添加监护人信息"));
        assertTrue(server.orders().isEmpty());
    }

    @Test
    public void exitByButtonAndBackKeyThroughTheThreeGamesDialog() {
        // Type 2 gives the exit dialog that lists three games; the next test uses type 1 for the
        // image dialog.
        server.quitDisplayType = 2;
        demo = startDemo();
        press("退出游戏");
        ExitDialogForSecond exit = waitForDialog(ExitDialogForSecond.class);
        String shown = Screen.texts(exit.getWindow().getDecorView());
        assertTrue(shown, shown.contains("星海征途") && shown.contains("龙城传说") && shown.contains("幻境物语"));
        // Back on the exit dialog cancels the exit and leaves the demo running; back on the demo
        // then opens the dialog again.
        back(exit);
        assertTrue(Screen.waitForToast(5000, "cancel:取消退出"));
        assertFalse(demo.isFinishing());

        back(demo);
        exit = waitForDialog(ExitDialogForSecond.class);
        Screen.find(exit, "exitdialog_exitbtn").performClick();
        // Gives the click's follow-up work time to run before the demo is checked as finishing.
        Screen.idle(100);
        assertTrue(demo.isFinishing());
    }

    @Test
    public void exitByBackKeyAndButtonThroughTheImageDialog() {
        server.quitDisplayType = 1;
        demo = startDemo();
        back(demo);
        final ExitDialog exit = waitForDialog(ExitDialog.class);
        // The image appears after the dialog shows, so its view is polled until visible.
        assertTrue("the image shows", Screen.waitFor(5000, new Callable<Boolean>() {
            public Boolean call() {
                return Screen.find(exit, "exitdialog_ad_view").getVisibility() == View.VISIBLE;
            }
        }));
        back(exit);
        // This dialog's cancel toast begins with a capital "Cancel", unlike the other exit
        // dialog's "cancel".
        assertTrue(Screen.waitForToast(5000, "Cancel:取消退出"));
        assertFalse(demo.isFinishing());

        press("退出游戏");
        Screen.find(waitForDialog(ExitDialog.class), "exitdialog_exitbtn").performClick();
        Screen.idle(100);
        assertTrue(demo.isFinishing());
    }

    @Test
    public void clearDataDeletesTheSavedAccountFiles() {
        loggedIn();
        // Logging in leaves account files in this folder; it is listed again after clearing, so
        // the folder itself must still exist while its files are gone.
        File dir = new File(Environment.getExternalStorageDirectory(), ".com.zalrinex.system");
        assertTrue("account saved", dir.list() != null && dir.list().length > 0);
        press("清除数据");
        assertTrue(Screen.waitForToast(1000, "清除数据成功"));
        assertEquals(0, dir.list().length);
    }

    // ---- steps ----

    private void loggedIn() {
        // Any user logged in through loggedIn(String) must have the password secret1, since that
        // is what it types.
        server.addUser("player01", "secret1", "13800000001");
        loggedIn("player01");
    }

    /** Starts the demo and logs in through the real login dialog by name and password. */
    private void loggedIn(String uname) {
        // Reuses a demo the test already started, so login happens in that same activity.
        if (demo == null) {
            demo = startDemo();
        }
        press("登录|注册");
        Screen.logIn(uname, "secret1");
        // Success is read from the toast carrying "uname: " and the name.
        assertTrue("logged in", Screen.waitForToast(10000, "uname: " + uname));
    }

    /** Presses and releases the back key on a window (an Activity or a Dialog). */
    private static void back(Window.Callback window) {
        // Sending both halves matches a real key press, whichever of them the window acts on.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private void press(String text) {
        // Finds the button by its text in the demo's own window, so demo must be started first.
        Screen.button(demo.getWindow().getDecorView(), text).performClick();
    }

    private static <T extends Dialog> T waitForDialog(final Class<T> type) {
        // Polls up to ten seconds for the top dialog to be of the class, failing with its simple
        // name, then returns that dialog cast.
        assertTrue(type.getSimpleName(), Screen.waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                return type.isInstance(Screen.dialog());
            }
        }));
        return type.cast(Screen.dialog());
    }

    /** The address the dialog's WebView loads (a web dialog loads it shortly after it shows). */
    private static String loadedUrl(Dialog d) {
        WebView w = Screen.webView(d.getWindow().getDecorView());
        // The idle lets the load happen before the shadow's last loaded address is read;
        // String.valueOf turns no load into "null".
        Screen.idle(200);
        return String.valueOf(shadowOf(w).getLastLoadedUrl());
    }

    /** The object the dialog gave its page as fmWebUtils. */
    private static SdkWebJsInterface bridge(Dialog d) {
        // Reads what the dialog registered under fmWebUtils from the WebView's shadow; null means
        // nothing was added.
        Object js = shadowOf(Screen.webView(d.getWindow().getDecorView())).getJavascriptInterface("fmWebUtils");
        assertNotNull(js);
        return (SdkWebJsInterface) js;
    }

    /** Loads a page address as the WebView would (non-ASCII characters percent-encoded). */
    private static String fetch(String url) throws Exception {
        // toASCIIString percent-encodes non-ASCII characters so URL can open the address.
        InputStream in = new URL(new URI(url).toASCIIString()).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end and never 0 for a non-empty buffer, so the loop ends only
        // when the body is done.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        // Decoded as UTF-8 so the page's Chinese text compares as written.
        return out.toString("UTF-8");
    }
}
