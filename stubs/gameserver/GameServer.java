// Stand-in for the game's server (the real one can't be had): a small HTTP server on 127.0.0.1
// that answers the app's endpoints in the envelope {resultCode, msg, obj}, computing each answer
// from the request and a state seeded from /gameserver/seed.json (stubs/gameserver/seed.json).
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class GameServer {
    private static final Gson GSON = new Gson();
    private static final int TOKEN_PAST = 10086, LOGIN_FAIL = 19999, NEED_AUTH = 3028, REFUSED = 1;

    private final HttpServer server;
    private final JsonObject state;
    private final Map<String, Route> routes = new HashMap<>();

    private interface Route { Object run(Req q); }

    private static final class Req {
        final Map<String, String> p = new HashMap<>();
        String token;
    }

    /** A refusal: answered as {resultCode: code, msg, obj: ""}. */
    private static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    public static GameServer start() {
        try (InputStream in = GameServer.class.getResourceAsStream("/gameserver/seed.json")) {
            if (in == null) throw new IllegalStateException("/gameserver/seed.json not on the class path");
            return start(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static GameServer start(String seedJson) {
        try {
            return new GameServer(JsonParser.parseString(seedJson).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println(start().getBaseUrl());
    }

    private GameServer(JsonObject seed) throws IOException {
        // Users, sessions and balances live only in this in-memory seed object, so every change is
        // lost when the process ends, which a real game server would not do.
        state = seed;
        for (JsonElement u : state.getAsJsonArray("users")) ensure(u.getAsJsonObject());
        addRoutes();
        // The server binds to the loopback address on a port the system picks, so only this
        // machine reaches it and the base URL changes on every start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    /** The live state; a test may change it (under synchronized (state()) while requests run). */
    public JsonObject state() { return state; }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        synchronized (state) {
            if (path.equals("/download/app.apk")) {
                // The update download is filler bytes of the seeded apkSize rather than an
                // installable package.
                byte[] apk = new byte[state.getAsJsonObject("version").get("apkSize").getAsInt()];
                for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i % 251);
                send(ex, 200, "application/vnd.android.package-archive", apk);
                return;
            }
            if (path.equals("/download/trial.apk")) {
                try (InputStream in = GameServer.class.getResourceAsStream("/gameserver/trial.apk")) {
                    if (in == null) throw new IllegalStateException("/gameserver/trial.apk not on the class path");
                    send(ex, 200, "application/vnd.android.package-archive", in.readAllBytes());
                }
                return;
            }
            if (path.equals("/sdk/user/init")) {
                send(ex, 200, "application/json", sdkInit(body).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("/h5/task")) {
                String html = "<html><body><h3>" + ex.getRequestURI().getQuery() + "</h3></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req q = new Req();
            q.token = ex.getRequestHeaders().getFirst("token");
            parseForm(ex.getRequestURI().getRawQuery(), q.p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || !type.contains("json")) parseForm(body, q.p);
            JsonObject env = new JsonObject();
            int status = 200;
            Route r = routes.get(method + " " + path);
            if (r == null) {
                status = routes.containsKey(("GET".equals(method) ? "POST " : "GET ") + path) ? 405 : 404;
                env.addProperty("resultCode", status);
                env.addProperty("msg", method + " " + path + ": " + (status == 404 ? "no such path" : "wrong method"));
                env.addProperty("obj", "");
            } else {
                try {
                    Object obj = r.run(q);
                    env.addProperty("resultCode", 0);
                    env.addProperty("msg", "success");
                    env.add("obj", obj instanceof JsonElement ? (JsonElement) obj : GSON.toJsonTree(obj));
                } catch (RuntimeException e) {
                    if (!(e instanceof Fail)) status = 500;
                    env.addProperty("resultCode", e instanceof Fail ? ((Fail) e).code : 500);
                    env.addProperty("msg", String.valueOf(e.getMessage()));
                    env.addProperty("obj", "");
                }
            }
            send(ex, status, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- routes

    private void on(String method, String path, Route r) { routes.put(method + " " + path, r); }

    private void addRoutes() {
        // sessions
        on("POST", "/login/v1/tourists", q -> userVo(createUser(true), false));
        on("POST", "/login/v1/logout", q -> {
            user(q);
            state.getAsJsonObject("sessions").remove(q.token);
            return userVo(createUser(true), false);
        });
        on("POST", "/login/v1/weixin", this::loginWx);
        on("POST", "/login/v1/phone", q -> {
            String phone = q.p.getOrDefault("phone", q.p.get("mobile"));
            JsonObject u = find(users(), "phone", phone);
            String pwd = q.p.getOrDefault("password", q.p.get("pwd")), code = q.p.get("code");
            boolean ok = u != null && (pwd != null && pwd.equalsIgnoreCase(str(u, "pwd"))
                    || code != null && code.equals(str(smsCodes(), phone)));
            if (!ok) throw new Fail(REFUSED, "手机号或密码错误");
            return userVo(u, false);
        });
        on("POST", "/login/v1/verification", q -> {
            String phone = need(q, "phone");
            smsCodes().addProperty(phone, String.format("%04d", (int) (Math.random() * 10000)));
            return phone;
        });
        on("POST", "/login/v1/retrievePwd", q -> {
            String mobile = need(q, "mobile"), code = q.p.get("code"), pwd = q.p.get("newPwd");
            JsonObject u = find(users(), "phone", mobile);
            if (u == null) throw new Fail(REFUSED, "该手机号未注册");
            if (code != null && !code.equals(str(smsCodes(), mobile))) throw new Fail(REFUSED, "验证码错误");
            if (pwd != null) u.addProperty("pwd", pwd);
            return mobile;
        });
        on("GET", "/login/v1/query/withdraw/record", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : users()) for (JsonElement w : arr(e.getAsJsonObject(), "withdrawals")) {
                if (w.getAsJsonObject().get("status").getAsInt() != 1) continue;
                JsonObject r = new JsonObject();
                r.addProperty("headUrl", str(e.getAsJsonObject(), "headurl"));
                r.addProperty("nickName", str(e.getAsJsonObject(), "nickname"));
                r.addProperty("rmb", w.getAsJsonObject().get("rmb").getAsDouble());
                r.addProperty("day", str(w.getAsJsonObject(), "day"));
                rows.add(r);
            }
            rows.sort((a, b) -> str(b, "day").compareTo(str(a, "day")));
            return GSON.toJsonTree(rows.subList(0, Math.min(10, rows.size())));
        });
        on("POST", "/home/data/v1/binding/idCardOrOpenId", q -> {
            JsonObject u = user(q), other = find(users(), "openid", need(q, "account"));
            if (other != null && other != u) throw new Fail(REFUSED, "该微信已绑定其他账号");
            u.addProperty("openid", q.p.get("account"));
            return q.p.get("account");
        });

        // config
        on("GET", "/system/config/app", q -> state.get("appConfig"));
        on("GET", "/system/config/showFullOrInterstitialAd", q -> state.get("dismissAd"));
        on("GET", "/global/maxVideo/redirectInfo", q -> state.get("maxVideoType"));
        on("GET", "/setting/version", q -> {
            JsonElement v = state.get("version");
            int have = num(q, "versionCode", 0);
            if (v == null || !v.isJsonObject() || have >= v.getAsJsonObject().get("versionCode").getAsInt()) return "";
            JsonObject vo = v.getAsJsonObject().deepCopy();
            vo.addProperty("downloadUrl", getBaseUrl() + "/download/app.apk");
            return vo;
        });

        // high tasks (energy) and the diamond exchange
        on("GET", "/guoyuan/new/welfare/list", q -> {
            JsonObject u = user(q), vo = new JsonObject();
            vo.addProperty("maxEnergyNum", state.get("energyMax").getAsInt());
            vo.addProperty("curEnergyNum", u.get("energy").getAsInt());
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(u, "highTasks")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.addProperty("url", str(t, "url").replace("${base}", getBaseUrl()));
                for (String k : new String[]{"award", "awardType", "energyNum"}) t.addProperty(k, t.get(k).getAsString());
                t.addProperty("btnTxt", new String[]{"", "去完成", "领取", "已完成"}[t.get("status").getAsInt()]);
                list.add(t);
            }
            vo.add("list", list);
            return vo;
        });
        on("POST", "/guoyuan/new/welfare/upTaskStatus", q -> {
            JsonObject t = byId(arr(user(q), "highTasks"), need(q, "taskId"), "任务不存在");
            int to = num(q, "taskStatus", 0), now = t.get("status").getAsInt();
            if (to == 2 && now == 1) t.addProperty("status", 2);
            else if (to == 1 && now == 1) t.addProperty("started", true);
            else if (to != 1 && to != 2) throw new Fail(REFUSED, "状态错误");
            return t.get("status");
        });
        on("GET", "/guoyuan/new/welfare/getTaskReward", q -> {
            JsonObject u = user(q), t = byId(arr(u, "highTasks"), need(q, "taskId"), "任务不存在");
            if (t.get("status").getAsInt() != 2) throw new Fail(REFUSED, t.get("status").getAsInt() == 3 ? "奖励已领取" : "任务未完成");
            t.addProperty("status", 3);
            int energy = t.get("energyNum").getAsInt();
            u.addProperty("energy", u.get("energy").getAsInt() + energy);
            bump(u, "highTask");
            return energy;
        });
        on("GET", "/guoyuan/new/welfare/diamond/exchange", q -> {
            JsonObject u = user(q);
            int max = state.get("energyMax").getAsInt();
            if (u.get("energy").getAsInt() < max) throw new Fail(REFUSED, "集满" + max + "个钻石才能兑换");
            if (str(u, "openid").isEmpty()) throw new Fail(NEED_AUTH, "请先授权微信");
            u.addProperty("energy", u.get("energy").getAsInt() - max);
            double rmb = state.getAsJsonObject("zhuan").get("exchangeRmb").getAsDouble();
            return zhuanCredit(u, rmb, "钻石兑换");
        });

        // card red paper (zhuan)
        on("GET", "/guoyuan/dayActivity/cardRedPaper/get", q -> {
            JsonObject u = user(q), z = state.getAsJsonObject("zhuan"), vo = new JsonObject();
            JsonArray cards = new JsonArray();
            for (JsonElement c : arr(u, "cards")) cards.add(card(u, c.getAsJsonObject()));
            vo.add("cardRedPaperDtos", cards);
            vo.addProperty("balance", money(u.get("zhuanBalance").getAsDouble()));
            vo.add("title1", z.get("title1"));
            vo.add("title2", z.get("title2"));
            vo.addProperty("condition", money(z.get("condition").getAsDouble()));
            vo.addProperty("withdrawalStatus", zhuanStatus(u));
            return vo;
        });
        on("GET", "/guoyuan/dayActivity/cardRedPaper/set", q -> {
            JsonObject u = user(q), c = byId(arr(u, "cards"), need(q, "id"), "任务不存在");
            if (card(u, c).get("buttonType").getAsInt() != 1)
                throw new Fail(REFUSED, c.has("claimed") && c.get("claimed").getAsBoolean() ? "奖励已领取" : "任务未完成");
            c.addProperty("claimed", true);
            return zhuanCredit(u, c.get("rmb").getAsDouble(), str(c, "title1"));
        });
        on("GET", "/guoyuan/dayActivity/cardRedPaper/signWithdrawal", q -> {
            JsonObject u = user(q);
            int status = zhuanStatus(u);
            if (status != 1) throw new Fail(REFUSED, status == 2 ? "今日已提现" : "余额不足");
            double cond = state.getAsJsonObject("zhuan").get("condition").getAsDouble();
            u.addProperty("zhuanBalance", round(u.get("zhuanBalance").getAsDouble() - cond));
            u.addProperty("zhuanWithdrawDay", LocalDate.now().toString());
            return money(cond);
        });
        on("GET", "/guoyuan/dayActivity/cardRedPaper/log", q -> {
            JsonObject vo = new JsonObject();
            int size = num(q, "page_size", 10);
            vo.add("list", page(arr(user(q), "zhuanLog"), num(q, "page_no", 0) * size, size));
            return vo;
        });

        // invite
        on("POST", "/guoyuan/invite/vilidate/inviteCode", q -> {
            JsonObject m = master(user(q), need(q, "code"));
            return row("headUrl", str(m, "headurl"), "nickName", str(m, "nickname"));
        });
        on("POST", "/guoyuan/invite/inputInvitationCode", q -> {
            JsonObject u = user(q), m = master(u, need(q, "invitationCode"));
            if (u.get("masterId").getAsInt() > 0) throw new Fail(REFUSED, "已绑定过师傅");
            u.addProperty("masterId", m.get("user_id").getAsInt());
            JsonObject friend = row("name", str(u, "nickname"), "time", now(), "headImg", str(u, "headurl"));
            friend.addProperty("level", 1);
            arr(m, "friends").asList().add(0, friend);
            JsonObject grand = find(users(), "user_id", m.get("masterId").getAsString());
            if (grand != null) {
                JsonObject grandFriend = friend.deepCopy();
                grandFriend.addProperty("level", 2);
                arr(grand, "friends").asList().add(0, grandFriend);
            }
            return m.get("user_id");
        });
        on("GET", "/guoyuan/invite/friendsPage", q -> invitePage(user(q)));
        on("GET", "/guoyuan/invite/friendsList", q -> {
            JsonArray friends = arr(user(q), "friends");
            if (!q.p.containsKey("pageNum") && !q.p.containsKey("pageSize")) return friends;
            int size = num(q, "pageSize", 15);
            return page(friends, (num(q, "pageNum", 1) - 1) * size, size);
        });
        on("GET", "/guoyuan/invite/friendsWithdrawalPage", q -> {
            JsonObject vo = new JsonObject();
            vo.addProperty("currenRmb", money(user(q).get("inviteRmb").getAsDouble()));
            vo.add("configList", state.get("walletOptions"));
            return vo;
        });
        on("POST", "/guoyuan/invite/friendsWithdrawal", q -> {
            JsonObject u = user(q), o = byId(state.getAsJsonArray("walletOptions"), need(q, "id"), "提现档位不存在");
            double rmb = o.get("rmb").getAsDouble(), balance = u.get("inviteRmb").getAsDouble();
            if (balance < rmb) throw new Fail(REFUSED, "余额不足");
            u.addProperty("inviteRmb", round(balance - rmb));
            JsonObject w = row("day", now(), "rmb", str(o, "rmbResult"));
            w.addProperty("status", 1);
            arr(u, "withdrawals").asList().add(0, w);
            return str(o, "rmbResult");
        });
        on("GET", "/guoyuan/invite/withdrawalList", q -> {
            int size = num(q, "pageSize", 15);
            return page(arr(user(q), "withdrawals"), (num(q, "pageNum", 1) - 1) * size, size);
        });
        on("GET", "/guoyuan/payTribute/yield/detail", q -> arr(user(q), "benefits"));

        // gold (water): detail, daily tasks and sign-in, rewards
        on("GET", "/my/page/gold/detail", q -> {
            JsonObject u = user(q), vo = new JsonObject();
            int size = num(q, "pageSize", 15), today = 0;
            for (JsonElement e : arr(u, "goldDetail")) {
                JsonObject d = e.getAsJsonObject();
                if (str(d, "time").startsWith(LocalDate.now().toString()) && d.get("gold").getAsInt() > 0) today += d.get("gold").getAsInt();
            }
            vo.addProperty("currGold", u.get("gold").getAsString());
            vo.addProperty("goldByDay", String.valueOf(today));
            vo.add("detailList", page(arr(u, "goldDetail"), (num(q, "pageNum", 1) - 1) * size, size));
            return vo;
        });
        on("GET", "/guoyuan/daily/task/list", q -> dailyList(user(q)));
        on("POST", "/guoyuan/daily/receive/reward", q -> {
            JsonObject u = user(q), t = byId(arr(u, "dailyTasks"), need(q, "taskId"), "任务不存在");
            int status = dailyStatus(t);
            if (status == 2) throw new Fail(REFUSED, "奖励已领取");
            if (status == 0 && !(t.has("clientCheck") && t.get("clientCheck").getAsBoolean())) throw new Fail(REFUSED, "任务未完成");
            t.addProperty("claimed", true);
            addGold(u, t.get("rewardNum").getAsInt(), str(t, "desc"));
            return t.get("rewardNum");
        });
        on("GET", "/guoyuan/daily/add/video", q -> {
            JsonObject u = user(q);
            u.addProperty("videos", (u.has("videos") ? u.get("videos").getAsInt() : 0) + 1);
            bump(u, "video");
            return u.get("videos");
        });
        on("POST", "/guoyuan/tree/receive/award", q -> addGold(user(q), state.get("treeAward").getAsInt(), "果树奖励"));
        on("POST", "/fast/redpacket/receive/reward", q -> {
            JsonObject u = user(q), packs = state.getAsJsonObject("fastRedpacket");
            String type = need(q, "typeId");
            if (!packs.has(type)) throw new Fail(REFUSED, "红包不存在");
            return redTickets(u, packs.get(type).getAsInt());
        });
        on("POST", "/suspend/redpacket/receive/reward", q -> {
            JsonObject u = user(q), packs = state.getAsJsonObject("suspendRedpackets");
            String id = need(q, "id");
            if (!packs.has(id)) throw new Fail(REFUSED, "红包不存在");
            JsonArray claimed = arr(u, "claimedPackets");
            if (claimed.contains(new JsonPrimitive(id))) throw new Fail(REFUSED, "红包已领取");
            claimed.add(id);
            return redTickets(u, packs.get(id).getAsInt());
        });

        // super gold and the ShanHu window
        on("POST", "/super/gold/windowIsShow", q -> {
            JsonObject vo = state.getAsJsonObject("superGold").deepCopy();
            vo.addProperty("apkUrl", getBaseUrl() + "/download/trial.apk");
            if (LocalDate.now().toString().equals(str(user(q), "superGoldDay"))) vo.addProperty("onoff", "off");
            return vo;
        });
        on("POST", "/super/gold/awardGoldPlus", q -> {
            JsonObject u = user(q), g = state.getAsJsonObject("superGold");
            if (LocalDate.now().toString().equals(str(u, "superGoldDay"))) throw new Fail(REFUSED, "今日奖励已领取");
            int gold = g.get(num(q, "type", 2) == 1 ? "yb" : "sd").getAsInt();
            u.addProperty("superGoldDay", LocalDate.now().toString());
            addGold(u, gold, "超级金币" + ("2".equals(q.p.get("advertiser")) ? "-优量宝" : ""));
            return String.valueOf(gold);
        });
        on("POST", "/super/gold/ifShowShanHuWindow", q -> {
            user(q);
            return state.get("shanhuWindow");
        });
    }

    // ---------------------------------------------------------------- users and sessions

    private JsonArray users() { return state.getAsJsonArray("users"); }

    private JsonObject smsCodes() {
        if (!state.has("smsCodes")) state.add("smsCodes", new JsonObject());
        return state.getAsJsonObject("smsCodes");
    }

    /** The caller's user by header token; unknown or missing token: 10086. */
    private JsonObject user(Req q) {
        JsonElement id = q.token == null ? null : state.getAsJsonObject("sessions").get(q.token);
        JsonObject u = id == null ? null : find(users(), "user_id", id.getAsString());
        if (u == null) throw new Fail(TOKEN_PAST, "登录已过期，请重新登录");
        return u;
    }

    private JsonObject createUser(boolean tourist) {
        int id = state.get("nextUserId").getAsInt();
        state.addProperty("nextUserId", id + 1);
        JsonObject u = row("nickname", (tourist ? "游客" : "用户") + id, "invitationCode", "Q" + id);
        u.addProperty("user_id", id);
        u.addProperty("tourist", tourist);
        u.addProperty("if_first_time", tourist ? -1 : 0);
        ensure(u);
        users().add(u);
        return u;
    }

    /** Fills a user's missing fields and task rows from the seed's templates. */
    private void ensure(JsonObject u) {
        JsonObject t = state.getAsJsonObject("templates");
        for (Map.Entry<String, JsonElement> e : t.getAsJsonObject("userDefaults").entrySet())
            if (!u.has(e.getKey())) u.add(e.getKey(), e.getValue().deepCopy());
        for (String key : new String[]{"highTasks", "dailyTasks", "cards"}) {
            JsonArray merged = new JsonArray(), own = u.has(key) ? u.getAsJsonArray(key) : new JsonArray();
            for (JsonElement e : t.getAsJsonArray(key)) {
                JsonObject m = e.getAsJsonObject().deepCopy(), mine = find(own, "id", m.get("id").getAsString());
                if (mine != null) for (Map.Entry<String, JsonElement> f : mine.entrySet()) m.add(f.getKey(), f.getValue());
                merged.add(m);
            }
            u.add(key, merged);
        }
    }

    private JsonObject userVo(JsonObject u, boolean isNew) {
        String token = UUID.randomUUID().toString().replace("-", "");
        state.getAsJsonObject("sessions").add(token, u.get("user_id"));
        JsonObject v = new JsonObject();
        for (String k : new String[]{"nickname", "headurl", "invitationCode", "appFirstChannel", "planId", "planName", "if_first_time", "tourist"})
            if (u.has(k)) v.add(k, u.get(k));
        v.addProperty("user_id", u.get("user_id").getAsString());
        v.addProperty("userId", u.get("user_id").getAsString());
        v.addProperty("token", token);
        v.addProperty("newUser", isNew ? "1" : "0");
        return v;
    }

    private Object loginWx(Req q) {
        String openid = q.p.get("openid");
        if (openid == null || openid.isEmpty()) throw new Fail(LOGIN_FAIL, "微信授权信息缺失，请重新授权");
        JsonObject u = find(users(), "openid", openid);
        if (u != null && u.has("banned")) throw new Fail(LOGIN_FAIL, str(u, "banned"));
        JsonElement callerId = q.token == null ? null : state.getAsJsonObject("sessions").remove(q.token);
        JsonObject caller = callerId == null ? null : find(users(), "user_id", callerId.getAsString());
        boolean isNew = u == null;
        if (isNew) u = caller != null && caller.get("tourist").getAsBoolean() ? caller : createUser(false);
        u.addProperty("openid", openid);
        u.addProperty("tourist", false);
        if (u.get("if_first_time").getAsInt() < 0) u.addProperty("if_first_time", 0);
        if (q.p.containsKey("unionid")) u.addProperty("unionid", q.p.get("unionid"));
        if (q.p.containsKey("name")) u.addProperty("nickname", q.p.get("name"));
        if (q.p.containsKey("iconurl")) u.addProperty("headurl", q.p.get("iconurl"));
        return userVo(u, isNew);
    }

    /** The user owning an invitation code, refused when unknown or the caller's own. */
    private JsonObject master(JsonObject u, String code) {
        JsonObject m = find(users(), "invitationCode", code);
        if (m == null) throw new Fail(REFUSED, "邀请码不存在");
        if (m == u) throw new Fail(REFUSED, "不能填写自己的邀请码");
        return m;
    }

    private JsonObject invitePage(JsonObject u) {
        double total = 0, disciple = 0, grandson = 0, today = 0;
        for (JsonElement e : arr(u, "benefits")) {
            JsonObject b = e.getAsJsonObject();
            total += b.get("totalYield").getAsDouble();
            disciple += b.get("discipleYield").getAsDouble();
            grandson += b.get("discipleDiscipleYield").getAsDouble();
            if (LocalDate.now().toString().equals(str(b, "date"))) today += b.get("totalYield").getAsDouble();
        }
        JsonObject vo = row("inviteRmb", money(u.get("inviteRmb").getAsDouble()), "inviteRmbTotal", money(total),
                "expectedAnnualIncome", money(today * 365), "todayIncome", money(today),
                "apprenticeContribution", money(disciple), "grandsonContribution", money(grandson));
        int direct = 0;
        JsonArray heads = new JsonArray();
        for (JsonElement e : arr(u, "friends")) {
            if (e.getAsJsonObject().get("level").getAsInt() == 1) direct++;
            if (!str(e.getAsJsonObject(), "headImg").isEmpty() && heads.size() < 6) heads.add(e.getAsJsonObject().get("headImg"));
        }
        vo.addProperty("friendsCount", String.valueOf(direct));
        JsonObject m = find(users(), "user_id", u.get("masterId").getAsString());
        vo.addProperty("masterWorkerUserId", m == null ? 0 : m.get("user_id").getAsInt());
        vo.addProperty("ifShowInviteCode", m == null ? 1 : 0);
        if (m != null) {
            vo.addProperty("masterWorkerName", str(m, "nickname"));
            vo.addProperty("masterWorkerInvitationCode", str(m, "invitationCode"));
            vo.addProperty("masterWorkerHeadImg", str(m, "headurl"));
            vo.addProperty("masterWorkerRmb", money(u.get("masterRmb").getAsDouble()));
        }
        String code = str(u, "invitationCode");
        vo.add("showInvitePage", row("nickName", str(u, "nickname"), "invitationCode", code, "headImg", str(u, "headurl"),
                "arCode", state.getAsJsonObject("appConfig").get("shareUrl").getAsString() + "?inviteCode=" + code));
        vo.add("headImgList", heads);
        return vo;
    }

    // ---------------------------------------------------------------- tasks and balances

    /** The daily list; the first fetch of a day signs the next of 7 days (that day comes back as status 0). */
    private JsonObject dailyList(JsonObject u) {
        JsonArray rewards = state.getAsJsonObject("templates").getAsJsonArray("signRewards");
        int days = u.get("signDays").getAsInt(), signedNow = -1;
        String today = LocalDate.now().toString();
        if (!today.equals(str(u, "lastSignDate"))) {
            if (days >= rewards.size()) days = 0;
            signedNow = days++;
            u.addProperty("signDays", days);
            u.addProperty("lastSignDate", today);
            addGold(u, rewards.get(signedNow).getAsInt(), "第" + days + "天签到");
        }
        JsonArray sign = new JsonArray();
        for (int i = 0; i < rewards.size(); i++) {
            JsonObject s = new JsonObject();
            s.addProperty("status", i == signedNow ? 0 : i < days ? 1 : 2);
            s.addProperty("reward", rewards.get(i).getAsString());
            sign.add(s);
        }
        JsonArray tasks = new JsonArray();
        for (JsonElement e : arr(u, "dailyTasks")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("status", dailyStatus(e.getAsJsonObject()));
            tasks.add(t);
        }
        JsonObject vo = new JsonObject();
        vo.add("signList", sign);
        vo.add("taskList", tasks);
        return vo;
    }

    private static int dailyStatus(JsonObject t) {
        if (t.has("claimed") && t.get("claimed").getAsBoolean()) return 2;
        return t.get("currentNum").getAsInt() >= t.get("conditionNum").getAsInt() ? 1 : 0;
    }

    /** Counts one event (video, highTask) on the daily tasks and cards that track it. */
    private static void bump(JsonObject u, String counter) {
        for (JsonElement e : arr(u, "dailyTasks")) {
            JsonObject t = e.getAsJsonObject();
            if (counter.equals(str(t, "counter")))
                t.addProperty("currentNum", Math.min(t.get("currentNum").getAsInt() + 1, t.get("conditionNum").getAsInt()));
        }
        for (JsonElement e : arr(u, "cards")) {
            JsonObject c = e.getAsJsonObject();
            if (counter.equals(str(c, "counter")))
                c.addProperty("finshCount", Math.min(c.get("finshCount").getAsInt() + 1, c.get("taskCount").getAsInt()));
        }
    }

    /** A card as the screen reads it; type 3 shows the energy towards the exchange. */
    private JsonObject card(JsonObject u, JsonObject c) {
        JsonObject vo = c.deepCopy();
        if (vo.get("type").getAsInt() == 3) {
            vo.add("taskCount", state.get("energyMax"));
            vo.addProperty("finshCount", Math.min(u.get("energy").getAsInt(), state.get("energyMax").getAsInt()));
        }
        int count = vo.get("taskCount").getAsInt(), type;
        if (c.has("claimed") && c.get("claimed").getAsBoolean() && vo.get("type").getAsInt() != 3) type = 2;
        else type = count > 0 && vo.get("finshCount").getAsInt() >= count ? 1 : 0;
        vo.addProperty("buttonType", type);
        vo.addProperty("buttonText", new String[]{"去完成", "领取", "已领取"}[type]);
        return vo;
    }

    private int zhuanStatus(JsonObject u) {
        if (LocalDate.now().toString().equals(str(u, "zhuanWithdrawDay"))) return 2;
        return u.get("zhuanBalance").getAsDouble() >= state.getAsJsonObject("zhuan").get("condition").getAsDouble() ? 1 : 0;
    }

    private static String zhuanCredit(JsonObject u, double rmb, String text) {
        u.addProperty("zhuanBalance", round(u.get("zhuanBalance").getAsDouble() + rmb));
        arr(u, "zhuanLog").asList().add(0, row("text", text, "time", now(), "rmbStr", money(rmb)));
        return money(rmb);
    }

    private static int addGold(JsonObject u, int gold, String reason) {
        u.addProperty("gold", u.get("gold").getAsInt() + gold);
        JsonObject d = row("reason", reason, "time", now());
        d.addProperty("gold", gold);
        arr(u, "goldDetail").asList().add(0, d);
        return gold;
    }

    private static String redTickets(JsonObject u, int count) {
        u.addProperty("redTickets", u.get("redTickets").getAsInt() + count);
        return String.valueOf(count);
    }

    private JsonObject sdkInit(String body) {
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(body);
        } catch (JsonParseException e) {
            parsed = null;
        }
        JsonObject in = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        JsonObject sdk = state.getAsJsonObject("articleSdk");
        JsonObject out = new JsonObject();
        boolean ok = str(in, "appid").equals(str(sdk, "appid")) && str(in, "appkey").equals(str(sdk, "appkey"));
        if (!ok || str(in, "userid").isEmpty()) {
            out.addProperty("ret_code", "1");
            out.addProperty("msg_desc", ok ? "userid为空" : "appid或appkey错误");
            return out;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sdk.getAsJsonObject("users").addProperty(str(in, "userid"), token);
        out.addProperty("ret_code", "0");
        out.addProperty("msg_desc", "success");
        out.addProperty("userid", str(in, "userid"));
        out.addProperty("token", token);
        return out;
    }

    // ---------------------------------------------------------------- helpers

    private static String need(Req q, String key) {
        String v = q.p.get(key);
        if (v == null || v.isEmpty()) throw new Fail(REFUSED, "缺少参数" + key);
        return v;
    }

    private static int num(Req q, String key, int def) {
        try {
            return q.p.containsKey(key) ? Integer.parseInt(q.p.get(key)) : def;
        } catch (NumberFormatException e) {
            throw new Fail(REFUSED, "参数错误" + key);
        }
    }

    private static JsonArray arr(JsonObject o, String key) { return o.getAsJsonArray(key); }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : a) if (value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject byId(JsonArray a, String id, String missing) {
        JsonObject o = find(a, "id", id);
        if (o == null) throw new Fail(REFUSED, missing);
        return o;
    }

    private static JsonArray page(JsonArray a, int from, int size) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(a.size(), from + size); i++) out.add(a.get(i));
        return out;
    }

    private static JsonObject row(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")); }

    private static double round(double v) { return Math.round(v * 100) / 100.0; }

    private static String money(double v) { return String.format(Locale.US, "%.2f", v); }
}
