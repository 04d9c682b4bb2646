/*
 * Runs a small game activity that inits the SDK through MayaMsdk under Robolectric and checks what
 * the init and login answers set going: the update dialog with a resumable download and install
 * prompt, the forced update, the activation gate, push notifications posted on screen unlock, and
 * the splash picture. Server settings are put before startGame, because init runs in the game's
 * onCreate. setUp grants permissions and swaps the launcher icon before every test. The helpers
 * find dialogs by class and buttons by exact label, and read views by resource name; Game.events
 * records callbacks in order so tests compare it as a whole string.
 */
package com.zalrinex.sdk.update;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrinex.run.Screen;
import com.zalrinex.sdk.DemoTestBase;
import com.zalrinex.sdk.m.MayaMsdk;
import com.zalrinex.sdk.m.MyMsdkCallback;
import com.zalrinex.sdk.update.views.SplashDialog;
import com.zalrinex.sdk.update.views.UpdateDialog;
import com.zalrinex.stub.SdkStubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the m layer's init and login answers start: the update dialog and its download, the
 * activation gate, push notifications and the splash picture. A small game drives MayaMsdk.
 */
public class UpdateTest extends DemoTestBase {

    /** A game that inits the SDK through MayaMsdk and records the results it is told. */
    public static class Game extends Activity implements MyMsdkCallback {
        /**
         * One tag is appended per init or login result, so "init;" means a single init success and
         * nothing else; callbacks write it and polling checks read it.
         */
        String events = "";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Init starts here, so every server setting a test needs must be in place before the
            // activity is built.
            MayaMsdk.getInstance().doInit(this, "YOUR_APP_KEY", this);
        }

        public void onInitSuccess() { events += "init;"; }
        public void onInitFail(String msg) { events += "initFail;"; }
        public void onLoginSuccess(Bundle b) { events += "login;"; }
        /**
         * The fail message is kept so a test can see why login failed.
         */
        public void onLoginFail(String msg) { events += "loginFail:" + msg + ";"; }
        public void onUserSwitchSuccess(Bundle b) { }
        public void onUserSwitchFail(String msg) { }
        public void onPaySuccess(Bundle b) { }
        public void onPayFail(String msg) { }
        public void onLogoutSuccess() { }
        public void onLogoutFail(String msg) { }
        public void onExitGameSuccess() { }
        public void onExitGameFail() { }
    }

    @Before
    public void setUp() {
        // a phone whose user allowed what the game asks for
        Application app = RuntimeEnvironment.getApplication();
        // Grants the phone, write and read storage permissions, then points the package's icon at
        // a drawable resource so the SDK meets a drawn icon rather than a bitmap.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // and whose launcher icon is drawn, not a bitmap, as adaptive and vector icons are
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.icon =
                app.getResources().getIdentifier("maya_clear_icon", "drawable", app.getPackageName());
    }

    @Test
    public void updateDownloadsWithPauseAndResumeAndEndsInTheInstallPrompt() throws Exception {
        server.setUpdate("0", "修复若干问题");
        // Slows the package download so the pause lands before it completes.
        server.apkDelayMs = 200;
        Game game = startGame(true);
        final Dialog update = shown(UpdateDialog.class);
        assertEquals("修复若干问题", text(update, "update_notice"));

        click(update, "开始下载");
        click(Screen.dialog(), "继续"); // on mobile data the dialog asks first
        assertTrue(Screen.waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                // Progress reads as downloaded KB over 256KB; a non-zero first number shows bytes
                // have arrived, for example "64KB/256KB".
                return text(update, "update_size").matches("[1-9]\\d*KB/256KB");
            }
        }));
        ShadowNotificationManager nm = notifications(game);
        // The running download posts exactly one notification.
        assertEquals(1, nm.size());
        click(update, "暂停下载");
        // The size read after pausing must not be complete and must stay the same a second later,
        // so no bytes arrive while paused.
        Screen.idle(300);
        String paused = text(update, "update_size");
        assertFalse(paused.startsWith("256KB"));
        Screen.idle(1000);
        assertEquals(paused, text(update, "update_size"));
        // Pausing turns the button back into the start label.
        assertEquals("开始下载", ((Button) Screen.find(update, "update_start")).getText().toString());

        click(update, "开始下载");
        click(Screen.dialog(), "继续");
        assertTrue(Screen.waitFor(15000, INSTALL_PROMPT));
        assertFalse(update.isShowing());
        assertEquals(0, nm.size());                     // the download's notification goes with it
        List<SdkStubServer.Req> gets = new ArrayList<SdkStubServer.Req>();
        for (SdkStubServer.Req r : server.requests()) {
            if (r.path.equals("/apk/update.apk")) {
                gets.add(r);
            }
        }
        // Two package requests: the first has no Range, the resumed one has an open-ended Range
        // from past zero, such as "bytes=131072-".
        assertEquals(2, gets.size());
        assertNull(gets.get(0).params.get("Range"));
        assertTrue(gets.get(1).params.get("Range"), gets.get(1).params.get("Range").matches("bytes=[1-9]\\d*-"));
        File apk = new File(Environment.getExternalStorageDirectory(), "download/updateapk.apk");
        ZipFile zip = new ZipFile(apk); // the resumed parts join into the whole package
        assertNotNull(zip.getEntry("AndroidManifest.xml"));
        zip.close();

        // Confirming the prompt starts an ACTION_VIEW with the package type on the downloaded
        // file's path.
        click(Screen.dialog(), "确定");
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void aPackageDownloadedBeforeGoesStraightToTheInstallPrompt() throws Exception {
        // A 1000-byte package and an update_pref length of 1000 for its name make an earlier
        // download look finished.
        File apk = new File(Environment.getExternalStorageDirectory(), "download/updateapk.apk");
        apk.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[1000]);
        out.close();
        RuntimeEnvironment.getApplication().getSharedPreferences("update_pref", Context.MODE_PRIVATE).edit()
                .putLong("updateapk.apk", 1000).commit();
        server.setUpdate("0", "修复若干问题");
        startGame(true);
        // No update dialog appears, the prompt is up at once, and no /apk/ path was requested.
        assertNull(shown(UpdateDialog.class));
        assertTrue(INSTALL_PROMPT.call());
        for (SdkStubServer.Req r : server.requests()) {
            assertFalse(r.path.startsWith("/apk/"));
        }
    }

    @Test
    public void forcedUpdateKeepsTheDialog() {
        server.setUpdate("1", "必须更新");
        // Not waiting for init, since a forced update never reports it and the wait for "init;"
        // would time out.
        Game game = startGame(false);
        assertTrue(Screen.waitFor(20000, new Callable<Boolean>() {
            public Boolean call() {
                return shown(UpdateDialog.class) != null;
            }
        }));
        Dialog update = shown(UpdateDialog.class);
        // Back does not close the forced dialog.
        update.onBackPressed();
        assertTrue(update.isShowing());

        // The background download sends the user to the home screen yet keeps the dialog showing,
        // then asks the mobile-data question.
        click(update, "后台下载");
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(update.isShowing());
        click(Screen.dialog(), "继续");
        assertTrue(Screen.waitFor(15000, INSTALL_PROMPT));
        Dialog prompt = Screen.dialog();
        // Both cancel and back leave the forced prompt showing, and a toast says the update is
        // needed to go on.
        click(prompt, "取消");
        prompt.onBackPressed();
        assertTrue(prompt.isShowing());
        assertTrue(Screen.lastToast().contains("需要更新后才能继续游戏"));
        assertEquals("", game.events); // the game waits: a forced update ends init here
    }

    @Test
    public void activationCodeGatesTheLogin() {
        server.addUser("player1", "pass123", "");
        // Returns the code the server will accept for this user.
        String code = server.requireActivation("player1");
        final Game game = startGame(true);
        // Login is started after init; the polling waits for the login home view's account button.
        MayaMsdk.getInstance().userLogin(game);
        assertTrue(Screen.waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                return Screen.dialog() != null && Screen.find(Screen.dialog(), "login_home_accountlogin") != null;
            }
        }));
        click(Screen.dialog(), "帐号登录");
        // The idle lets the account login view replace the home view before the dialog is fetched
        // again.
        Screen.idle(300);
        Dialog login = Screen.dialog();
        ((EditText) Screen.find(login, "login_account_loginphnumber")).setText("player1");
        ((EditText) Screen.find(login, "login_account_password")).setText("pass123");
        click(login, "进入游戏");
        assertTrue(Screen.waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                return Screen.dialog() != null && Screen.find(Screen.dialog(), "activation_edittext_input") != null;
            }
        }));
        final Dialog activation = Screen.dialog();
        // The activation dialog cannot be backed out of.
        activation.onBackPressed();
        assertTrue(activation.isShowing());

        ((EditText) Screen.find(activation, "activation_edittext_input")).setText("00000000");
        // A wrong code shows the error in the tips view, keeps the dialog, and leaves events at
        // "init;" with no login.
        click(activation, "进入游戏");
        assertTrue(Screen.waitFor(5000, new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) Screen.find(activation, "activation_text_tips")).getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals("激活失败:激活码错误", text(activation, "activation_text_tips"));
        assertTrue(activation.isShowing());
        assertEquals("init;", game.events);

        ((EditText) Screen.find(activation, "activation_edittext_input")).setText(code);
        // The issued code closes the dialog, reports login to the game and marks the user
        // activated on the server.
        click(activation, "进入游戏");
        assertTrue(Screen.waitFor(5000, new Callable<Boolean>() {
            public Boolean call() {
                return game.events.contains("login;");
            }
        }));
        assertFalse(activation.isShowing());
        assertTrue(server.user("player1").activated);
    }

    @Test
    public void userPresentAfterInitPostsOneNotificationPerPushItem() throws Exception {
        String b = server.base();
        // Item 11, with type "1" and image and link addresses, is expected as a big-picture
        // notification; item 12, type 2 and text only, as big text. push_type is a string in one
        // and a number in the other.
        server.pushItems.add(new JSONObject().put("id", 11).put("push_title", "新服开启").put("push_desc", "今晚八点")
                .put("push_type", "1").put("dst_url", b + "/page/news").put("icon_url", b + "/img/icon.png")
                .put("img_url", b + "/img/banner.png"));
        server.pushItems.add(new JSONObject().put("id", 12).put("push_title", "闪退已修复").put("push_desc", "请更新")
                .put("push_type", 2));
        Game game = startGame(true);
        final ShadowNotificationManager nm = notifications(game);
        // Nothing posts at init; only the unlock broadcast starts the push.
        assertEquals(0, nm.size());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertTrue(Screen.waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                return nm.size() == 2;
            }
        }));
        // Waiting again after reaching two checks that no third notification follows.
        Screen.idle(500);
        assertEquals(2, nm.size());
        // Each item's id is the notification id, so notifications are looked up by it.
        Notification big = nm.getNotification(11);
        assertEquals("新服开启", big.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Notification.BigPictureStyle.class.getName(), big.extras.getString(Notification.EXTRA_TEMPLATE));
        assertNotNull(big.contentIntent);
        Notification text = nm.getNotification(12);
        assertEquals("闪退已修复", text.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Notification.BigTextStyle.class.getName(), text.extras.getString(Notification.EXTRA_TEMPLATE));
    }

    @Test
    public void aBadPushItemEndsTheListAndIsReported() throws Exception {
        // Item 22 lacks push_type: 21 posts, the list stops at 22 so 23 never shows, and an
        // "error_push" action is reported under sdkEx.
        server.pushItems.add(new JSONObject().put("id", 21).put("push_title", "活动").put("push_type", 1));
        server.pushItems.add(new JSONObject().put("id", 22).put("push_title", "缺少类型"));
        server.pushItems.add(new JSONObject().put("id", 23).put("push_title", "不会显示").put("push_type", 1));
        Game game = startGame(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertTrue(Screen.waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                return !server.reports("sdkEx").isEmpty();
            }
        }));
        // The idle lets any later item post before the count is checked.
        Screen.idle(500);
        assertEquals("error_push", server.reports("sdkEx").get(0).get("action"));
        ShadowNotificationManager nm = notifications(game);
        assertEquals(1, nm.size());
        assertNotNull(nm.getNotification(21));
    }

    @Test
    public void splashPictureShowsBeforeThePlatformStarts() {
        server.newLogin = false; // the picture splash is for players of the old login
        final Game game = startGame(false);
        assertTrue(Screen.waitFor(20000, new Callable<Boolean>() {
            public Boolean call() {
                Dialog splash = shown(SplashDialog.class);
                // The splash view gets its background after the dialog shows, so both are polled.
                return splash != null && splashView(splash).getBackground() != null;
            }
        }));
        Bitmap picture = ((BitmapDrawable) splashView(shown(SplashDialog.class)).getBackground()).getBitmap();
        assertEquals(180, picture.getWidth()); // maya_splash_port.jpg on a portrait screen
        assertEquals(320, picture.getHeight());
        // While the splash shows, the platform is not set yet and the game has heard nothing.
        assertNull(MayaMsdk.platform);
        assertEquals("", game.events);

        // Once the splash ends, init succeeds, the splash is gone and the platform is set.
        assertTrue(Screen.waitFor(5000, new Callable<Boolean>() {
            public Boolean call() {
                return game.events.equals("init;");
            }
        }));
        assertNull(shown(SplashDialog.class));
        assertNotNull(MayaMsdk.platform);
    }

    // ---- steps ----

    private static final Callable<Boolean> INSTALL_PROMPT = new Callable<Boolean>() {
        // True when the top dialog's text includes the download-finished message; used as a wait
        // condition, or called directly when no wait is needed.
        public Boolean call() {
            return Screen.dialog() != null && Screen.texts(Screen.dialog().getWindow().getDecorView()).contains("更新包已经下载完成");
        }
    };

    /** Launches the game; with waitForInit, waits until the game is told init succeeded. */
    private Game startGame(boolean waitForInit) {
        // setup runs create, start and resume, so init has begun before this returns.
        final Game game = Robolectric.buildActivity(Game.class).setup().get();
        if (waitForInit) {
            // The wait needs events to be exactly "init;", so any extra event also makes it time
            // out.
            assertTrue(Screen.waitFor(20000, new Callable<Boolean>() {
                public Boolean call() {
                    return game.events.equals("init;");
                }
            }));
        }
        return game;
    }

    /** The showing dialog of the class, or null. */
    private static Dialog shown(Class<? extends Dialog> type) {
        // Scans every dialog ever shown and returns the first still showing of the class, so an
        // earlier closed dialog of that class is skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /** Taps the button that reads the text, as a person would. */
    private static void click(Dialog dialog, String label) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText matches by case-insensitive substring, so the exact-text check stops a
        // label from matching a longer one; the click then idles 100 ms for its work to run.
        dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button && ((Button) v).getText().toString().equals(label)) {
                v.performClick();
                Screen.idle(100);
                return;
            }
        }
        // The error lists the dialog's texts to show what was on screen instead.
        throw new AssertionError("no button " + label + " in " + Screen.texts(dialog.getWindow().getDecorView()));
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) Screen.find(dialog, id)).getText().toString();
    }

    private static View splashView(Dialog splash) {
        // The splash picture is the first child of the dialog's content frame.
        return ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static ShadowNotificationManager notifications(Context context) {
        // The shadow counts notifications currently posted, so the count drops when one is
        // cancelled.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
