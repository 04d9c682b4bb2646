/*
 * Tests the framework and its open toolkit against a loopback HttpServer that each test starts on
 * a free port. Every request the server receives is appended to seen as method, raw query, body,
 * Range header and Content-Type, so tests check what the clients sent and not only their
 * callbacks. The /apk path serves fixed random bytes and holds back a whole-file answer after HALF
 * bytes until releaseRest counts down, which lets the download test pause at a known length. The
 * crypto, store, dialog, timer and web-view tests use Robolectric alone.
 */
package com.zalrinex.sdk.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalrinex.open.http.OpenHttpParams;
import com.zalrinex.open.main.OpenDownloadUtils;
import com.zalrinex.open.main.OpenHttpUtils;
import com.zalrinex.run.Screen;
import com.zalrinex.sdk.framework.crypto.CryptoHelper;
import com.zalrinex.sdk.framework.http.HttpCallBack;
import com.zalrinex.sdk.framework.http.HttpClient;
import com.zalrinex.sdk.framework.http.HttpRequest;
import com.zalrinex.sdk.framework.model.game.GameDataStore;
import com.zalrinex.sdk.framework.userinfo.UserInfo;
import com.zalrinex.sdk.framework.userinfo.UserInfoStore;
import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.framework.view.common.CountDownView;
import com.zalrinex.sdk.framework.view.common.MarqueeTextView;
import com.zalrinex.sdk.framework.view.dialog.ConfirmDialog;
import com.zalrinex.sdk.framework.view.loading.LoadingDialog;
import com.zalrinex.sdk.framework.web.plugs.SdkWebChromeClient;
import com.zalrinex.sdk.framework.web.plugs.SdkWebveiwClient;
import com.zalrinex.sdk.msdk.controller.UpdateHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The framework and the com.zalrinex.open toolkit: HTTP through HttpClient/OpenHttpUtils, crypto,
 * the saved-accounts and device-id stores, ConfirmDialog and the resumable download. A small
 * loopback server in the test records what each request carried.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    /**
     * 96 KiB, the point where a whole-file answer pauses. apk is two halves plus 1234 bytes, so
     * the file does not end exactly at a pause.
     */
    private static final int HALF = 96 * 1024;

    private final Context app = RuntimeEnvironment.getApplication();
    /** per request: method, raw query, body, Range header, Content-Type */
    private final List<String[]> seen = new CopyOnWriteArrayList<String[]>();
    /**
     * Counted down by the download test or by tearDown, so a held response thread never waits past
     * its test.
     */
    private final CountDownLatch releaseRest = new CountDownLatch(1);
    /**
     * setUp fills the file from Random(3), so every run serves the same bytes.
     */
    private final byte[] apk = new byte[HALF * 2 + 1234];
    private HttpServer http;

    @Before
    public void setUp() throws IOException {
        // as on a phone: the stores and the download folder live on mounted external storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new Random(3).nextBytes(apk);
        // Port 0 picks a free port, which base() reads back.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        // A cached pool lets a held /apk answer and the next request run at the same time. On the
        // default executor the resume request would queue behind the held one.
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    @After
    public void tearDown() {
        // Released before stopping so a held handler can finish.
        releaseRest.countDown();
        http.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** /apk: the file, with Range; a whole-file answer stops at HALF until releaseRest. /missing: 404. */
    private void handle(HttpExchange ex) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        seen.add(new String[]{ex.getRequestMethod(), ex.getRequestURI().getRawQuery(),
                new String(ex.getRequestBody().readAllBytes(), UTF_8), range,
                ex.getRequestHeaders().getFirst("Content-Type")});
        String path = ex.getRequestURI().getPath();
        try (OutputStream out = ex.getResponseBody()) {
            if (path.equals("/apk")) {
                // Strips every non-digit from the Range header, so "bytes=98304-" gives 98304.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                if (range != null) {
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
                }
                // The declared length is always the rest of the file from from, even when only
                // HALF is sent at first, so the client sees a transfer still in progress.
                ex.sendResponseHeaders(range == null ? 200 : 206, apk.length - from);
                // A whole-file answer sends HALF bytes, flushes and waits; a ranged answer sends
                // everything at once.
                int cut = range == null ? HALF : apk.length;
                out.write(apk, from, cut - from);
                out.flush();
                // The rest is written only if the latch opens within 10 s; otherwise the body ends
                // short of its declared length.
                if (cut < apk.length && releaseRest.await(10, TimeUnit.SECONDS)) {
                    out.write(apk, cut, apk.length - cut);
                }
            } else {
                byte[] b = ("ok " + ex.getRequestMethod()).getBytes(UTF_8);
                // Other paths answer "ok " plus the method, with status 404 for /missing.
                ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, b.length);
                out.write(b);
            }
        } catch (IOException | InterruptedException e) {
            // the client went away (a paused download)
        }
    }

    private static String thread() {
        return Looper.myLooper() == Looper.getMainLooper() ? "main" : "background";
    }

    /** Sends one request through the framework's HttpClient and waits for its callback. */
    private String send(String method, String url, HashMap<String, String> params) {
        // Whichever callback runs appends one line that names its thread. The wait polls until
        // that line exists, and the first line is returned.
        final List<String> result = new ArrayList<String>();
        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        request.setParams(params);
        new HttpClient(app).doRequest(method, request, new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                result.add(thread() + " " + response);
            }

            @Override
            public void onFail(int code, String msg) {
                result.add(thread() + " " + code + " " + msg);
            }
        });
        // Fails after 10 s, with the method and url as the message, if neither callback ran.
        assertTrue(method + " " + url, Screen.waitFor(10000, () -> !result.isEmpty()));
        return result.get(0);
    }

    private static Map<String, String> form(String encoded) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : encoded.split("&")) {
            // The limit of 2 splits on the first = only, so any later = stays in the value.
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return map;
    }

    @Test
    public void httpGetAndPostCarryEncodedParamsAndAnswerOnTheMainThread() throws Exception {
        OpenHttpParams debug = new OpenHttpParams();
        // With debug on, OpenHttpUtils logs each request under its tag, which is checked at the
        // end.
        debug.setDebug(true);
        OpenHttpUtils.getInstance().reset(debug);
        HashMap<String, String> params = new HashMap<String, String>();
        // A space, non-ASCII text and the reserved characters &, = and + check that the encoding
        // survives the round trip.
        params.put("uname", "kk 测试");
        params.put("extra", "a&b=c+d");

        assertEquals("main ok GET", send("GET", base() + "/echo", params));
        String[] get = seen.get(0);
        // GET puts the params in the query and sends an empty body.
        assertEquals(params, form(get[1]));
        assertEquals("", get[2]);

        assertEquals("main ok POST", send("POST", base() + "/echo", params));
        String[] post = seen.get(1);
        // POST sends no query and a form-encoded body.
        assertNull(post[1]);
        assertEquals(params, form(post[2]));
        assertTrue(post[4], post[4].startsWith("application/x-www-form-urlencoded"));

        // the HTTP status goes to onFail; a refused connection gives 0
        assertTrue(send("GET", base() + "/missing", params).startsWith("main 404 网络请求失败:"));
        int closedPort;
        // Port 0 reserves a free port, and the socket is closed at once, leaving a port where
        // nothing listens.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        assertTrue(send("POST", "http://127.0.0.1:" + closedPort + "/x", params).startsWith("main 0 网络请求失败:"));
        // with debug on, each request is logged
        assertTrue(ShadowLog.getLogsForTag("OpenHttpUtils").get(0).msg.startsWith("GET " + base() + "/echo?"));
    }

    @Test
    public void gameKeyRoundTripAndWrongKey() {
        GameDataStore.setGameKey(app, "YOUR_APP_KEY");
        // 26 + 66 bytes of plain text: the Base64 had one "=", which the URL-safe form strips
        String json = "{\"uname\":\"kk测试\",\"password\":\"e14fcd72fc01736928c70c08a0328de5\"}";
        // Encrypting and decrypting both read the key stored just before, so the token round-trips
        // to the same JSON.
        String token = CryptoHelper.encryptWithGameKey(app, json);
        assertNotEquals(json, token);
        assertEquals(json, CryptoHelper.decryptWithGameKey(app, token));
        // Decrypting with another key gives an empty string, not null or an exception.
        assertEquals("", CryptoHelper.decryptUrlSafe(token, "OTHER_KEY"));
    }

    private void saveAccount(String uname, String pwd) {
        // A new store is created for every save and load, so the saved list lives in storage, not
        // in a store instance.
        UserInfo user = new UserInfo();
        user.setUserName(uname);
        user.setVisitorName("v_" + uname);
        user.setPassword(pwd);
        new UserInfoStore(app).saveUser(app, user);
    }

    private String savedAccounts() {
        // Joins each account as name/visitor/password, separated by spaces. Gives null when the
        // store holds nothing for the current pid.
        List<UserInfo> users = new UserInfoStore(app).loadUsers(app);
        if (users == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (UserInfo u : users) {
            sb.append(u.getUserName()).append('/').append(u.getVisitorName()).append('/').append(u.getPassword()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void savedAccountsAreReadBackWithTheirPasswords() {
        // The pid is set before saving because the store picks its file by the pid.
        GameDataStore.setGamePid(app, "104");
        saveAccount("kk001", "pw123");
        saveAccount("kk002", "pw222");
        saveAccount("kk001", "pw456"); // the same account again updates its entry
        // kk001 keeps its first place after the update, and only its password changes.
        assertEquals("kk001/v_kk001/pw456 kk002/v_kk002/pw222", savedAccounts());
        // the other self-run platform reads the same file; any other platform keeps its own
        GameDataStore.setGamePid(app, "101");
        assertEquals("kk001/v_kk001/pw456 kk002/v_kk002/pw222", savedAccounts());
        GameDataStore.setGamePid(app, "102");
        assertNull(savedAccounts());

        // the platform and the real-name and adult flags come back too
        UserInfo user = new UserInfo();
        user.setUserName("kk003");
        user.setVisitorName("v_kk003");
        user.setPassword("pw333");
        user.setPlatform("102");
        user.setAuth(true);
        user.setAdult(true);
        new UserInfoStore(app).saveUser(app, user);
        // kk003 is the only account under pid 102, so it is entry 0.
        UserInfo back = new UserInfoStore(app).loadUsers(app).get(0);
        assertEquals("102", back.getPlatform());
        assertTrue(back.isAuth() && back.isAdult());
    }

    @Test
    public void deviceIdIsKeptAcrossCallsAndClearedAppData() {
        String id = CommonUtil.getMobileDevId(app);
        // 32 lowercase hex digits, and the same value on a second call.
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        assertEquals(id, CommonUtil.getMobileDevId(app));
        // the app's preferences cleared (the files on external storage stay): the same id comes back
        app.getSharedPreferences("maya_pref", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals(id, CommonUtil.getMobileDevId(app));
    }

    /**
     * Walks the tree depth first and collects Buttons. A view that is not visible hides its whole
     * subtree. The loop condition doubles as the ViewGroup check, so leaves loop zero times.
     */
    private static List<Button> visibleButtons(View view, List<Button> found) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof Button) {
                found.add((Button) view);
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                visibleButtons(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /**
     * Matches the exact text among visible buttons only; if nothing matches, the error lists the
     * dialog's texts.
     */
    private static Button button(Dialog dialog, String text) {
        for (Button b : visibleButtons(dialog.getWindow().getDecorView(), new ArrayList<Button>())) {
            if (text.equals(b.getText().toString())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text + " in " + Screen.texts(dialog.getWindow().getDecorView()));
    }

    @Test
    public void confirmDialogNegativeKeepsItPositiveRunsThenClosesUnsetButtonHidden() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File apkFile = new File(activity.getCacheDir(), "game.apk");
        assertTrue(apkFile.createNewFile());
        // the forced update's install prompt: 取消 only warns, 确定 starts the install and closes
        UpdateHelper.showInstallPrompt(true, activity, apkFile);
        Dialog dialog = Screen.dialog();
        // The dialog shows its title, message and both buttons, in that order.
        assertEquals("更新提示\n更新包已经下载完成，请继续安装。\n取消\n确定", Screen.texts(dialog.getWindow().getDecorView()));
        button(dialog, "取消").performClick();
        // Cancel keeps the dialog up and toasts that the update is needed before play can go on.
        assertTrue(dialog.isShowing());
        assertTrue(Screen.lastToast().contains("需要更新后才能继续游戏"));
        button(dialog, "确定").performClick();
        assertFalse(dialog.isShowing());
        // Confirm starts a VIEW intent whose data path is the apk file, and the dialog has closed.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apkFile.getPath(), install.getData().getPath());

        // the age warning sets only the positive button: no other shows
        ConfirmDialog warning = new ConfirmDialog(activity).setTitle("温馨提示").setMessage("您未满18岁，请谨慎消费!")
                .setPositiveButton("确定", null);
        warning.show();
        // Only the positive button is visible; the unset buttons are hidden, not just left empty.
        assertEquals(1, visibleButtons(warning.getWindow().getDecorView(), new ArrayList<Button>()).size());
    }

    /** Moves the main looper's clock on in 10 ms steps, running each post when it is due. */
    private static void step(long ms) {
        // 600 ms means 60 idleFor calls, and posts due within a step run at its end.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void loadingDialogMarqueeAndCountDownKeepTheirTimersAndLabel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // closed too early and shown again: the new showing keeps its own minimum time (the clock
        // moves only as idled, not with the spinner's frames)
        ShadowChoreographer.setPaused(true);
        LoadingDialog loading = new LoadingDialog(activity);
        loading.show();
        // The first showing is dismissed at once; the following 600 ms lets its delayed close run
        // out.
        loading.dismiss();
        step(600);
        // The second showing gets its own minimum time: it is still up after 600 ms, and a dismiss
        // takes effect within the next 1000 ms.
        loading.show();
        step(600);
        assertTrue(loading.isShowing());
        loading.dismiss();
        step(1000);
        assertFalse(loading.isShowing());

        // the marquee scrolls again once it is back on a window
        MarqueeTextView marquee = new MarqueeTextView(activity, null);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(marquee);
        marquee.setText("欢迎来到游戏");
        step(300);
        root.removeView(marquee);
        // The position is set to 100 while detached. After reattaching and 1300 ms it must be
        // below 100, showing the scrolling restarted.
        marquee.setCurrentPosition(100);
        root.addView(marquee);
        step(1300);
        assertTrue(marquee.getCurrentPosition() < 100);

        // a styled label is taken as it is
        TextView send = new TextView(activity);
        send.setText(new SpannableString("获取验证码"));
        // A styled label and 60 seconds; the test checks only that construction does not throw.
        new CountDownView(send, 60, activity);
    }

    @Test
    public void pageAlertConfirmAndPromptAreHandledOnceByTheSdksOwnDialogs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView web = new WebView(activity);
        SdkWebChromeClient client = new SdkWebChromeClient(activity, null);
        final List<String> settled = new ArrayList<String>();
        // Records each settled result as ok or cancel, in order.
        JsResult.ResultReceiver receiver = r -> settled.add(r.getResult() ? "ok" : "cancel");
        // alert settles at once; confirm and prompt when their 确定 is tapped
        assertTrue(client.onJsAlert(web, "https://page", "提示", new JsResult(receiver)));
        assertTrue(client.onJsConfirm(web, "https://page", "确定吗？", new JsResult(receiver)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the posted work, so the result is settled before the next dialog opens.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.onJsPrompt(web, "https://page", "名字", "kk", new JsPromptResult(receiver)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Three ok results: the alert at once, then confirm and prompt through their positive
        // buttons, each exactly once.
        assertEquals("[ok, ok, ok]", settled.toString());
        JsPromptResult closed = new JsPromptResult(receiver);                             // a prompt closed by a tap outside it
        assertTrue(client.onJsPrompt(web, "https://page", "名字", "kk", closed));
        // Cancelling the dialog must cancel the prompt's result.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(closed).wasCancelled());

        // a phone or mail link on a device without a dialer or mail app
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SdkWebveiwClient links = new SdkWebveiwClient(activity);
        // Both links are taken over, and each shows the no-app toast.
        assertTrue(links.shouldOverrideUrlLoading(web, "tel:10086"));
        assertTrue(links.shouldOverrideUrlLoading(web, "mailto:kf@game.example"));
        assertEquals(2, Screen.toastsContaining("没有找到可用的应用"));
    }

    @Test
    public void downloadPausesAndResumesWithARangeRequest() throws IOException {
        // Callbacks append from whatever thread they run on, so the list is a thread-safe one.
        final List<String> events = new CopyOnWriteArrayList<String>();
        // A one-slot array lets the anonymous callback hand the finished file back.
        final File[] done = new File[1];
        OpenDownloadUtils.OpenDownLoadCallBack callBack = new OpenDownloadUtils.OpenDownLoadCallBack() {
            @Override
            public void onStart() {
                events.add(thread() + " start");
            }

            @Override
            public void onLoading(long current, long total, long speed, float percent) {
                events.add(thread() + " " + current + "/" + total + " " + (int) percent + "%");
            }

            @Override
            public void onSuccess(File file) {
                events.add(thread() + " success");
                done[0] = file;
            }

            @Override
            public void onFail(String msg) {
                events.add(thread() + " fail " + msg);
            }
        };
        String url = base() + "/apk";
        // The path is the download dir joined directly with the name, so the dir string must
        // already end with a separator.
        final File file = new File(UpdateHelper.getDownloadDir(app) + "game.apk");
        OpenDownloadUtils.getInstance().download("game.apk", url, callBack);
        // The server holds at HALF, so a file length of exactly HALF means the first part is on
        // disk.
        assertTrue(Screen.waitFor(10000, () -> file.length() == HALF));
        OpenDownloadUtils.getInstance().pause(url);
        releaseRest.countDown(); // the paused transfer reads on, stops and writes nothing more

        // Downloading the same url again resumes from the file's current length.
        OpenDownloadUtils.getInstance().download("game.apk", url, callBack);
        assertTrue(events.toString(), Screen.waitFor(10000, () -> done[0] != null));
        assertEquals(file, done[0]);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // The second request asked for bytes=98304-, that is, from HALF to the end.
        assertEquals("bytes=" + HALF + "-", seen.get(1)[3]);
        String all = events.toString();
        // No callback ran off the main thread and none reported a failure.
        assertFalse(all, all.contains("background") || all.contains("fail"));
        // Counts "start" in the event text: onStart ran once per download call, twice in all.
        assertEquals(all, 2, all.split("start", -1).length - 1);
        // The last progress event reports the full length at 100%, just before the success event.
        assertEquals("main " + apk.length + "/" + apk.length + " 100%", events.get(events.size() - 2));
        assertEquals("main success", events.get(events.size() - 1));
    }
}
