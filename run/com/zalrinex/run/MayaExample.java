/*
 * Drives one full session against a local SdkStubServer: init, login as player01, a role report, a
 * paid order, a switch to player02, and exit. Every listener callback bumps one shared counter,
 * and each step waits until the counter reaches that step's position. Steps therefore run strictly
 * in order, and each is expected to yield exactly one answer. Main-looper work, including network
 * answers, runs only while Screen idles the looper.
 */
package com.zalrinex.run;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebView;

import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.sdk.Maya;
import com.zalrinex.sdk.framework.pay.PayWebDialog;
import com.zalrinex.stub.SdkStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host SDK's part, and no more: a game Activity constructs the Maya plug-in with an app key,
 * logs in, reports a role, pays, switches account and exits, printing each listener's result.
 * Runs under Robolectric against the stand-in server. Maya ends the process with System.exit(0)
 * once the exit listener has been told, so the run ends there.
 * Run it with: mvn -q test -Dtest=MayaExample
 */
@RunWith(RobolectricTestRunner.class)
public class MayaExample {

    /**
     * Total answers from every listener since the run began; it is never reset, so await compares
     * against cumulative counts.
     */
    private int answers;

    @Test
    public void run() throws Exception {
        SdkStubServer server = SdkStubServer.start();
        server.pointSdkAtMe();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The server picks the m layer's own login; under it role reports reach the server.
        server.newLogin = false;
        server.addUser("player01", "pass123", "");
        server.addUser("player02", "pass456", "");
        // A bare Activity built through setup() is passed to every Maya call as the game's
        // Activity.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        Maya maya = new Maya(game, new InitBean(server.gameKey), listener("init"));
        // Init must answer first: login and the later calls are made only after answer 1 arrives.
        await(1);

        maya.login(game, listener("login"));
        // The login result is answer 2.
        Screen.logIn("player01", "pass123");
        await(2);

        HashMap<String, String> role = new HashMap<String, String>();
        role.put("serverId", "s1");
        role.put("serverName", "一区");
        role.put("roleId", "r1");
        role.put("roleName", "勇者");
        role.put("roleLevel", "3");
        role.put("roleCTime", "1700000000");
        role.put("vipLevel", "1");
        role.put("balance", "100");
        role.put("partyName", "青龙帮");
        maya.submitRoleInfo(role);
        // A role report gets no listener answer, so the looper is idled a fixed 500 ms for the
        // report request to reach the server before its records are read.
        Screen.idle(500);
        for (Map<String, String> report : server.reports("role")) {
            System.out.println("[role report] " + report.get("action") + " " + report.get("role_info"));
        }

        maya.pay(game, "p1", "60钻石", "60钻石", "s1", "一区", "", "r1", "勇者", 3, 6f, 0,
                "G" + System.currentTimeMillis(), "", listener("pay"));
        Screen.waitFor(20000, new Callable<Boolean>() {
            public Boolean call() {
                return Screen.dialog() instanceof PayWebDialog;
            }
        });
        // The first order the server recorded is marked paid on the server before its payment page
        // is fetched below.
        SdkStubServer.Order order = server.orders().get(0);
        System.out.println("[order] " + order.no + " " + order.goodsName + " " + order.amt + " 元");
        server.markPaid(order.no);
        WebView page = Screen.webView(Screen.dialog().getWindow().getDecorView());
        // The WebView's last URL is fetched over real HTTP; toASCIIString percent-escapes any
        // non-ASCII characters so URL can open it.
        InputStream in = new URL(new URI(shadowOf(page).getLastLoadedUrl()).toASCIIString()).openStream();
        // The \A delimiter makes next() return the whole body as one token. The shadow WebView
        // runs no page script, so when the page would call fmWebUtils.paySuccess(), that
        // JavaScript interface is invoked directly.
        if (new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("fmWebUtils.paySuccess()")) {
            ((PayWebDialog.PayJsInterface) shadowOf(page).getJavascriptInterface("fmWebUtils")).paySuccess();
        }
        in.close();
        await(3);

        // Login, switch and pay share a 500 ms gate against fast clicks.
        Screen.idle(600);
        maya.changeAccount(game, listener("changeAccount"));
        Screen.logIn("player02", "pass456");
        await(4);

        maya.logout(game, listener("exit"));
        // The dialog must be showing and also hold exitdialog_exitbtn, so a different dialog on
        // top does not match.
        Screen.waitFor(20000, new Callable<Boolean>() {
            public Boolean call() {
                return Screen.dialog() != null && Screen.find(Screen.dialog(), "exitdialog_exitbtn") != null;
            }
        });
        Screen.find(Screen.dialog(), "exitdialog_exitbtn").performClick();
        await(5);
        server.stop();
    }

    /**
     * Wraps one SDK listener so that either outcome prints under the step's name and counts as one
     * answer.
     */
    private SQResultListener listener(final String name) {
        return new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                answered("[" + name + "] onSuccess " + bundle);
            }

            @Override
            public void onFailture(int code, String msg) {
                answered("[" + name + "] onFailture " + code + " " + msg);
            }
        };
    }

    private void answered(String line) {
        answers++;
        System.out.println(line);
        System.out.flush();
    }

    /**
     * Idles until at least count answers have come in, and throws AssertionError after 20 seconds
     * without them. Example: after login, await(2) passes once init and login have each answered
     * once.
     */
    private void await(final int count) {
        if (!Screen.waitFor(20000, new Callable<Boolean>() {
            public Boolean call() {
                return answers >= count;
            }
        })) {
            throw new AssertionError("no answer");
        }
    }
}
