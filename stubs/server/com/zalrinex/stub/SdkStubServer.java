/*
 * Stand-in for the SDK operator's server (init, accounts, SMS codes, real-name data, orders, pay page,
 * reports, activation, push list, update APK, host token check), which cannot be had here.
 * Plain JDK HttpServer on a free loopback port; all state is kept in memory and every answer is
 * computed from the request. The SMS gateway is stood in for by the console ("[sms] ..." lines).
 * The pay page is a billing stand-in: an order stays unpaid until a run calls markPaid.
 */
package com.zalrinex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalrinex.sdk.framework.crypto.CryptoHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 运营方服务器的本地替身。用法：SdkStubServer s = SdkStubServer.start(); s.pointSdkAtMe(); ... s.stop();
 */
public class SdkStubServer implements HttpHandler {

    /** 账号 */
    public static final class User {
        public final int uid;
        public final String uname;
        public String pwdMd5;
        public String mobile;
        public boolean auth, adult, guard;
        public int age, spent;
        /** 激活：需要激活、正确的激活码、已激活 */
        public boolean needActive, activated;
        public String activeCode;

        User(int uid, String uname, String pwdMd5, String mobile) {
            this.uid = uid;
            this.uname = uname;
            this.pwdMd5 = pwdMd5;
            this.mobile = mobile;
        }
    }

    /** 订单 */
    public static final class Order {
        public final String no, uname, amt, goodsName, gameOrderNo;
        public final Map<String, String> params;
        public volatile boolean paid;

        Order(String no, String uname, Map<String, String> params) {
            this.no = no;
            this.uname = uname;
            this.params = params;
            this.amt = params.get("amt");
            this.goodsName = params.get("goods_name");
            this.gameOrderNo = params.get("game_order_no");
        }
    }

    /** 收到的请求（APK 请求的 Range 头记在 params 的 "Range" 下） */
    public static final class Req {
        public final String method, path;
        public final Map<String, String> params;

        Req(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private static final String[] USER_APIS = {"login", "accessTokenLogin", "mobileQuickLogin", "regAccount",
            "regMobile", "getUname", "findPwd", "findPwdVerifyUser", "idConfirmInfo", "guardConfirmInfo",
            "giftCode", "activeCode"};
    private static final String[] SIDEBAR = {"gameGift", "help", "userCenter", "msg", "customerService",
            "gameCenter", "userVerified", "nameAuth", "superVip", "agreement", "sidebar", "extra"};
    private static final String[] FLOAT_ITEMS = {"user_center", "msg_center", "gift_center", "game_center",
            "server_center", "game_forum"};
    /** device.id 为此值时 m 层走新的 web 支付 */
    private static final String WEB_PAY_ID = "ff9aCXiM";
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    // ---- settings a run can change ----
    /** 游戏密钥：加解密密钥兼签名盐 */
    public volatile String gameKey = "YOUR_APP_KEY";
    /** true: common.device 选新登录(S)；false: 老登录 */
    public volatile boolean newLogin = true;
    /** true: m 层订单的 device.id 选新的 web 支付；false: 老支付(平台 S 支付) */
    public volatile boolean webPay = true;
    /** 非空时初始化失败，code 500，msg 为此值 */
    public volatile String initFailMsg;
    /** 防沉迷配置，原样下发（run 可直接 put）；默认各项关闭 */
    public final JSONObject authConf;
    /** 悬浮球是否显示 */
    public volatile boolean floatOn = true;
    /** 悬浮菜单中关闭的项（FLOAT_ITEMS 之名，如 "msg_center"），下发 display "0"；其余为 "1" */
    public final Set<String> floatRowsOff = new CopyOnWriteArraySet<String>();
    /** 退出弹窗：1 大图，2 三款游戏 */
    public volatile int quitDisplayType = 2;
    public volatile String[] quitGames = {"星海征途", "龙城传说", "幻境物语"};
    /** 顶部跑马灯文字（空则不下发 topScroll） */
    public volatile String scrollText = "欢迎来到游戏，祝您游戏愉快";
    /** checkUpdate 下发的推送项 {id,push_title,push_desc,push_type,dst_url,icon_url,img_url,package_name} */
    public final List<JSONObject> pushItems = new CopyOnWriteArrayList<JSONObject>();
    /** APK 每 16KB 之间的停顿（毫秒），便于测试暂停/续传 */
    public volatile int apkDelayMs;
    private volatile String upState, upDesc;

    // ---- state ----
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, User> tokens = new LinkedHashMap<String, User>();
    private final Map<String, String[]> smsCodes = new TreeMap<String, String[]>();
    private final Map<String, String> lastSms = new TreeMap<String, String>();
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final Map<String, List<Map<String, String>>> reports = new TreeMap<String, List<Map<String, String>>>();
    private final List<Req> requests = new ArrayList<Req>();
    private final Random random = new Random();
    private int nextUid = 100001, orderSeq;
    private byte[] apk;
    private HttpServer http;
    private ExecutorService executor;

    private SdkStubServer() {
        try {
            authConf = o("isLoginAuth", false, "isPlayAuth", false, "isAuthNotice", false, "isNoAdultNotice", false,
                    "isPlayNotice", false, "noAuthNoticeTime", 60, "noAdultNoticeTime", 60, "noAdultPlayMax", 200,
                    "isNoAuthClose", true, "isNoAdultClose", true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 在 127.0.0.1 的空闲端口启动（守护线程） */
    public static SdkStubServer start() {
        SdkStubServer s = new SdkStubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "sdk-stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        s.http.createContext("/", s);
        s.http.setExecutor(s.executor);
        s.http.start();
        System.out.println("[server] listening at " + s.base());
        return s;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.sleep(Long.MAX_VALUE);
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** 把 SDK 的起始地址（及主 SDK 的 token 校验地址）指向本服务器，其余地址来自初始化应答 */
    public void pointSdkAtMe() {
        com.zalrinex.sdk.remote.http.ApiUrls.initUrl = base() + "/api/v1/sy/init";
        com.zalrinex.sdk.remote.http.ApiUrls.deviceUrl = base() + "/api/v1/device/index";
        com.zalrinex.sdk.remote.http.ApiUrls.sdkRunUrl = base() + "/api/v1/sdkRun/index";
        com.zalrinex.sdk.remote.http.ApiUrls.sdkExUrl = base() + "/api/v1/sdkEx/index";
        com.zalrinex.sdk.core.api.ApiUrls.logUrl = base() + "/api/v1/sdkLog/index";
        com.belvazo.msdk.api.RequestManager.verifyUrl = base() + "/host/verifyToken";
    }

    // ---- run API ----

    /** 下发更新：state "1" 强制，其他非强制；state 为 null 时取消 */
    public void setUpdate(String state, String desc) {
        upState = state;
        upDesc = desc;
    }

    /** 直接建号（密码为明文，服务器存 md5） */
    public synchronized User addUser(String uname, String password, String mobile) {
        return newUser(uname, md5(password), mobile);
    }

    public synchronized User user(String uname) {
        return users.get(uname);
    }

    public synchronized void setRealName(String uname, boolean auth, boolean adult, int age, boolean guard) {
        User u = users.get(uname);
        u.auth = auth;
        u.adult = adult;
        u.age = age;
        u.guard = guard;
    }

    public synchronized void setSpent(String uname, int amount) {
        users.get(uname).spent = amount;
    }

    /** 标记该用户需要激活，返回正确的激活码 */
    public synchronized String requireActivation(String uname) {
        User u = users.get(uname);
        u.needActive = true;
        u.activated = false;
        u.activeCode = randomDigits(8);
        return u.activeCode;
    }

    public synchronized String activationCode(String uname) {
        return users.get(uname).activeCode;
    }

    /** 计费替身：只有 run 调用此方法订单才变为已支付，金额计入该用户的消费 */
    public synchronized boolean markPaid(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null) {
            return false;
        }
        if (!o.paid) {
            o.paid = true;
            User u = users.get(o.uname);
            u.spent += (int) Double.parseDouble(o.amt);
        }
        return true;
    }

    public synchronized List<Req> requests() {
        return new ArrayList<Req>(requests);
    }

    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    public synchronized Order order(String no) {
        return orders.get(no);
    }

    public synchronized List<Order> orders() {
        return new ArrayList<Order>(orders.values());
    }

    /** kind: device, sdkRun, sdkEx, role, log（S 层 logUrl） */
    public synchronized List<Map<String, String>> reports(String kind) {
        List<Map<String, String>> list = reports.get(kind);
        return list == null ? Collections.<Map<String, String>>emptyList() : new ArrayList<Map<String, String>>(list);
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new TreeMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equals(method)) {
                parseForm(new String(readAll(ex.getRequestBody()), "UTF-8"), p);
            }
            System.out.println("[server] " + method + " " + path + " " + describe(p));
            if (path.startsWith("/apk/")) {
                if (ex.getRequestHeaders().getFirst("Range") != null) {
                    p.put("Range", ex.getRequestHeaders().getFirst("Range"));
                }
                record(method, path, p);
                serveApk(ex, "HEAD".equals(method));
                return;
            }
            String body;
            synchronized (this) {
                requests.add(new Req(method, path, p));
                if (p.containsKey("sign") && !sign(p).equals(p.get("sign"))) {
                    body = err(401, "签名错误");
                } else if (path.startsWith("/img/")) {
                    body = null;
                } else {
                    body = route(path, p);
                }
            }
            if (body == null) {
                send(ex, 200, "image/png", PNG);
            } else if (body.startsWith("<")) {
                send(ex, 200, "text/html; charset=utf-8", body.getBytes("UTF-8"));
            } else {
                send(ex, 200, "application/json; charset=utf-8", body.getBytes("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private synchronized void record(String method, String path, Map<String, String> p) {
        requests.add(new Req(method, path, p));
    }

    private String route(String path, Map<String, String> p) throws Exception {
        if (path.startsWith("/page/")) {
            return page(path.substring(6), p);
        }
        switch (path) {
            case "/api/v1/sy/init":
                return init();
            case "/api/v1/device/index":
                return report("device", p);
            case "/api/v1/sdkRun/index":
                return report("sdkRun", p);
            case "/api/v1/sdkEx/index":
                return report("sdkEx", p);
            case "/api/v1/role/index":
                return report("role", p);
            case "/api/v1/sdkLog/index":
                return report("log", p);
            case "/api/user/getUname":
                return getUname();
            case "/api/user/regAccount":
                return regAccount(p);
            case "/api/user/regMobile":
                return regMobile(p);
            case "/api/user/login":
                return login(p);
            case "/api/user/accessTokenLogin":
                return accessTokenLogin(p);
            case "/api/user/mobileQuickLogin":
                return mobileQuickLogin(p);
            case "/api/smsCode/mobileCode":
                return mobileCode(p);
            case "/api/user/findPwdVerifyUser":
                return findPwdVerifyUser(p);
            case "/api/user/findPwd":
                return findPwd(p);
            case "/api/user/idConfirmInfo":
            case "/api/user/guardConfirmInfo":
                return idConfirmInfo(p);
            case "/api/currech":
                return currech(p);
            case "/api/user/giftCode":
                return giftCode(p);
            case "/api/user/activeCode":
                return activeCode(p);
            case "/api/checkUpdate":
                return ok("ok", new JSONArray(pushItems));
            case "/api/order/createOrder":
                return createOrder(p);
            case "/api/order/queryOrder":
                return queryOrder(p);
            case "/pay/center":
                return payPage(p);
            case "/host/verifyToken":
                return verifyToken(p);
            default:
                return err(404, "接口不存在: " + path);
        }
    }

    // ---- init ----

    private String init() throws JSONException {
        if (initFailMsg != null) {
            return err(500, initFailMsg);
        }
        String b = base();
        JSONObject user = new JSONObject();
        for (String n : USER_APIS) {
            user.put(n, b + "/api/user/" + n);
        }
        JSONObject sideBar = new JSONObject();
        for (String n : SIDEBAR) {
            sideBar.put(n, b + "/page/" + n);
        }
        JSONObject url = o("api", o("user", user,
                        "smsCode", o("mobileCode", b + "/api/smsCode/mobileCode"),
                        "order", o("createOrder", b + "/api/order/createOrder", "queryOrder", b + "/api/order/queryOrder"),
                        "currech", b + "/api/currech",
                        "checkUpdate", b + "/api/checkUpdate"),
                "sideBar", sideBar,
                "play", o("goToPlay", b + "/pay/center"));
        JSONObject channel = o("url", url, "authConf", authConf, "dialogQuit", dialogQuit());
        if (scrollText != null && scrollText.length() > 0) {
            channel.put("topScroll", o("content", scrollText, "url", b + "/page/notice"));
        }
        JSONObject common = o("device", enc(o("is", newLogin, "type", "1")),
                "bar", o("customerService", b + "/page/customerService", "superVip", b + "/page/superVip",
                        "help", b + "/page/help"),
                "collect", o("device", b + "/api/v1/device/index", "role", b + "/api/v1/role/index",
                        "sdkEx", b + "/api/v1/sdkEx/index", "sdkRun", b + "/api/v1/sdkRun/index"));
        if (upState != null) {
            common.put("up", o("state", upState, "desc", upDesc, "url", b + "/apk/update.apk"));
        }
        return ok("ok", o("common", common, "channel", channel));
    }

    private JSONObject dialogQuit() throws JSONException {
        String b = base();
        if (quitDisplayType == 1) {
            return o("display_type", 1, "image_url", b + "/img/quit.png", "target_url", b + "/page/quit");
        }
        JSONObject q = o("display_type", 2);
        for (int i = 0; i < quitGames.length; i++) {
            q.put("app_game_" + (i + 1), o("app_name", quitGames[i], "category_name", "角色扮演",
                    "app_icon", b + "/img/game" + (i + 1) + ".png", "dow_url", b + "/apk/game" + (i + 1) + ".apk"));
        }
        return q;
    }

    private String report(String kind, Map<String, String> p) throws JSONException {
        List<Map<String, String>> list = reports.get(kind);
        if (list == null) {
            list = new ArrayList<Map<String, String>>();
            reports.put(kind, list);
        }
        list.add(p);
        return ok("ok", new JSONObject());
    }

    // ---- accounts ----

    private String getUname() throws JSONException {
        String name;
        do {
            name = "fm" + randomDigits(8);
        } while (users.containsKey(name));
        return ok("ok", o("uname", name));
    }

    private String regAccount(Map<String, String> p) throws JSONException {
        JSONObject u = uinfo(p);
        if (u == null) {
            return err(400, "uinfo解析失败");
        }
        String uname = u.optString("uname"), pwd = u.optString("password");
        if (uname.isEmpty() || pwd.isEmpty()) {
            return err(400, "用户名或密码为空");
        }
        if (users.containsKey(uname)) {
            return err(409, "用户名已存在");
        }
        return loginAnswer(newUser(uname, pwd, ""), true);
    }

    private String regMobile(Map<String, String> p) throws JSONException {
        JSONObject u = uinfo(p);
        if (u == null) {
            return err(400, "uinfo解析失败");
        }
        String mobile = u.optString("mobile"), pwd = u.optString("password");
        if (byMobile(mobile) != null || users.containsKey(mobile)) {
            return err(409, "该手机号已注册");
        }
        if (pwd.isEmpty()) {
            return err(400, "密码为空");
        }
        if (!useCode(mobile, "reg", p.get("code"))) {
            return err(400, "验证码错误");
        }
        return loginAnswer(newUser(mobile, pwd, mobile), true);
    }

    private String login(Map<String, String> p) throws JSONException {
        JSONObject u = uinfo(p);
        if (u == null) {
            return err(400, "uinfo解析失败");
        }
        User user = users.get(u.optString("uname"));
        if (user == null) {
            return err(404, "用户不存在");
        }
        if (!user.pwdMd5.equalsIgnoreCase(u.optString("password"))) {
            return err(400, "密码错误");
        }
        return loginAnswer(user, false);
    }

    private String accessTokenLogin(Map<String, String> p) throws JSONException {
        JSONObject u = uinfo(p);
        User user = tokens.get(p.get("access_token"));
        if (u == null || user == null || !user.uname.equals(u.optString("uname"))) {
            return err(403, "登录已失效，请重新登录");
        }
        return loginAnswer(user, false);
    }

    private String mobileQuickLogin(Map<String, String> p) throws JSONException {
        JSONObject u = uinfo(p);
        if (u == null) {
            return err(400, "uinfo解析失败");
        }
        String mobile = u.optString("mobile");
        if (!useCode(mobile, "quick_login", p.get("code"))) {
            return err(400, "验证码错误");
        }
        User user = byMobile(mobile);
        boolean reg = user == null;
        if (reg) {
            user = newUser(mobile, "", mobile);
        }
        return loginAnswer(user, reg);
    }

    private String loginAnswer(User u, boolean reg) throws JSONException {
        String token = randomHex(32);
        tokens.put(token, u);
        JSONObject uinfo = o("uid", u.uid, "uname", u.uname, "vname", u.uname, "bind_info", o("mobile", u.mobile));
        JSONObject conf = new JSONObject();
        for (String n : FLOAT_ITEMS) {
            conf.put(n, o("display", floatRowsOff.contains(n) ? "0" : "1"));
        }
        JSONObject data = o("uinfo", enc(uinfo), "access_token", token,
                "float", o("display", floatOn ? "1" : "0", "conf", conf));
        if (u.needActive && !u.activated) {
            data.put("app_active", o("state", "1", "target_url", base() + "/page/activate",
                    "a_qq_group_key", "qk" + u.uid, "code_id", "a" + u.uid).toString());
        }
        JSONObject answer = o("code", 200, "msg", reg ? "注册成功" : "登录成功", "data", data);
        if (reg) {
            answer.put("is_reg", true);
        }
        return answer.toString();
    }

    // ---- SMS codes, forgotten password ----

    private String mobileCode(Map<String, String> p) throws JSONException {
        String mobile = str(p, "mobile"), type = str(p, "type");
        if (!mobile.matches("1\\d{10}")) {
            return err(400, "手机号格式错误");
        }
        if (!"reg".equals(type) && !"quick_login".equals(type) && !"findpwd".equals(type)) {
            return err(400, "验证码类型错误");
        }
        if ("reg".equals(type) && (byMobile(mobile) != null || users.containsKey(mobile))) {
            return err(409, "该手机号已注册");
        }
        if ("findpwd".equals(type) && byMobile(mobile) == null) {
            return err(404, "该手机号未绑定帐号");
        }
        String code = randomDigits(6);
        smsCodes.put(mobile, new String[]{code, type});
        lastSms.put(mobile, code);
        System.out.println("[sms] " + mobile + " code=" + code);
        return ok("验证码已发送", new JSONObject());
    }

    private String findPwdVerifyUser(Map<String, String> p) throws JSONException {
        User u = users.get(str(p, "uname"));
        if (u == null) {
            return err(404, "用户不存在");
        }
        return ok("ok", o("mobile", u.mobile));
    }

    private String findPwd(Map<String, String> p) throws JSONException {
        String mobile = str(p, "mobile");
        User u = byMobile(mobile);
        if (u == null) {
            return err(404, "该手机号未绑定帐号");
        }
        if (str(p, "new_pwd").isEmpty()) {
            return err(400, "密码为空");
        }
        if (!useCode(mobile, "findpwd", p.get("code"))) {
            return err(400, "验证码错误");
        }
        u.pwdMd5 = p.get("new_pwd");
        return ok("密码已重置", new JSONObject());
    }

    // ---- real name, activation ----

    private String idConfirmInfo(Map<String, String> p) throws JSONException {
        User u = tokens.get(p.get("access_token"));
        if (u == null) {
            return err(403, "登录已失效，请重新登录");
        }
        return ok("ok", o("hasNameAuth", u.auth, "isAdult", u.adult, "age", u.age, "hasGuard", u.guard));
    }

    private String currech(Map<String, String> p) throws JSONException {
        User u = tokens.get(p.get("access_token"));
        if (u == null) {
            return err(403, "登录已失效，请重新登录");
        }
        return ok("ok", o("amount", u.spent));
    }

    private String giftCode(Map<String, String> p) throws JSONException {
        User u = tokens.get(p.get("access_token"));
        if (u == null) {
            return err(403, "登录已失效，请重新登录");
        }
        return ok("ok", o("active", u.needActive && !u.activated ? 0 : 1));
    }

    private String activeCode(Map<String, String> p) throws JSONException {
        User u = tokens.get(p.get("access_token"));
        if (u == null) {
            return err(403, "登录已失效，请重新登录");
        }
        if (u.activeCode == null || !u.activeCode.equals(str(p, "active_code").trim())
                || !("a" + u.uid).equals(p.get("code_id"))) {
            return err(400, "激活码错误");
        }
        u.activated = true;
        return ok("激活成功", o("active", 1));
    }

    // ---- orders, pay page ----

    private String createOrder(Map<String, String> p) throws JSONException {
        User u = tokens.get(p.get("access_token"));
        if (u == null) {
            return err(403, "登录已失效，请重新登录");
        }
        double amt;
        try {
            amt = Double.parseDouble(str(p, "amt"));
        } catch (NumberFormatException e) {
            amt = 0;
        }
        if (amt <= 0) {
            return err(400, "订单金额错误");
        }
        String no = "M" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderSeq);
        orders.put(no, new Order(no, u.uname, p));
        String payUrl = base() + "/pay/center";
        return ok("ok", o("my_order_no", no, "paycenter_url", payUrl, "m_ext", "uid=" + u.uid,
                "partner_data", o("my_order_no", no, "amt", p.get("amt")).toString(),
                "device", enc(o("id", webPay ? WEB_PAY_ID : "", "pay_url", payUrl))));
    }

    private String queryOrder(Map<String, String> p) throws JSONException {
        Order o = orders.get(p.containsKey("m_order_no") ? p.get("m_order_no") : p.get("my_order_no"));
        if (o == null) {
            return err(404, "订单不存在");
        }
        return ok("ok", o("my_order_no", o.no, "game_order_no", o.gameOrderNo, "amt", o.amt, "paid", o.paid));
    }

    private String payPage(Map<String, String> p) {
        Order o = orders.get(p.get("m_order_no"));
        if (o == null) {
            return html("收银台", "<p>订单不存在</p>");
        }
        String state = o.paid ? "已支付" : "未支付";
        String script = o.paid ? "<script>if(window.fmWebUtils){fmWebUtils.paySuccess();}</script>" : "";
        return html("收银台", "<p>订单号: " + esc(o.no) + "</p><p>商品: " + esc(o.goodsName) + "</p><p>金额: "
                + esc(o.amt) + " 元</p><p id=\"state\">" + state + "</p>"
                + "<button onclick=\"if(window.fmWebUtils){fmWebUtils.payClose();}\">关闭</button>" + script);
    }

    // ---- pages, host token check ----

    private String page(String name, Map<String, String> p) {
        User u = tokens.get(p.get("access_token"));
        return html(name, "<p>" + (u == null ? "未登录" : "用户: " + esc(u.uname)) + "</p>");
    }

    private String verifyToken(Map<String, String> p) throws JSONException {
        User u = tokens.get(p.get("token"));
        if (u == null) {
            return o("state", 0, "msg", "token无效").toString();
        }
        return o("state", 1, "msg", "ok", "data", o("userid", u.uid, "username", u.uname, "token", p.get("token"))).toString();
    }

    private void serveApk(HttpExchange ex, boolean head) throws IOException, InterruptedException {
        byte[] bytes = apkBytes();
        int len = bytes.length, start = 0, end = len - 1, code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            start = Integer.parseInt(r[0].trim());
            if (r.length > 1 && !r[1].trim().isEmpty()) {
                end = Math.min(end, Integer.parseInt(r[1].trim()));
            }
            if (start >= len) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + len);
        }
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(end - start + 1));
            ex.sendResponseHeaders(code, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(code, end - start + 1);
        OutputStream out = ex.getResponseBody();
        try {
            for (int i = start; i <= end; i += 16384) {
                out.write(bytes, i, Math.min(16384, end + 1 - i));
                out.flush();
                if (apkDelayMs > 0) {
                    Thread.sleep(apkDelayMs);
                }
            }
        } finally {
            ex.close();
        }
    }

    /** 一个真实的 zip(APK) 文件，约 256KB */
    private synchronized byte[] apkBytes() throws IOException {
        if (apk == null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bos);
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("<manifest package=\"com.zalrinex.update\"/>".getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("assets/payload.bin"));
            byte[] payload = new byte[256 * 1024];
            new Random(7).nextBytes(payload);
            zip.write(payload);
            zip.close();
            apk = bos.toByteArray();
        }
        return apk;
    }

    // ---- helpers ----

    private User newUser(String uname, String pwdMd5, String mobile) {
        User u = new User(nextUid++, uname, pwdMd5, mobile == null ? "" : mobile);
        users.put(uname, u);
        return u;
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) {
            if (!mobile.isEmpty() && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    /** 校验并消耗验证码 */
    private boolean useCode(String mobile, String type, String code) {
        String[] c = smsCodes.get(mobile);
        if (c == null || !c[0].equals(code) || !c[1].equals(type)) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    private JSONObject uinfo(Map<String, String> p) {
        try {
            return new JSONObject(CryptoHelper.decryptUrlSafe(str(p, "uinfo"), gameKey));
        } catch (Exception e) {
            return null;
        }
    }

    private String enc(JSONObject json) {
        return CryptoHelper.encryptUrlSafe(json.toString(), gameKey);
    }

    /** 签名：按 key 升序，跳过 sign 与空值，拼 k=v.trim()&，末尾加游戏密钥，md5 小写 */
    private String sign(Map<String, String> sorted) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (!"sign".equals(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
                sb.append(e.getKey()).append('=').append(e.getValue().trim()).append('&');
            }
        }
        return md5(sb.append(gameKey).toString());
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private String randomHex(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    private static JSONObject o(Object... kv) throws JSONException {
        JSONObject j = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            j.put((String) kv[i], kv[i + 1]);
        }
        return j;
    }

    private static String ok(String msg, Object data) throws JSONException {
        return o("code", 200, "msg", msg, "data", data).toString();
    }

    private static String err(int code, String msg) throws JSONException {
        return o("code", code, "msg", msg).toString();
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private String describe(Map<String, String> p) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            String v = e.getValue();
            if ("uinfo".equals(e.getKey())) {
                v = CryptoHelper.decryptUrlSafe(v, gameKey);
            }
            sb.append(e.getKey()).append('=').append(v).append(' ');
        }
        return sb.toString().trim();
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
