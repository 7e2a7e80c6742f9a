// Stand-in for the app's API server (every path of ScConstants and the presenters): the real
// server is not rebuilt. This is a small working replacement bound to 127.0.0.1 on this machine,
// built on the JDK's HttpServer, with its state in memory per instance: users by mobile and by
// visitor uuid, SMS codes (printed to stdout as the SMS gateway's stand-in), tokens, training
// records, honors, unpaid orders. Lesson, honor, FAQ and config data come from /apiserver/data/*.json
// on the class path; "{base}" there becomes this server's own http://127.0.0.1:<port>. It also
// serves /static/: solid-colour PNGs, short WAV tones and plain HTML pages, all made in code.
// Every API path answers {"code":200,"msg":"ok","data":...}; 401 "请先登录" without a valid token.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ApiServer {
    /** The secret VerifyActivity signs code requests with: sign = md5hex(mobile + timestamp + secret). */
    private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    /** Trial rule: without the part's VIP only levels 1..FREE_LEVELS of each category can be trained. */
    private static final int FREE_LEVELS = 2;
    private static final long CODE_LIFE_MS = 10 * 60 * 1000L;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private static class User {
        int id; String mobile, uuid, password, nickname, avatar; int gender; long birthday, jointime, lastime;
        boolean rhythmVip, tenorVip;
        final List<long[]> records = new ArrayList<>();   // {type 0 rhythm / 1 tenor, levelid, star, time ms}
        final List<long[]> earned = new ArrayList<>();    // {record id, honorid, time ms}
        final JsonArray purchases = new JsonArray();
    }

    private static class Order {
        String no; User user; int viptype, paytype; long time; boolean paid;
    }

    private final HttpServer server;
    private final ExecutorService pool;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final JsonObject config, rhythm, tenor;
    private final JsonArray honors, problems;
    private final Map<Integer, JsonObject> levels = new HashMap<>();   // rhythm and tenor levels by id
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();      // mobile -> {code, time, used}
    private final Map<String, String> lastCodes = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int nextId = 1;

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        config = load("config.json").getAsJsonObject();
        rhythm = load("rhythm.json").getAsJsonObject();
        tenor = load("tenor.json").getAsJsonObject();
        honors = load("honors.json").getAsJsonArray();
        problems = load("problems.json").getAsJsonArray();
        for (JsonObject lessons : new JsonObject[]{rhythm, tenor}) {
            for (JsonElement l : lessons.getAsJsonArray("levels")) {
                levels.put(l.getAsJsonObject().get("id").getAsInt(), l.getAsJsonObject());
            }
        }
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("API server stand-in could not start on port " + port, e);
        }
    }

    public int getPort() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code made for this mobile (a test's own call), or null. */
    public synchronized String lastCode(String mobile) { return lastCodes.get(mobile); }

    /**
     * A test's own call, standing in for the payment platform's paid notice: marks the latest unpaid
     * order of the user with this mobile (or visitor uuid) paid, which grants its VIP and adds a
     * purchase record. Returns false when there is no such order. Nothing in the app reaches this.
     */
    public synchronized boolean payLastOrder(String mobileOrUuid) {
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (!o.paid && (mobileOrUuid.equals(o.user.mobile) || mobileOrUuid.equals(o.user.uuid))) {
                o.paid = true;
                o.user.rhythmVip |= o.viptype != 2;
                o.user.tenorVip |= o.viptype != 1;
                JsonObject r = new JsonObject();
                r.addProperty("id", o.user.purchases.size() + 1);
                r.addProperty("activekey", o.no);
                r.addProperty("createtime", String.valueOf(System.currentTimeMillis()));
                r.addProperty("remark", o.paytype == 1 ? "支付宝支付" : "微信支付");
                r.addProperty("vipTypename", vip(o.viptype).get("vipTypename").getAsString());
                r.addProperty("viptype", o.viptype);
                o.user.purchases.add(r);
                return true;
            }
        }
        return false;
    }

    public static void main(String[] args) {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server stand-in listening on http://127.0.0.1:" + s.getPort() + "/");
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        try {
            if (path.startsWith("static/")) {
                serveStatic(ex, path.substring(7));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            JsonElement data;
            synchronized (this) {
                data = route(path, ex, body);
            }
            reply(ex, 200, "ok", data);
        } catch (Fail f) {
            reply(ex, f.code, f.getMessage(), JsonNull.INSTANCE);
        } catch (RuntimeException e) {
            reply(ex, 500, "服务器错误：" + e, JsonNull.INSTANCE);
        }
    }

    private void reply(HttpExchange ex, int code, String msg, JsonElement data) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** Query-string parameters, plus the body's as a form (application/x-www-form-urlencoded) or JSON object. */
    private static Map<String, String> params(HttpExchange ex, byte[] body) {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                p.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            parseForm(text, p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private JsonElement route(String path, HttpExchange ex, byte[] body) {
        if (path.equals("open/center/uploadPortrait")) return uploadPortrait(me(ex), ex, body);
        Map<String, String> p = params(ex, body);
        switch (path) {
            case "open/support/appConfig": return config.get("appConfig");
            case "open/support/problems": return problems();
            case "open/vip/vipList": return config.get("vipList");
            case "open/user/sendMobileCode": return sendMobileCode(p);
            case "open/user/hasMobile": return obj("bo", byMobile(p.get("mobile")) != null);
            case "open/user/fastLogin": return fastLogin(p);
            case "open/user/login": return login(p);
            case "open/user/loginByVisitor": return loginByVisitor(p);
            case "open/user/resetPassword": return resetPassword(p);
            case "open/user/logout": me(ex); tokens.remove(token(ex)); return new JsonObject();
            case "open/center/userInfo": return userJson(me(ex));
            case "open/center/bindMobile": return bindMobile(me(ex), p);
            case "open/center/changePassword": return changePassword(me(ex), p);
            case "open/center/editUser": return editUser(me(ex), p);
            case "open/center/myHonors": return myHonors(me(ex), p.get("typename"));
            case "open/center/activeRecord": return me(ex).purchases;
            case "open/rhythm/list": return list(me(ex), 0, intParam(p, "categoryid"));
            case "open/tenor/list": return list(me(ex), 1, intParam(p, "categoryid"));
            case "open/rhythm/train": return rhythmTrain(me(ex), intParam(p, "levelid"));
            case "open/tenor/train": return tenorTrain(me(ex), intParam(p, "levelid"));
            case "open/rhythm/saveRecord": return saveRecord(me(ex), 0, p);
            case "open/tenor/saveRecord": return saveRecord(me(ex), 1, p);
            case "open/vip/pay": return pay(me(ex), p);
            case "open/vip/active": return active(me(ex), p);
            default: throw new Fail(404, "接口不存在：" + path);
        }
    }

    // ------------------------------------------------------------------ accounts

    private static String token(HttpExchange ex) {
        String t = ex.getRequestHeaders().getFirst("Authorization");
        return t == null ? null : t.replaceFirst("^Bearer\\s+", "").trim();
    }

    private User me(HttpExchange ex) {
        String t = token(ex);
        User u = t == null ? null : tokens.get(t);
        if (u == null) throw new Fail(401, "请先登录");
        return u;
    }

    private User byMobile(String mobile) {
        for (User u : users) if (mobile != null && mobile.equals(u.mobile)) return u;
        return null;
    }

    private User newUser(String mobile, String uuid) {
        User u = new User();
        u.id = nextId++;
        u.mobile = mobile;
        u.uuid = uuid;
        u.nickname = mobile != null ? "用户" + mobile.substring(mobile.length() - 4) : "游客" + u.id;
        u.avatar = base + "/static/img/avatar_" + u.id + "_96x96.png";
        u.jointime = System.currentTimeMillis() / 1000;
        users.add(u);
        return u;
    }

    private JsonObject loginBean(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u);
        u.lastime = System.currentTimeMillis() / 1000;
        JsonObject o = obj("accessToken", t);
        o.addProperty("endTime", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        return o;
    }

    private static String mobile(Map<String, String> p) {
        String m = p.get("mobile");
        if (m == null || !m.matches("1\\d{10}")) throw new Fail(500, "请输入正确的手机号");
        return m;
    }

    private JsonElement sendMobileCode(Map<String, String> p) {
        String m = mobile(p);
        String time = p.get("timestamp");
        if (time == null || !md5(m + time + SIGN_SECRET).equals(p.get("sign"))) throw new Fail(500, "签名错误");
        String source = p.get("source");
        if ("2".equals(source) && byMobile(m) == null) throw new Fail(500, "该手机号未注册");
        if ("4".equals(source) && byMobile(m) != null) throw new Fail(500, "此手机号已经绑定过其他账号！");
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(m, new String[]{code, String.valueOf(System.currentTimeMillis()), ""});
        lastCodes.put(m, code);
        System.out.println("[SMS stand-in] code for " + m + ": " + code);
        return new JsonObject();
    }

    /** Uses up the mobile's code, or refuses. */
    private void checkCode(String mobile, String code) {
        String[] c = codes.get(mobile);
        if (c == null || !c[2].isEmpty() || code == null || !c[0].equals(code)
                || System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_LIFE_MS) {
            throw new Fail(500, "验证码错误或已失效");
        }
        c[2] = "used";
    }

    private JsonElement fastLogin(Map<String, String> p) {
        String m = mobile(p);
        checkCode(m, p.get("code"));
        User u = byMobile(m);
        return loginBean(u != null ? u : newUser(m, null));
    }

    private JsonElement login(Map<String, String> p) {
        String name = p.get("username"), pwd = p.get("password");
        if (name == null || name.isEmpty() || pwd == null || pwd.isEmpty()) throw new Fail(500, "请输入账号和密码");
        User u = byMobile(name);
        if (u == null) throw new Fail(500, "该手机号未注册");
        if (u.password == null || !u.password.equals(pwd)) throw new Fail(500, "密码错误");
        return loginBean(u);
    }

    private JsonElement loginByVisitor(Map<String, String> p) {
        String uuid = p.get("uuid");
        if (uuid == null || uuid.isEmpty()) throw new Fail(500, "设备号为空");
        for (User u : users) if (uuid.equals(u.uuid)) return loginBean(u);
        return loginBean(newUser(null, uuid));
    }

    private static String password(String pwd) {
        if (pwd == null || pwd.length() < 6 || pwd.length() > 16) throw new Fail(500, "密码长度为6-16位");
        return pwd;
    }

    private JsonElement resetPassword(Map<String, String> p) {
        String m = mobile(p);
        User u = byMobile(m);
        if (u == null) throw new Fail(500, "该手机号未注册");
        String pwd = password(p.get("password"));
        checkCode(m, p.get("code"));
        u.password = pwd;
        return loginBean(u);
    }

    private JsonElement bindMobile(User u, Map<String, String> p) {
        String m = mobile(p);
        User other = byMobile(m);
        if (other != null && other != u) throw new Fail(500, "此手机号已经绑定过其他账号！");
        checkCode(m, p.get("code"));
        u.mobile = m;
        return new JsonObject();
    }

    private JsonElement changePassword(User u, Map<String, String> p) {
        String pwd = password(p.get("password"));
        if (u.password == null || !u.password.equals(p.get("oldpassword"))) throw new Fail(500, "原密码错误");
        u.password = pwd;
        return new JsonObject();
    }

    /** Birthday comes as yyyy-MM-dd and goes back in epoch milliseconds, what DateUtils.formatDate reads. */
    private JsonElement editUser(User u, Map<String, String> p) {
        String name = p.containsKey("nickname") ? String.valueOf(p.get("nickname")).trim() : u.nickname;
        if (name.isEmpty() || name.equals("null")) throw new Fail(500, "昵称不能为空");
        int gender = p.get("gender") != null ? intParam(p, "gender") : u.gender;
        long birthday = u.birthday;
        if (p.get("birthday") != null) {
            try {
                birthday = LocalDate.parse(p.get("birthday")).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            } catch (RuntimeException e) {
                throw new Fail(500, "生日格式错误，应为yyyy-MM-dd");
            }
        }
        u.nickname = name;
        u.gender = gender;
        u.birthday = birthday;
        return userJson(u);
    }

    private JsonElement uploadPortrait(User u, HttpExchange ex, byte[] body) {
        if (body.length == 0) throw new Fail(500, "上传失败：图片为空");
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String name = u.id + "_" + (uploads.size() + 1) + (type != null && type.contains("jpeg") ? ".jpg" : ".png");
        uploads.put(name, body);
        u.avatar = base + "/static/upload/" + name;
        return obj("url", u.avatar);
    }

    private JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("nickname", u.nickname);
        o.addProperty("mobile", u.mobile);
        o.addProperty("avatar", u.avatar);
        o.addProperty("gender", u.gender);
        o.addProperty("birthday", u.birthday);
        o.addProperty("point", "0");
        o.add("signature", JsonNull.INSTANCE);
        o.addProperty("jointime", u.jointime);
        o.addProperty("lastip", "127.0.0.1");
        o.addProperty("lastime", u.lastime);
        JsonObject vip = new JsonObject();
        vip.addProperty("rhythmState", u.rhythmVip);
        vip.add("rhythmHonor", latestHonor(u, "rhythm"));
        vip.addProperty("tenorState", u.tenorVip);
        vip.add("tenorHonor", latestHonor(u, "tenor"));
        o.add("vipState", vip);
        return o;
    }

    // ------------------------------------------------------------------ lessons

    private static boolean vip(User u, int type) { return type == 0 ? u.rhythmVip : u.tenorVip; }

    private JsonObject level(int type, int id) {
        JsonObject l = levels.get(id);
        if (l == null || (type == 0) != rhythm.getAsJsonArray("levels").contains(l)) throw new Fail(500, "关卡不存在");
        return l;
    }

    private static boolean free(User u, int type, JsonObject level) {
        return vip(u, type) || level.get("level").getAsInt() <= FREE_LEVELS;
    }

    private JsonObject trainable(User u, int type, int id) {
        JsonObject l = level(type, id);
        if (!free(u, type, l)) {
            throw new Fail(500, "该关卡需购买" + (type == 0 ? "节奏" : "音调") + "训练VIP后才能练习");
        }
        return l;
    }

    /** The level after this one in its category, or null. */
    private JsonObject next(int type, JsonObject l) {
        for (JsonElement e : (type == 0 ? rhythm : tenor).getAsJsonArray("levels")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("categoryid").equals(l.get("categoryid"))
                    && o.get("level").getAsInt() == l.get("level").getAsInt() + 1) return o;
        }
        return null;
    }

    private int best(User u, int type, int levelId) {
        int star = 0;
        for (long[] r : u.records) if (r[0] == type && r[1] == levelId) star = Math.max(star, (int) r[2]);
        return star;
    }

    private int passes(User u, int type, int levelId) {
        int n = 0;
        for (long[] r : u.records) if (r[0] == type && r[1] == levelId) n++;
        return n;
    }

    /** Fields of a level row: the user's best star, testcount 1 once passed (the lists sum it as passed levels), and the last user to pass it. */
    private JsonObject levelRow(User u, int type, JsonObject l) {
        int id = l.get("id").getAsInt();
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "level", "title", "description"}) o.add(k, l.get(k));
        o.addProperty("star", best(u, type, id));
        o.addProperty("testcount", Math.min(1, passes(u, type, id)));
        o.addProperty("isTest", free(u, type, l));
        User last = null;
        long lastTime = 0;
        for (User x : users) {
            for (long[] r : x.records) if (r[0] == type && r[1] == id && r[3] > lastTime) { last = x; lastTime = r[3]; }
        }
        o.addProperty("lastname", last == null ? null : last.nickname);
        o.addProperty("lastavatar", last == null ? null : last.avatar);
        o.addProperty("lasttime", lastTime);
        return o;
    }

    private JsonElement list(User u, int type, int category) {
        JsonArray a = new JsonArray();
        for (JsonElement e : (type == 0 ? rhythm : tenor).getAsJsonArray("levels")) {
            if (e.getAsJsonObject().get("categoryid").getAsInt() == category) a.add(levelRow(u, type, e.getAsJsonObject()));
        }
        return a;
    }

    private JsonObject rhythmLevel(User u, JsonObject l) {
        if (l == null) return null;
        JsonObject o = levelRow(u, 0, l);
        o.remove("star");
        o.remove("isTest");
        for (String k : new String[]{"categoryid", "remark", "bgimg"}) o.add(k, l.get(k));
        o.add("categoryVal", rhythm.getAsJsonArray("categories").get(l.get("categoryid").getAsInt()));
        o.addProperty("score", best(u, 0, l.get("id").getAsInt()));
        o.addProperty("state", 1);
        o.addProperty("testnum", l.getAsJsonArray("banks").size());
        return o;
    }

    private JsonElement rhythmTrain(User u, int id) {
        JsonObject l = trainable(u, 0, id);
        JsonObject o = new JsonObject();
        o.add("rhythmLevel", rhythmLevel(u, l));
        o.add("nextLevel", rhythmLevel(u, next(0, l)));
        o.add("rhythmBankList", l.get("banks"));
        o.add("rhythmNodes", rhythm.get("nodes"));
        return o;
    }

    private static JsonObject tenorLevel(JsonObject l, boolean withLevel) {
        if (l == null) return null;
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "title", "description"}) o.add(k, l.get(k));
        if (withLevel) o.addProperty("level", l.get("level").getAsString());
        return o;
    }

    private JsonElement tenorTrain(User u, int id) {
        JsonObject l = trainable(u, 1, id);
        JsonObject o = new JsonObject();
        o.add("tenorLevel", tenorLevel(l, true));
        o.add("nextLevel", tenorLevel(next(1, l), false));
        o.add("tenorBankList", l.get("banks"));
        return o;
    }

    private JsonElement saveRecord(User u, int type, Map<String, String> p) {
        int id = intParam(p, "levelid");
        int star = intParam(p, "star");
        trainable(u, type, id);
        if (star < 1 || star > 3) throw new Fail(500, "星级无效");
        u.records.add(new long[]{type, id, star, System.currentTimeMillis()});
        JsonArray newly = new JsonArray();
        String typeName = type == 0 ? "rhythm" : "tenor";
        for (JsonElement e : honors) {
            JsonObject h = e.getAsJsonObject();
            int hid = h.get("id").getAsInt();
            if (h.get("type").getAsString().equals(typeName) && earnedAt(u, hid) == 0
                    && stat(u, type, h.get("rule").getAsString()) >= h.get("n").getAsInt()) {
                u.earned.add(new long[]{u.earned.size() + 1, hid, System.currentTimeMillis()});
                newly.add(honorJson(h));
            }
        }
        JsonObject o = new JsonObject();
        o.add("honors", newly);
        return o;
    }

    // ------------------------------------------------------------------ honors

    private static LocalDate day(long ms) { return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate(); }

    /** Passes per day (by this machine's time zone) of the type, days in order. */
    private static TreeMap<LocalDate, Integer> days(User u, int type) {
        TreeMap<LocalDate, Integer> d = new TreeMap<>();
        for (long[] r : u.records) {
            if (r[0] != type) continue;
            d.merge(day(r[3]), 1, Integer::sum);
        }
        return d;
    }

    /** Days in a row, ending today (or yesterday when nothing yet today), with at least min passes. */
    private static int streak(User u, int type, int min) {
        TreeMap<LocalDate, Integer> d = days(u, type);
        LocalDate day = LocalDate.now();
        if (d.getOrDefault(day, 0) < min) day = day.minusDays(1);
        int n = 0;
        while (d.getOrDefault(day, 0) >= min) { n++; day = day.minusDays(1); }
        return n;
    }

    private static Set<Long> passedLevels(User u, int type, int minStar, boolean todayOnly) {
        Set<Long> s = new LinkedHashSet<>();
        LocalDate today = LocalDate.now();
        for (long[] r : u.records) {
            if (r[0] == type && r[2] >= minStar && (!todayOnly
                    || day(r[3]).equals(today))) {
                s.add(r[1]);
            }
        }
        return s;
    }

    private int stat(User u, int type, String rule) {
        switch (rule) {
            case "passes": return (int) u.records.stream().filter(r -> r[0] == type).count();
            case "star3": return passedLevels(u, type, 3, false).size();
            case "levels": return passedLevels(u, type, 1, false).size();
            case "dayPasses": return days(u, type).values().stream().max(Integer::compare).orElse(0);
            case "days": return streak(u, type, 1);
            default: throw new IllegalStateException("unknown honor rule " + rule);
        }
    }

    private long earnedAt(User u, int honorId) {
        for (long[] e : u.earned) if (e[1] == honorId) return e[2];
        return 0;
    }

    private JsonObject honorJson(JsonObject h) {
        JsonObject o = new JsonObject();
        int id = h.get("id").getAsInt();
        o.addProperty("deficon", base + "/static/img/def_honor_" + id + "_96x96.png");
        o.add("describe", h.get("describe"));
        o.addProperty("id", id);
        o.add("name", h.get("name"));
        o.addProperty("okicon", base + "/static/img/honor_" + id + "_96x96.png");
        o.add("sortno", h.get("sortno"));
        o.addProperty("state", 1);
        return o;
    }

    private JsonElement latestHonor(User u, String type) {
        JsonElement found = JsonNull.INSTANCE;
        for (long[] e : u.earned) {
            for (JsonElement h : honors) {
                JsonObject ho = h.getAsJsonObject();
                if (ho.get("id").getAsLong() == e[1] && ho.get("type").getAsString().equals(type)) found = honorJson(ho);
            }
        }
        return found;
    }

    private JsonElement myHonors(User u, String typeName) {
        String type = "rhythm".equals(typeName) || "节奏".equals(typeName) ? "rhythm"
                : "tenor".equals(typeName) || "音调".equals(typeName) ? "tenor" : null;
        if (type == null) throw new Fail(500, "成就类型错误");
        int t = type.equals("rhythm") ? 0 : 1;
        JsonArray all = new JsonArray(), mine = new JsonArray();
        for (JsonElement e : honors) {
            JsonObject h = e.getAsJsonObject();
            if (!h.get("type").getAsString().equals(type)) continue;
            all.add(honorJson(h));
            long at = earnedAt(u, h.get("id").getAsInt());
            if (at > 0) {
                JsonObject uh = new JsonObject();
                uh.addProperty("createtime", at);
                uh.add("honorid", h.get("id"));
                for (long[] x : u.earned) if (x[1] == h.get("id").getAsInt()) uh.addProperty("id", x[0]);
                uh.addProperty("typename", t == 0 ? "节奏" : "音调");
                uh.addProperty("userid", u.id);
                mine.add(uh);
            }
        }
        Set<Long> passed = passedLevels(u, t, 1, false);
        JsonObject s = new JsonObject();
        s.addProperty("deep10LevelDay", streak(u, t, 10));
        s.addProperty("deepDay", passed.size());
        s.addProperty("fastLevel3StarState", !passedLevels(u, t, 3, false).isEmpty());
        s.addProperty("fastLevelState", !passed.isEmpty());
        long last = 0, todayBegin = 0;
        for (long[] r : u.records) {
            if (r[0] != t) continue;
            last = Math.max(last, r[3]);
            boolean today = day(r[3]).equals(LocalDate.now());
            if (today && (todayBegin == 0 || r[3] < todayBegin)) todayBegin = r[3];
        }
        s.add("lastTrainTime", last == 0 ? JsonNull.INSTANCE : GSON.toJsonTree(last));
        s.add("todayBeginTime", todayBegin == 0 ? JsonNull.INSTANCE : GSON.toJsonTree(todayBegin));
        s.add("todayLevels", GSON.toJsonTree(passedLevels(u, t, 1, true)));
        s.add("trainLevels", GSON.toJsonTree(passed));
        s.add("trainLevels3Star", GSON.toJsonTree(passedLevels(u, t, 3, false)));
        JsonObject o = new JsonObject();
        o.add("honors", all);
        o.add("userHonors", mine);
        o.add("userTrainState", s);
        return o;
    }

    // ------------------------------------------------------------------ support, VIP

    private JsonElement problems() {
        JsonArray rows = new JsonArray();
        for (JsonElement e : problems) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.addProperty("createtime", 1575000000000L);
            r.addProperty("show", 0);
            r.addProperty("state", 1);
            rows.add(r);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", rows.size());
        o.add("rows", rows);
        return o;
    }

    private JsonObject vip(int viptype) {
        for (JsonElement e : config.getAsJsonArray("vipList")) {
            if (e.getAsJsonObject().get("viptype").getAsInt() == viptype) return e.getAsJsonObject();
        }
        throw new Fail(500, "请选择购买项目");
    }

    /** Makes an unpaid order; only payLastOrder (a test's call) ever marks one paid. */
    private JsonElement pay(User u, Map<String, String> p) {
        int viptype = intParam(p, "viptype"), paytype = intParam(p, "paytype");
        JsonObject item = vip(viptype);
        if (paytype != 1 && paytype != 2) throw new Fail(500, "请选择支付方式");
        if ((viptype != 2 && u.rhythmVip) || (viptype != 1 && u.tenorVip)) throw new Fail(500, "您已拥有该VIP，无需重复购买");
        Order o = new Order();
        o.no = "SO" + System.currentTimeMillis() + String.format("%04d", random.nextInt(10000));
        o.user = u;
        o.viptype = viptype;
        o.paytype = paytype;
        o.time = System.currentTimeMillis();
        orders.add(o);
        JsonObject data = obj("orderNo", o.no);
        if (paytype == 1) {
            data.addProperty("orderInfo", "out_trade_no=" + o.no + "&subject=" + item.get("vipTypename").getAsString()
                    + "&total_amount=" + item.get("price").getAsString() + "&notify=127.0.0.1");
        } else {
            JsonObject w = obj("appid", "YOUR_WECHAT_APP_ID");
            w.addProperty("partnerid", "stand-in");
            w.addProperty("prepayid", o.no);
            w.addProperty("package", "Sign=WXPay");
            w.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            w.addProperty("timestamp", String.valueOf(o.time / 1000));
            w.addProperty("sign", "unsigned");
            data.add("orderInfo", w);
        }
        return data;
    }

    /** The licence check: it always refuses, whatever the key. */
    private JsonElement active(User u, Map<String, String> p) {
        String key = p.get("activekey");
        if (key == null || key.trim().isEmpty()) throw new Fail(500, "请输入激活码");
        throw new Fail(500, "激活码无效");
    }

    // ------------------------------------------------------------------ static files

    private static final Pattern SIZE = Pattern.compile("_(\\d{1,4})x(\\d{1,4})$");

    private void serveStatic(HttpExchange ex, String name) throws IOException {
        String stem = name.replaceAll("^[a-z]+/", "").replaceAll("\\.[A-Za-z0-9]+$", "");
        if (name.startsWith("img/")) {
            Matcher m = SIZE.matcher(stem);
            boolean sized = m.find();
            int w = sized ? Math.min(Integer.parseInt(m.group(1)), 2048) : 64;
            int h = sized ? Math.min(Integer.parseInt(m.group(2)), 2048) : 64;
            int c = stem.startsWith("def_") ? 0x9e9e9e : 0x404040 | (stem.hashCode() & 0xbfbfbf);
            send(ex, 200, "image/png", png(Math.max(w, 1), Math.max(h, 1), c));
        } else if (name.startsWith("audio/")) {
            send(ex, 200, "audio/wav", wav(220 + Math.floorMod(stem.hashCode(), 660)));
        } else if (name.startsWith("page/") && config.getAsJsonObject("pages").has(stem)) {
            String title = config.getAsJsonObject("pages").get(stem).getAsString();
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1><p>此页面由本机的服务端替身提供，仅作占位。</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            byte[] b;
            synchronized (this) {
                b = name.startsWith("upload/") ? uploads.get(name.substring(7)) : null;
            }
            if (b == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, name.endsWith(".jpg") ? "image/jpeg" : "image/png", b);
            }
        }
    }

    /** A w x h PNG of one solid colour (8-bit RGB). */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        byte[] row = new byte[1 + 3 * w];
        for (int x = 0; x < w; x++) {
            row[1 + 3 * x] = (byte) (rgb >> 16);
            row[2 + 3 * x] = (byte) (rgb >> 8);
            row[3 + 3 * x] = (byte) rgb;
        }
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Half a second of a sine tone: a valid 8 kHz 16-bit mono PCM WAV. */
    static byte[] wav(int hz) {
        int rate = 8000, n = rate / 2;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 2 * n).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(2 * n);
        for (int i = 0; i < n; i++) {
            double fade = Math.min(1.0, Math.min(i, n - i) / 400.0);
            b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000 * fade));
        }
        return b.array();
    }

    // ------------------------------------------------------------------ helpers

    private JsonElement load(String name) {
        try (InputStream in = ApiServer.class.getResourceAsStream("/apiserver/data/" + name)) {
            if (in == null) throw new IllegalStateException("missing /apiserver/data/" + name + " on the class path");
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, GSON.toJsonTree(value));
        return o;
    }

    private static int intParam(Map<String, String> p, String key) {
        try {
            return (int) Double.parseDouble(p.get(key));
        } catch (RuntimeException e) {
            throw new Fail(500, "参数错误：" + key);
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
