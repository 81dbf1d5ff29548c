// Stand-in for the app's backend API server, which cannot be had here: the token endpoint and every
// "group/action" call of the app's DAOs, spoken as XAuthorization, XParamsBuild, XSecret and
// XHttpClientManager speak it, plus the ad slots PlistaUtils reads, an upload file store and the web
// pages the app opens. All state lives in memory; the catalogue comes from catalogue.json beside this file.
package com.callemex.wkdy.stub;

import android.util.Base64;

import com.jalnonix.app.http.XSecret;
import com.jalnonix.util.XMD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    static final String LOGIN = "uid nickname icon is_check_phone phone usertype rc_token";
    static final String INFO = "uid nickname icon usertype balance phone city wechat_friend attention fans signvar gender birthday age"
            + " constellatory hobby profession reg_time rc_token gd_token is_attention isblack is_check_phone is_all wechat_id sina_id tencent_id";
    static final String REL = "uid nickname usertype icon fans attention signvar wechat_friend constellatory age";
    static final String ART = "fid title subject selfurl covers integral tags publishtime show_style pv uv comment_count like_count"
            + " is_cream is_original is_packet packets_id user";
    static final String FILM = "fid mid title subject selfurl covers show_style tags integral publishtime pv uv like_count comment_count"
            + " fav is_packet packets_id";
    static final String MFILM = "fid title subject selfurl tags show_style pv uv integral comment_count like_count publishtime is_packets"
            + " packets_id covers publishby";
    static final String HFILM = "fid title description url tags pv uv comment_count like_count fav is_cream is_original updatedtime"
            + " is_packet packets_id covers integral user";
    static final String MOVIE = "mid name poster cover description director cast star timeline country tags like_count seed_count"
            + " comment_count up_date is_show islike isseed is_ticket video:cover,url";
    static final String ORDER = "oid order_no seat_count cid cname hid hname movie_type movie_name language poster order_amount order_time"
            + " days week show_begin seat_info amount pay_amount pay_method pay_status valid_code integral integral_money start_time";
    static final String PUB = "publisher:uid,nickname,age,constellatory,icon";
    static final String[] KIND = {"article", "film", "movie"}, BIND = {"tencent_id", "wechat_id", "sina_id"};

    /** A logic failure: answered as {code, msg} for the app to show. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }
    interface Action { Object run(Req r) throws Exception; }
    interface F<T> { Object f(T t) throws Exception; }

    /** One API call: its params, its form fields, and the user whose session it carries (or null). */
    final class Req {
        final JSONObject p; final Map<String, String> f; final Long me; final String client;
        Req(JSONObject p, Map<String, String> f, Long me) { this.p = p; this.f = f; this.me = me; client = f.getOrDefault("uuid", ""); }
        long uid() { if (me == null) throw new Fail(313, "登录已失效，请重新登录"); return me; }
        String s(String k) { return p.has(k) ? p.optString(k) : ""; }
        long l(String k) { return p.optLong(k); }
        int i(String k) { return p.optInt(k); }
        String viewer() { return me != null ? "u" + me : "c" + client; }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String base;
    private final Random rnd = new Random();
    private JSONObject app;
    private final Map<String, List<JSONObject>> lists = new HashMap<>();
    private final Map<String, Map<Long, JSONObject>> db = new HashMap<>();
    private final Map<String, Long> seq = new HashMap<>();
    private final Map<String, Set<String>> sets = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private final Map<String, String> followedAt = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String[]> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Action> actions = new HashMap<>();

    private ApiServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        load();
        routes();
        http.createContext("/", x -> { try { serve(x); } finally { x.close(); } });
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1 at the given port (0 picks a free one). */
    public static ApiServer start(int port) throws Exception { return new ApiServer(port); }
    public int getPort() { return http.getAddress().getPort(); }
    /** The value for the app's "wkdy.server" setting. */
    public String url() { return base; }
    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** Test hook: the last verification code sent to a phone, or null. */
    public synchronized String lastCode(String phone) { return lastCodes.get(phone); }
    /** Test hook: the stored records of a table (users, order, tryst, part, comment, share, sign, ledger, message, feedback, report...). */
    public synchronized List<JSONObject> records(String table) { return new ArrayList<>(t(table).values()); }

    public static void main(String[] args) throws Exception {
        System.out.println("API stand-in at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange x) throws IOException {
        byte[] in = x.getRequestBody().readAllBytes(), out;
        String path = x.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        Map<String, String> q = form(x.getRequestURI().getRawQuery());
        int status = 200;
        try {
            synchronized (this) {
                if (path.equals("/token")) out = utf(token(form(new String(in, UTF_8))));
                else if (path.startsWith("/api/")) out = utf(api(path.substring(5), form(new String(in, UTF_8))));
                else if (path.equals("/upload")) {
                    Map<String, byte[]> parts = multipart(x.getRequestHeaders().getFirst("Content-Type"), in);
                    byte[] file = parts.getOrDefault("file", in);
                    String k = (parts.containsKey("save-key") ? new String(parts.get("save-key"), UTF_8) : q.getOrDefault("save-key", "")).replaceFirst("^/+", "");
                    if (k.isEmpty() || file.length == 0) { status = 400; out = utf(o("code", 400, "message", "save-key and file are required")); }
                    else { files.put(k, file); out = utf(o("code", 200, "message", "ok", "url", "/" + k)); }
                } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                    out = files.get(path.substring(7));
                    type = "application/octet-stream";
                } else if (path.equals("/ads/info")) {
                    List<JSONObject> l = filter(list("plista"), a -> a.optString("slot").equals(q.get("slot")));
                    int n = (int) Math.max(1, num(q.getOrDefault("count", "" + l.size()))), from = (int) Math.max(0, num(q.getOrDefault("page", "1")) - 1) * n;
                    l = l.subList(Math.min(from, l.size()), Math.min(from + n, l.size()));
                    out = l.isEmpty() ? new byte[0] : utf(arr(l, a -> put(pick(a, "title brand img text type url tracking_url status"),
                            "imptrackers", base + "/ads/imp?id=" + id(a))));
                } else if (path.equals("/ads/video")) {
                    List<JSONObject> v = filter(list("video_ad"), a -> a.optString("slot").equals(q.get("slot")));
                    out = v.isEmpty() ? new byte[0] : utf(pick(v.get(0), "title brand img mp4 click_url width height"));
                } else if (path.equals("/ads/imp")) {
                    inc("ad/imp/" + q.get("id"));
                    out = utf(o());
                } else if (path.startsWith("/page/")) {
                    out = page(path.substring(6), q, q.getOrDefault("v", x.getRemoteAddress().getAddress().getHostAddress()
                            + x.getRequestHeaders().getFirst("User-Agent")));
                    type = "text/html; charset=utf-8";
                } else { status = 404; out = utf(o("code", 404, "msg", "not found")); }
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        x.getResponseBody().write(out);
    }

    private JSONObject token(Map<String, String> f) {
        String appid = f.getOrDefault("appid", ""), secret = f.getOrDefault("secret", "");
        if (appid.isEmpty() || secret.isEmpty() || f.getOrDefault("clientid", "").isEmpty()) return o("code", 202, "msg", "参数错误");
        if (!appid.equals(app.optString("appid"))) return o("code", 102, "msg", "appid错误");
        if (!secret.equals(app.optString("secret"))) return o("code", 103, "msg", "appid与secret不匹配");
        String t = hex(16);
        long sec = app.optLong("token_seconds", 7200);
        tokens.put(t, System.currentTimeMillis() + sec * 1000);
        return o("code", 200, "msg", "", "data", o("token", t, "expires", sec, "api_url", base + "/api/"));
    }

    private JSONObject api(String action, Map<String, String> f) {
        String tk = f.getOrDefault("token", "");
        Long due = tokens.get(tk);
        if (due == null) return o("code", 104, "msg", "token不存在");
        if (due < System.currentTimeMillis()) { tokens.remove(tk); return o("code", 105, "msg", "token已过期"); }
        Action a = actions.get(action);
        if (a == null) return o("code", 404, "msg", "接口不存在: " + action);
        boolean enc = "1".equals(f.get("encrypt"));
        JSONObject params;
        try {
            String d = f.getOrDefault("data", "");
            Object p = new JSONObject(enc ? open(d, tk) : d).opt("params");
            params = p instanceof JSONObject ? (JSONObject) p : new JSONObject();
        } catch (Exception e) {
            return o("code", 202, "msg", "参数错误");
        }
        try {
            String s = ascii(a.run(new Req(params, f, session(f))).toString());
            return o("code", 200, "msg", "", "data", enc ? XSecret.encrypt(s, tk) : s);
        } catch (Fail e) {
            return o("code", e.code, "msg", e.getMessage());
        } catch (Exception e) {
            return o("code", 500, "msg", "服务器错误: " + e);
        }
    }

    /**
     * A request's data, encrypted by XSecret.encrypt: XSecret.desrypt's steps without its closing "\"[" / "]\"" rewrite,
     * which is meant for the app's side of replies and would break params whose text starts with "[" or ends with "]".
     */
    static String open(String data, String token) {
        String key = XMD5.Md5(token), even = "", odd = "";
        for (int i = 0; i < key.length(); i++) if (i % 2 == 0) even += key.charAt(i); else odd += key.charAt(i);
        String txt = new String(Base64.decode(data, Base64.DEFAULT)).replace(even, "").replace(odd, "");
        return new String(Base64.decode(txt, Base64.DEFAULT));
    }

    /** The logged-in user of this client when the form's uid (and sid, when sent) match its session. */
    private Long session(Map<String, String> f) {
        String[] s = sessions.get(f.getOrDefault("uuid", ""));
        String uid = f.getOrDefault("uid", ""), sid = f.getOrDefault("sid", "");
        if (s == null || !s[0].equals(uid) || !(sid.isEmpty() || sid.equals(s[1]))) return null;
        return t("users").containsKey(Long.valueOf(uid)) ? Long.valueOf(uid) : null;
    }

    private byte[] page(String kind, Map<String, String> q, String visitor) {
        String title = "", text = "";
        JSONObject x = null;
        if (kind.equals("share") && t("share").containsKey(num(q.get("gid")))) {
            JSONObject s = t("share").get(num(q.get("gid")));
            visit(s, visitor);
            x = t("packet").get(s.optLong("pid"));
        } else if (kind.equals("article") || kind.equals("film")) x = t(kind).get(num(q.get("id")));
        else if (kind.equals("packet")) x = t("packet").get(num(q.get("pid")));
        else if (kind.equals("flex")) x = t("flex").get(num(q.get("fid")));
        if (x != null) { title = x.optString("title"); text = x.optString(x.has("description") ? "description" : "content"); }
        return ("<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title)
                + "</h1><p>" + esc(text) + "</p></body></html>").getBytes(UTF_8);
    }

    // ---------------------------------------------------------------- actions

    private void on(String name, Action a) { actions.put(name, a); }

    private void routes() {
        // accounts and verification codes
        on("vCode/rvcode", r -> sendCode(r, "reg"));
        on("vCode/bvcode", r -> sendCode(r, "bind"));
        on("vCode/fvcode", r -> sendCode(r, "forget"));
        on("user/reg", r -> {
            String ph = r.s("phone");
            if (byPhone(ph) != null) throw fail("该手机号已注册");
            checkCode("reg", ph, r.s("vcode"));
            if (r.s("pwd").isEmpty()) throw fail("请输入密码");
            JSONObject u = add("users", user0(o("phone", ph, "pwd", r.s("pwd"), "is_check_phone", 1, "come_from", r.s("come_from"),
                    "nickname", "用户" + ph.substring(ph.length() - 4))));
            message(id(u), "欢迎加入", "注册成功，去看看附近的约会吧", "", "", 9);
            return login(r, u);
        });
        on("user/login", r -> {
            JSONObject u = byPhone(r.s("phone"));
            if (u == null || u.optString("pwd").isEmpty() || !u.optString("pwd").equalsIgnoreCase(r.s("pwd"))) throw fail("手机号或密码错误");
            return login(r, u);
        });
        on("user/logint", r -> {
            String key = BIND[r.i("type")], tid = r.s("tid");
            if (tid.isEmpty()) throw fail("第三方登录失败");
            JSONObject u = find("users", x -> tid.equals(x.optString(key)));
            boolean isNew = u == null;
            if (isNew) u = add("users", user0(o(key, tid, "nickname", r.s("nickname"), "icon", "n".equals(r.s("icon")) ? "" : r.s("icon"),
                    "come_from", r.s("come_from"))));
            return put(login(r, u), "isnew", isNew ? 1 : 0);
        });
        on("user/bindother", r -> {
            long me = r.uid();
            String key = BIND[r.i("type")], tid = r.s("tid");
            JSONObject other = find("users", x -> tid.equals(x.optString(key)));
            if (tid.isEmpty() || other != null && id(other) != me) throw fail("该账号已绑定其他用户");
            put(rec("users", me), key, tid);
            return o();
        });
        on("user/bindphone", r -> {
            long me = r.uid();
            String ph = r.s("phone");
            JSONObject other = byPhone(ph);
            if (other != null && id(other) != me) throw fail("该手机号已被其他账号绑定");
            checkCode("bind", ph, r.s("vcode"));
            put(rec("users", me), "phone", ph, "is_check_phone", 1);
            return pick(user(me, null), LOGIN);
        });
        on("user/info", r -> pick(user(r.l("uid"), r.p.has("view_uid") ? Long.valueOf(r.l("view_uid")) : r.me), INFO));
        on("user/modify", r -> {
            JSONObject u = rec("users", r.uid());
            for (String k : "nickname icon city phone signvar gender birthday hobby profession".split(" "))
                if (r.p.has(k)) put(u, k, r.p.opt(k));
            return o();
        });
        on("user/fcvcode", r -> {
            checkCode("forget", r.s("phone"), r.s("vcode"));
            codes.put("reset:" + r.s("phone"), "1");
            return o();
        });
        on("user/resetpwd", r -> {
            JSONObject u = byPhone(r.s("phone"));
            if (u == null || codes.remove("reset:" + r.s("phone")) == null) throw fail("请先验证手机号");
            put(u, "pwd", r.s("pwd"));
            return o();
        });
        on("user/modifypwd", r -> {
            JSONObject u = rec("users", r.uid());
            if (!u.optString("pwd").equalsIgnoreCase(r.s("oldpwd"))) throw fail("原密码错误");
            put(u, "pwd", r.s("pwd"));
            return o();
        });
        on("user/attention", r -> {
            long me = r.uid(), to = id(rec("users", r.l("user_id")));
            if (me == to) throw fail("不能关注自己");
            if (set("black/" + to).contains("" + me)) throw fail("对方已将你拉黑");
            if (!set("follow/" + me).add("" + to)) throw fail("已经关注过了");
            set("fans/" + to).add("" + me);
            followedAt.put(me + ">" + to, now());
            message(to, "新的关注", nick(me) + " 关注了你", rec("users", me).optString("icon"), "" + me, 2);
            return o();
        });
        on("user/cattention", r -> {
            long me = r.uid(), to = r.l("user_id");
            if (!set("follow/" + me).remove("" + to)) throw fail("尚未关注该用户");
            set("fans/" + to).remove("" + me);
            return o();
        });
        on("user/attentionlist", r -> relations(r, r.l("uid"), "follow/", REL + " isfriend createdtime"));
        on("user/fanslist", r -> relations(r, r.l("uid"), "fans/", REL + " isfriend createdtime"));
        on("user/blacklist", r -> relations(r, r.uid(), "black/", REL));
        on("user/addblack", r -> {
            long me = r.uid(), b = id(rec("users", r.l("black_id")));
            if (me == b) throw fail("不能拉黑自己");
            if (!set("black/" + me).add("" + b)) throw fail("已在黑名单中");
            set("follow/" + me).remove("" + b); set("fans/" + b).remove("" + me);
            set("follow/" + b).remove("" + me); set("fans/" + me).remove("" + b);
            return o();
        });
        on("user/delblack", r -> {
            if (!set("black/" + r.uid()).remove("" + r.l("black_id"))) throw fail("该用户不在黑名单中");
            return o();
        });
        on("user/message", r -> {
            long me = r.uid();
            return page(r, newest(all("message", m -> m.optLong("uid") == me), null),
                    m -> put(pick(m, "title simple_msg cover params jump_type updatedtime"), "mid", id(m)));
        });
        on("user/info_by_uids", r -> {
            JSONArray a = new JSONArray();
            for (String s : split(r.s("uids"))) if (t("users").containsKey(num(s))) a.put(pick(user(num(s), null), "uid nickname icon"));
            return a;
        });
        on("tool/feedback", r -> {
            if (r.s("content").trim().isEmpty()) throw fail("请输入反馈内容");
            add("feedback", o("uid", r.me == null ? 0 : r.me, "content", r.s("content"), "phonetype", r.s("phonetype"),
                    "apptype", r.i("apptype"), "osversion", r.s("osversion"), "time", now()));
            return o();
        });
        on("tool/update", r -> {
            JSONObject v = app.getJSONObject("version");
            return v.optInt("code") > r.i("vs") ? put(pick(v, "description downurl vername"), "vercode", 701) : o("vercode", 700);
        });
        on("info/revenue_list", r -> ledger(r, 1));
        on("info/pay_list", r -> ledger(r, 0));

        // articles and film reviews, their counters and marks
        for (String k : new String[]{"article", "film"}) {
            String idk = k.equals("article") ? "aid" : "fid";
            on(k + "/census", r -> census(r, k, rec(k, r.l(idk))));
            on(k + "/view", r -> {
                JSONObject a = rec(k, r.l(idk));
                inc(k + "/pv/" + id(a));
                set(k + "/uv/" + id(a)).add(r.viewer());
                return put(pick(a, "title covers subject"), idk, id(a), "url", url(k, a));
            });
            on(k + "/like", r -> mark(r, k + "/like/", id(rec(k, r.l(idk))), true, "已经赞过了"));
            on(k + "/fav", r -> mark(r, k + "/fav/", id(rec(k, r.l(idk))), true, "已经收藏过了"));
            on(k + "/cancelfav", r -> mark(r, k + "/fav/", r.l(idk), false, "尚未收藏"));
            on(k + "/report", r -> report(r, k, id(rec(k, r.l(idk)))));
        }
        on("home/article", r -> page(r, posts(r, "article"), a -> pick(post("article", a), ART)));
        on("film/list", r -> page(r, posts(r, "film"), a -> pick(post("film", a), FILM + " publishby")));
        on("film/user_films", r -> page(r, newest(all("film", a -> a.optLong("uid") == r.l("uid")), "publishtime"),
                a -> pick(post("film", a), FILM)));
        on("movie/films", r -> page(r, newest(all("film", a -> a.optLong("mid") == r.l("mid")), "publishtime"),
                a -> pick(post("film", a), MFILM)));

        // home page
        on("home/ad", r -> arr(list("ad"), a -> pick(a, "aid from_id params picurl title type")));
        on("home/recommand", r -> arr(all("packet", p -> p.optInt("recommand") == 1 && !passed(p.optString("enddate"))), p -> {
            JSONObject v = packet(p, null);
            return put(pick(v, "title cover uv pv"), "obj_type", 2, "obj_id", id(p), "obj_url", v.optString("url"),
                    "share_count", cnt("packet/share/" + id(p)));
        }));
        on("home/original", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (int i = 0; i < 2; i++) for (JSONObject a : all(KIND[i], x -> x.optInt("is_original") == 1))
                l.add(put(pick(post(KIND[i], a), "title integral uv pv user"), "description", a.optString("subject"),
                        "cover", a.optString("covers").split(",")[0], "obj_type", i, "obj_id", id(a), "obj_url", url(KIND[i], a),
                        "share_count", cnt(KIND[i] + "/share/" + id(a)), "createdtime", a.optString("publishtime")));
            return arr(newest(l, "createdtime"), x -> x);
        });
        on("home/hfilms", r -> {
            String city = r.f.getOrDefault("city_name", "");
            JSONObject out = o("films", arr(newest(all("film", a -> a.optInt("is_cream") == 1), "publishtime"), a -> pick(post("film", a), HFILM)));
            List<JSONObject> open = newest(all("tryst", t -> t.optInt("status") == 0 && !passed(t.optString("seedate"))
                    && (city.isEmpty() || city.equals(t.optString("city")))), "uptime");
            if (!open.isEmpty()) {
                Set<Long> us = new LinkedHashSet<>();
                for (JSONObject t : open) { us.add(t.optLong("uid")); for (JSONObject d : parts(id(t))) us.add(d.optLong("uid")); }
                JSONArray ul = new JSONArray();
                for (long u : us) if (ul.length() < 4) ul.put(pick(user(u, null), "uid nickname icon"));
                put(out, "movie", o("count", us.size(), "cover", rec("movie", open.get(0).optLong("mid")).optString("cover"), "ulist", ul));
            }
            return out;
        });

        // movies
        on("movie/list", r -> page(r, all("movie", m -> m.optString("name").contains(r.s("words"))), m -> pick(movie(m, null), "mid name poster is_show")));
        on("movie/recommand", r -> {
            List<JSONObject> l = all("movie", m -> m.optInt("is_show") == 1);
            l.sort(Comparator.comparingInt(m -> -(set("movie/like/" + id(m)).size() + set("movie/seed/" + id(m)).size())));
            return arr(l, m -> pick(movie(m, null), "mid name poster"));
        });
        on("movie/detail", r -> pick(movie(rec("movie", r.l("mid")), r.me), MOVIE));
        on("movie/like", r -> mark(r, "movie/like/", id(rec("movie", r.l("mid"))), true, "已经赞过了"));
        on("movie/seed", r -> mark(r, "movie/seed/", id(rec("movie", r.l("mid"))), true, "已经标记想看了"));

        // comments: type 0 article, 1 film review, 2 movie
        on("comment/list", r -> page(r, newest(comments(r.i("type"), r.l("id"), 0), null), c -> {
            JSONObject v = comment(c, r.me);
            if (r.i("type") != 2) v.remove("liked");
            return v;
        }));
        on("comment/replylist", r -> page(r, comments(r.i("type"), r.l("id"), r.l("reply_id")), c -> comment(c, r.me)));
        on("comment/detail", r -> comment(rec("comment", r.l("reply_id")), r.me));
        on("comment/add", r -> addComment(r, 0));
        on("comment/addreply", r -> addComment(r, id(rec("comment", r.l("reply_id")))));
        on("comment/like", r -> mark(r, "comment/like/", id(rec("comment", r.l("reply_id"))), true, "已经赞过了"));
        on("comment/del", r -> delComment(r, r.l("reply_id")));
        on("comment/delsub", r -> delComment(r, r.l("reply_id")));
        on("comment/report", r -> report(r, "comment", id(rec("comment", r.l("reply_id")))));

        // catalogue lists
        on("sys/works", r -> arr(list("work"), x -> pick(x, "wid name")));
        on("sys/hobby", r -> arr(list("hobby"), x -> pick(x, "wid name")));
        on("sys/movietag", r -> arr(list("movietag"), x -> pick(x, "wid name")));
        on("sys/report", r -> arr(list("report"), x -> pick(x, "wid name")));
        on("sys/ctags", r -> arr(list("ctag"), x -> pick(x, "tid name")));
        on("sys/citys", r -> arr(byCode(list("city")), x -> pick(x, "cid code name isopen")));
        on("sys/cityandhot", r -> o("hotlist", arr(filter(list("city"), x -> x.optInt("hot") == 1), x -> pick(x, "cid code name isopen")),
                "list", arr(byCode(list("city")), x -> pick(x, "cid code name isopen"))));
        on("sys/dists", r -> arr(filter(list("dist"), x -> x.optString("city").equals(r.s("city_name"))), x -> pick(x, "cid code name")));
        on("sys/showfilms", r -> arr(all("movie", m -> m.optInt("is_show") == 1), m -> put(pick(movie(m, null), "wid name description cover poster"),
                "beingshow", all("plan", p -> p.optLong("mid") == id(m) && future(p) && inCity(p.optLong("cid"), r.s("city_name"))).isEmpty() ? 0 : 1)));
        on("sys/beshow", r -> arr(all("movie", m -> m.optInt("is_show") == 0), m -> pick(movie(m, null), "wid name description cover poster")));
        on("rend/cinema", r -> {
            List<JSONObject> l = all("cinema", c -> inCity(id(c), r.s("city_name")));
            List<JSONObject> showing = filter(l, c -> !all("plan", p -> p.optLong("cid") == id(c) && p.optLong("mid") == r.l("mid")).isEmpty());
            return arr(r.p.has("mid") && !showing.isEmpty() ? showing : l, c -> pick(c, "name addr lng lat opentime").put("cid", id(c)));
        });

        // tickets: type is the day (0 today, 1 tomorrow, 2 the day after)
        on("ticket/cinma", r -> cinemas(r, false));
        on("ticket/cinmaNearby", r -> cinemas(r, true));
        on("ticket/cinemainfo", r -> arr(split(r.s("cids")), c -> o("cid", c, "info", info(r.l("mid"), num(c)))));
        on("ticket/hall", r -> {
            List<JSONObject> l = plans(r.l("mid"), r.l("cid"), r.i("type"));
            l.sort(Comparator.comparing(p -> p.optString("date") + p.optString("begin")));
            return arr(l, this::plan);
        });
        on("ticket/seat", r -> {
            JSONObject p = rec("plan", num(r.s("pid"))), h = rec("hall", p.optLong("hid"));
            Set<String> sold = sold(id(p));
            JSONArray a = new JSONArray(), rows = h.getJSONArray("seats");
            for (int i = 1; i <= rows.length(); i++) for (int j = 1; j <= rows.getString(i - 1).length(); j++) {
                long sid = id(h) * 10000 + i * 100 + j;
                int kind = "_ov".indexOf(rows.getString(i - 1).charAt(j - 1));
                a.put(o("seat_id", sid, "hall_name", h.optString("name"), "seat_area_id", "" + id(h), "seat_row", i, "seat_col", j,
                        "graph_row", i, "graph_col", j, "seat_type", kind, "seat_flat", kind == 0 ? 1 : 0, "is_sale", sold.contains("" + sid) ? 1 : 0));
            }
            return a;
        });
        on("ticket/order", r -> {
            long me = r.uid();
            JSONObject p = rec("plan", num(r.s("pid"))), h = rec("hall", p.optLong("hid"));
            if (!future(p)) throw fail("该场次已停止售票");
            List<String> ids = split(r.s("sids")), info = new ArrayList<>();
            if (ids.isEmpty()) throw fail("请至少选择一个座位");
            Set<String> sold = sold(id(p));
            JSONArray rows = h.getJSONArray("seats");
            for (String s : ids) {
                long v = num(s);
                int row = (int) (v % 10000 / 100), col = (int) (v % 100);
                if (v / 10000 != id(h) || row < 1 || row > rows.length() || col < 1 || col > rows.getString(row - 1).length()
                        || rows.getString(row - 1).charAt(col - 1) == '_') throw fail("座位不存在");
                if (sold.contains(s)) throw fail("座位已被占用，请重新选择");
                info.add(row + "排" + col + "座");
            }
            double price = p.optDouble("price"), fee = app.optDouble("service_fee");
            JSONObject d = add("order", o("uid", me, "pid", id(p), "seats", String.join(",", ids), "seat_info", String.join(",", info),
                    "seat_count", ids.size(), "mobile", r.s("mobile"), "price", price, "service_fee", fee, "money", ids.size() * (price + fee),
                    "integral", 0, "pay_method", 0, "pay_status", 0, "pay_amount", 0.0, "valid_code", "", "order_time", now(), "deleted", 0));
            put(d, "order_no", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + id(d));
            return o("orderno", d.optString("order_no"));
        });
        on("ticket/orderinfo", r -> pick(order(mine(r, byNo(r.s("order_no")))), "oid start_time seat_info days week show_begin price exchange"
                + " movie_type language service_fee hid hname money balance phone mid mname cid cname"));
        on("ticket/advanced", r -> {
            JSONObject d = unpaid(mine(r, byNo(r.s("order_no"))));
            checkIntegral(d, r.i("integral"));
            put(d, "pay_method", r.i("pay_method"), "mobile", r.s("mobile"), "integral", r.i("integral"));
            return o();
        });
        on("ticket/paysuccess", r -> {
            JSONObject d = unpaid(mine(r, byNo(r.s("order_no"))));
            int in = r.i("integral");
            checkIntegral(d, in);
            put(d, "pay_status", 1, "pay_method", r.i("pay_method"), "mobile", r.s("mobile"), "integral", in, "pay_socode", r.s("pay_socode"),
                    "pay_amount", d.optDouble("money") - in / app.optDouble("exchange"), "valid_code", digits(10));
            if (in > 0) credit(d.optLong("uid"), -in, "购票抵扣", "order");
            message(d.optLong("uid"), "购票成功", "取票码 " + d.optString("valid_code"), "", "", 9);
            return o("orderno", d.optString("order_no"));
        });
        on("ticket/cancel", r -> {
            put(unpaid(mine(r, byNo(r.s("order_no")))), "pay_status", 2);
            return o();
        });
        on("ticket/delorder", r -> {
            JSONObject d = mine(r, t("order").get(r.l("oid")));
            put(d, "pay_status", d.optInt("pay_status") == 0 ? 2 : d.optInt("pay_status"), "deleted", 1);
            return o();
        });
        on("info/orders", r -> {
            long me = r.uid();
            return page(r, newest(all("order", d -> d.optLong("uid") == me && d.optInt("deleted") == 0 && d.optInt("pay_status") != 2), null), d -> pick(order(d), ORDER));
        });
        on("ticket/orderdetail", r -> pick(order(mine(r, t("order").get(r.l("oid")))), ORDER + " lng lat drive_route caddr"));

        // trysts (dates) and their sign-ups ("parts")
        String tl = "tid signvar obj_type fee_type partin seedate pv distence uptime tags cinema:cid,cname movie:mid,name,cover"
                + " publisher:uid,nickname,icon,gender,constellatory,age";
        String tmy = "movie:mid,poster,name cinema:cid,name " + PUB + " part_user:uid,nickname,age,constellatory,icon";
        String tbase = "tid signvar fee_type obj_type partin status ispass seedate seetime";
        on("rend/list", r -> page(r, newest(all("tryst", t -> !passed(t.optString("seedate"))
                && (r.s("city").isEmpty() || t.optString("city").equals(r.s("city")))
                && (!r.p.has("feetype") || t.optInt("fee_type") == r.i("feetype")) && (!r.p.has("objtype") || t.optInt("obj_type") == r.i("objtype"))
                && (t.optString("signvar") + t.optString("tags") + rec("movie", t.optLong("mid")).optString("name")
                + rec("cinema", t.optLong("cid")).optString("name")).contains(r.s("keywords"))), "uptime"), t -> pick(tryst(t, r), tl)));
        on("rend/detail", r -> {
            JSONObject t = rec("tryst", r.l("tid"));
            if (r.i("ispv") == 1) inc("tryst/pv/" + id(t));
            return pick(tryst(t, r), "tid partin is_partin signvar obj_type fee_type seedate status tags pv endtime distence uptime"
                    + " movie:mid,name,cover publisher:uid,nickname,icon,gender,constellatory,age,signvar,hobby cinema:cid,cname,addr,lng,lat"
                    + " partin_user:uid,nickname,icon,gender");
        });
        on("rend/publish", r -> {
            long me = r.uid();
            checkProfile(me);
            return o("tid", id(add("tryst", put(trystFields(r, o()), "uid", me, "status", 0, "mate", 0, "uptime", now()))));
        });
        on("rend/edit", r -> {
            JSONObject t = own(r, "tryst", r.l("tid"));
            if (t.optInt("status") != 0) throw fail("已选定拍档的约会不能修改");
            t("tryst").put(id(t), trystFields(r, copy(t)));
            return o();
        });
        on("rend/del", r -> {
            JSONObject t = own(r, "tryst", r.l("tid"));
            t("part").values().removeIf(d -> d.optLong("tid") == id(t));
            t("tryst").remove(id(t));
            return o();
        });
        on("rend/partin", r -> {
            long me = r.uid();
            JSONObject t = rec("tryst", r.l("tid"));
            if (t.optLong("uid") == me) throw fail("不能参加自己发布的约会");
            if (passed(t.optString("seedate"))) throw fail("该约会已过期");
            if (t.optInt("status") != 0) throw fail("该约会已选定拍档");
            if (set("black/" + t.optLong("uid")).contains("" + me)) throw fail("对方已将你拉黑");
            if (!filter(parts(id(t)), d -> d.optLong("uid") == me).isEmpty()) throw fail("你已经报名了");
            checkProfile(me);
            add("part", o("tid", id(t), "uid", me, "note", r.s("note"), "parttime", now(), "issuccess", 0));
            message(t.optLong("uid"), "新的报名", nick(me) + " 报名了你的约会", rec("users", me).optString("icon"), "" + id(t), 6);
            return o();
        });
        on("rend/delpart", r -> {
            long me = r.uid();
            JSONObject d = rec("part", r.l("tdid")), t = rec("tryst", d.optLong("tid"));
            if (d.optLong("uid") != me && t.optLong("uid") != me) throw fail("无权操作");
            if (t.optLong("mate") == id(d)) put(t, "status", 0, "mate", 0);
            t("part").remove(id(d));
            return o();
        });
        on("rend/partdetail", r -> {
            JSONObject d = rec("part", r.l("tdid")), t = t("tryst").get(d.optLong("tid"));
            JSONObject out = o("tdid", id(d), "note", d.optString("note"), "user", pick(user(d.optLong("uid"), null), "uid nickname icon gender"));
            return t == null ? out : put(out, "tryst", pick(tryst(t, r), "tid city seedate signvar uptime pv obj_type partin fee_type tags status"
                    + " publisher:uid,nickname,icon,gender movie:mid,name,cover cinema:cid,name,addr,lng,lat"));
        });
        on("rend/patch", r -> {
            JSONObject t = own(r, "tryst", r.l("tid")), d = rec("part", r.l("tdid"));
            if (d.optLong("tid") != id(t)) throw fail("报名不存在");
            if (t.optInt("status") != 0) throw fail("已经选定拍档了");
            put(t, "status", 1, "mate", id(d));
            put(d, "issuccess", 1);
            message(d.optLong("uid"), "约会成功", nick(t.optLong("uid")) + " 选择你作为拍档", rec("users", t.optLong("uid")).optString("icon"), "" + id(t), 6);
            return o();
        });
        on("rend/partlist", r -> {
            JSONObject t = rec("tryst", r.l("tid"));
            return page(r, parts(id(t)), d -> o("did", id(d), "parttime", d.optString("parttime"), "issuccess", d.optInt("issuccess"),
                    "note", d.optString("note"), "seedate", t.optString("seedate"), "status", t.optInt("status"), "users_id", t.optLong("uid"),
                    "user", pick(user(d.optLong("uid"), null), "uid nickname icon gender constellatory age signvar")));
        });
        on("info/mytryst", r -> {
            long me = r.uid();
            return page(r, newest(all("tryst", t -> t.optLong("uid") == me), null), t -> pick(tryst(t, r), tbase + " " + tmy));
        });
        on("info/mypartin", r -> {
            long me = r.uid();
            return page(r, newest(all("part", d -> d.optLong("uid") == me), null), d -> {
                JSONObject t = t("tryst").get(d.optLong("tid")), out = o("did", id(d), "issuccess", d.optInt("issuccess"), "parttime", d.optString("parttime"));
                if (t == null) return out;
                JSONObject v = tryst(t, r), extra = pick(v, tmy);
                for (Iterator<String> it = extra.keys(); it.hasNext(); ) { String k = it.next(); put(out, k, extra.opt(k)); }
                return put(out, "tryst", pick(v, tbase));
            });
        });

        // red packets: a user grabs one (a share), each new visitor of the share link pays the sharer its price
        on("packets/detail", r -> {
            JSONObject p = rec("packet", r.l("pid"));
            inc("packet/pv/" + id(p));
            return pick(packet(p, r.me), "pid cover title url total_coin left_coin price total_count left_count shared_count uv pv tags"
                    + " createdtime isshared isshow mycoin");
        });
        on("packets/slist0", r -> page(r, newest(shares(r.l("pid")), null),
                s -> put(pick(user(s.optLong("uid"), null), "uid nickname icon"), "coin", s.optInt("coin"))));
        on("packets/slist1", r -> {
            List<JSONObject> l = shares(r.l("pid"));
            l.sort(Comparator.comparingInt(s -> -s.optInt("coin")));
            return page(r, l, s -> put(pick(user(s.optLong("uid"), null), "uid nickname icon"), "coin", s.optInt("coin"), "uv", s.optInt("uv")));
        });
        on("packets/grab", r -> {
            long me = r.uid();
            JSONObject p = rec("packet", r.l("pid"));
            if (rec("users", me).optInt("is_check_phone") != 1) throw fail("请先绑定手机号");
            if (passed(p.optString("enddate"))) throw fail("该红包已过期");
            JSONObject s = find("share", x -> x.optLong("pid") == id(p) && x.optLong("uid") == me && x.optInt("deleted") == 0);
            if (s == null) s = add("share", o("pid", id(p), "uid", me, "coin", 0, "uv", 0, "share_time", now(), "deleted", 0));
            return o("gid", id(s));
        });
        on("packets/share", r -> {
            JSONObject s = own(r, "share", r.l("gid"));
            inc("packet/share/" + s.optLong("pid"));
            return o("url", base + "/page/share?gid=" + id(s));
        });
        on("packets/report", r -> report(r, "packet", id(rec("packet", r.l("pid")))));
        on("packets/del", r -> {
            put(own(r, "share", r.l("gid")), "deleted", 1);
            return o();
        });
        on("info/myshare", r -> {
            long me = r.uid();
            return page(r, newest(all("share", s -> s.optLong("uid") == me && s.optInt("deleted") == 0), null),
                    s -> put(pick(s, "uv coin share_time"), "gid", id(s), "packet", pick(packet(rec("packet", s.optLong("pid")), me),
                            "pid title cover isdelete total_coin url price uv shared_count ispass isfinsh from_type")));
        });
        on("info/share_census", r -> {
            long me = r.uid();
            List<JSONObject> l = all("ledger", x -> x.optLong("uid") == me && "share".equals(x.optString("kind")));
            return o("total_coin", sum(all("share", s -> s.optLong("uid") == me), "coin"),
                    "share_day", sum(filter(l, x -> x.optString("time").startsWith(day(0))), "coin"),
                    "share_month", sum(filter(l, x -> x.optString("time").startsWith(day(0).substring(0, 7))), "coin"));
        });
        on("info/share_history_census", r -> o("total_count", all("share", s -> s.optLong("uid") == r.l("uid")).size()));

        // daily sign-in
        on("sign/signlist", r -> {
            long me = r.uid();
            Set<String> d = signs(me);
            String month = day(0).substring(0, 7);
            return put(pick(user(me, null), "icon nickname signvar gender birthday balance age constellatory hobby profession"),
                    "today", d.contains(day(0)) ? 1 : 0, "connect", streak(d), "month", LocalDate.now().getMonthValue(),
                    "list", arr(filter(new ArrayList<>(d), x -> x.startsWith(month)), x -> o("dst", x)));
        });
        on("sign/signin", r -> {
            long me = r.uid();
            if (signs(me).contains(day(0))) throw fail("今天已经签到过了");
            add("sign", o("uid", me, "date", day(0), "time", now()));
            int n = streak(signs(me)), pts = app.optInt("sign_points") + Math.min(n - 1, 5);
            credit(me, pts, "每日签到", "sign");
            return o("tips", "签到成功，获得" + pts + "积分，已连续签到" + n + "天");
        });

        // activities
        on("flex/list", r -> page(r, all("flex", x -> true), x -> {
            String b = x.optString("begindate"), e = x.optString("enddate"), today = day(0);
            int n = x.optInt("partin") + set("flex/partin/" + id(x)).size();
            return put(pick(x, "title subject description begindate enddate cover content pv max_partin updatedtime"), "fid", id(x),
                    "ispartin", has("flex/partin/" + id(x), r.me), "partin", n, "partin_str", "已有" + n + "人参加",
                    "status", today.compareTo(b) < 0 ? 0 : today.compareTo(e) > 0 ? 2 : 1);
        }));
    }

    // ---------------------------------------------------------------- users, codes, sessions

    private Object sendCode(Req r, String kind) {
        String ph = r.s("phone");
        if (!ph.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        JSONObject u = byPhone(ph);
        if (kind.equals("forget") && u == null) throw fail("该手机号尚未注册");
        if (!kind.equals("forget") && u != null) throw fail(kind.equals("reg") ? "该手机号已注册" : "该手机号已被绑定");
        String c = digits(6);
        codes.put(kind + ":" + ph, c);
        lastCodes.put(ph, c);
        return o();
    }

    private void checkCode(String kind, String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(kind + ":" + phone))) throw fail("验证码错误");
        codes.remove(kind + ":" + phone);
    }

    private JSONObject login(Req r, JSONObject u) {
        String sid = hex(16);
        sessions.put(r.client, new String[]{"" + id(u), sid});
        return put(pick(user(id(u), null), LOGIN), "sid", sid);
    }

    private JSONObject user0(JSONObject src) {
        JSONObject u = o("nickname", "", "icon", "", "city", "", "signvar", "", "gender", 2, "birthday", "", "hobby", "", "profession", "",
                "usertype", 0, "balance", 0, "reg_time", now(), "rc_token", hex(16), "gd_token", hex(16), "phone", "", "pwd", "",
                "wechat_id", "", "sina_id", "", "tencent_id", "", "is_check_phone", 0);
        for (Iterator<String> it = src.keys(); it.hasNext(); ) { String k = it.next(); put(u, k, src.opt(k)); }
        return u;
    }

    /** Every field any DAO reads of a user, as seen by viewer (may be null). */
    private JSONObject user(long uid, Long viewer) {
        JSONObject u = copy(rec("users", uid));
        String b = u.optString("birthday");
        boolean full = !u.optString("nickname").isEmpty() && !u.optString("icon").isEmpty() && u.optInt("gender") != 2 && !b.isEmpty();
        return put(u, "uid", uid, "age", age(b), "constellatory", star(b), "attention", set("follow/" + uid).size(),
                "fans", set("fans/" + uid).size(), "is_all", full ? 1 : 0, "wechat_friend", u.optString("wechat_id").isEmpty() ? 0 : 1,
                "is_attention", viewer == null ? 0 : has("follow/" + viewer, uid), "isblack", viewer == null ? 0 : has("black/" + viewer, uid));
    }

    private Object relations(Req r, long owner, String key, String keys) throws Exception {
        List<JSONObject> us = new ArrayList<>();
        for (String s : set(key + owner)) if (t("users").containsKey(num(s))) us.add(0, put(user(num(s), null), "isfriend",
                set("follow/" + owner).contains(s) && set("follow/" + s).contains("" + owner) ? 1 : 0,
                "createdtime", followedAt.getOrDefault(key.equals("fans/") ? s + ">" + owner : owner + ">" + s, "")));
        return page(r, us, u -> pick(u, keys));
    }

    private void checkProfile(long uid) {
        if (user(uid, null).optInt("is_all") != 1) throw new Fail(311, "请先完善个人资料");
    }

    private JSONObject byPhone(String ph) { return ph.isEmpty() ? null : find("users", u -> ph.equals(u.optString("phone"))); }
    private String nick(long uid) { return rec("users", uid).optString("nickname"); }

    private void message(long uid, String title, String text, String cover, String params, int jump) {
        add("message", o("uid", uid, "title", title, "simple_msg", text, "cover", cover, "params", params, "jump_type", jump, "updatedtime", now()));
    }

    /** Adds coin (negative: spends) to a user's points, with its ledger line. */
    private void credit(long uid, int coin, String desc, String kind) {
        JSONObject u = rec("users", uid);
        put(u, "balance", u.optInt("balance") + coin);
        add("ledger", o("uid", uid, "io", coin >= 0 ? 1 : 0, "coin", Math.abs(coin), "description", desc, "kind", kind, "time", now()));
    }

    private Object ledger(Req r, int io) throws Exception {
        long me = r.uid();
        return page(r, newest(all("ledger", x -> x.optLong("uid") == me && x.optInt("io") == io), null),
                x -> put(pick(x, "time description coin"), "fid", id(x)));
    }

    private static int age(String birthday) {
        try { return java.time.Period.between(LocalDate.parse(birthday.substring(0, 10)), LocalDate.now()).getYears(); }
        catch (Exception e) { return 0; }
    }

    private static String star(String birthday) {
        if (birthday.length() < 10) return "";
        int m = Integer.parseInt(birthday.substring(5, 7)), d = Integer.parseInt(birthday.substring(8, 10));
        String[] n = "摩羯座 水瓶座 双鱼座 白羊座 金牛座 双子座 巨蟹座 狮子座 处女座 天秤座 天蝎座 射手座 摩羯座".split(" ");
        int[] cut = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        return n[d < cut[m - 1] ? m - 1 : m];
    }

    // ---------------------------------------------------------------- posts, movies, comments, reports

    private String url(String kind, JSONObject a) { return base + "/page/" + kind + "?id=" + id(a); }

    private List<JSONObject> posts(Req r, String kind) {
        String w = r.s("keywords");
        return newest(all(kind, a -> (a.optString("title") + a.optString("subject") + a.optString("tags")).contains(w)), "publishtime");
    }

    /** Every field any DAO reads of an article or film review. */
    private JSONObject post(String kind, JSONObject a) {
        long id = id(a), pid = a.optLong("pid");
        String k = kind + "/", url = url(kind, a);
        JSONObject o = o("fid", id, "mid", a.optLong("mid"), "title", a.optString("title"), "subject", a.optString("subject"),
                "description", a.optString("subject"), "selfurl", url, "url", url, "covers", a.optString("covers"), "tags", a.optString("tags"),
                "show_style", a.optInt("show_style"), "integral", a.optInt("integral"), "publishtime", a.optString("publishtime"),
                "updatedtime", a.optString("publishtime"), "pv", cnt(k + "pv/" + id), "uv", set(k + "uv/" + id).size(),
                "like_count", set(k + "like/" + id).size(), "comment_count", comments(kind.equals("article") ? 0 : 1, id, 0).size(),
                "fav", set(k + "fav/" + id).size(), "is_cream", a.optInt("is_cream"), "is_original", a.optInt("is_original"),
                "is_packet", pid > 0 ? 1 : 0, "is_packets", pid > 0 ? 1 : 0, "packets_id", pid);
        if (a.optLong("uid") > 0) { JSONObject u = pick(user(a.optLong("uid"), null), "uid nickname icon"); put(o, "user", u, "publishby", u); }
        return o;
    }

    private JSONObject census(Req r, String kind, JSONObject a) throws JSONException {
        long id = id(a);
        JSONObject o = pick(post(kind, a), "pv uv like_count comment_count fav");
        if (r.me != null) put(o, "is_fav", has(kind + "/fav/" + id, r.me), "is_like", has(kind + "/like/" + id, r.me),
                "is_report", has(kind + "/report/" + id, r.me));
        for (String m : new String[]{"pic", "video", "audio"}) {
            JSONArray src = a.optJSONArray(m), res = new JSONArray();
            if (src == null) continue;
            for (int i = 0; i < src.length(); i++) res.put(o("oid", i + 1, "url", src.getString(i)));
            put(o, m, res);
        }
        return o;
    }

    /** Every field any DAO reads of a movie. */
    private JSONObject movie(JSONObject m, Long viewer) {
        long id = id(m);
        return put(copy(m), "mid", id, "wid", id, "like_count", set("movie/like/" + id).size(), "seed_count", set("movie/seed/" + id).size(),
                "comment_count", comments(2, id, 0).size(), "islike", has("movie/like/" + id, viewer), "isseed", has("movie/seed/" + id, viewer),
                "is_ticket", all("plan", p -> p.optLong("mid") == id && future(p)).isEmpty() ? 0 : 1);
    }

    private List<JSONObject> comments(int type, long oid, long parent) {
        return all("comment", c -> c.optInt("type") == type && c.optLong("oid") == oid && c.optLong("parent") == parent);
    }

    private JSONObject comment(JSONObject c, Long viewer) {
        long id = id(c);
        return o("cid", id, "content", c.optString("content"), "liked", has("comment/like/" + id, viewer), "like_count", set("comment/like/" + id).size(),
                "reply_count", all("comment", x -> x.optLong("parent") == id).size(), "createdtime", c.optString("createdtime"),
                "user", pick(user(c.optLong("uid"), null), "uid icon nickname"));
    }

    private Object addComment(Req r, long parent) {
        long me = r.uid();
        int type = r.i("type");
        JSONObject obj = rec(KIND[type], r.l("id"));
        if (r.s("content").trim().isEmpty()) throw fail("评论内容不能为空");
        JSONObject c = add("comment", o("type", type, "oid", id(obj), "parent", parent, "uid", me, "content", r.s("content"), "createdtime", now()));
        long to = parent > 0 ? rec("comment", parent).optLong("uid") : 0;
        if (to > 0 && to != me) message(to, "新的回复", nick(me) + " 回复了你的评论", rec("users", me).optString("icon"), "" + id(obj), 3 + type);
        return o("reply_id", id(c), "createdtime", c.optString("createdtime"));
    }

    private Object delComment(Req r, long cid) {
        JSONObject c = rec("comment", cid);
        if (c.optLong("uid") != r.uid()) throw fail("只能删除自己的评论");
        t("comment").values().removeIf(x -> x.optLong("parent") == cid);
        t("comment").remove(cid);
        return o();
    }

    private Object report(Req r, String kind, long id) {
        long me = r.uid();
        if (!set(kind + "/report/" + id).add("" + me)) throw fail("已经举报过了");
        add("report", o("kind", kind, "oid", id, "uid", me, "content", r.s("content"), "time", now()));
        return o();
    }

    /** Adds (or removes) the session user to a like/fav/seed mark; answers msg when it was already so. */
    private Object mark(Req r, String key, long id, boolean add, String msg) {
        String me = "" + r.uid();
        Set<String> s = set(key + id);
        if (add ? !s.add(me) : !s.remove(me)) throw fail(msg);
        return o();
    }

    // ---------------------------------------------------------------- cinemas, plans, orders

    private boolean inCity(long cid, String city) { return t("cinema").containsKey(cid) && t("cinema").get(cid).optString("city").equals(city); }

    private Object cinemas(Req r, boolean near) throws Exception {
        long mid = r.l("mid");
        int day = r.i("type");
        String kw = r.s("keyword");
        List<String> dids = split(r.s("dids")), tags = split(r.s("tags"));
        List<JSONObject> l = all("cinema", c -> inCity(id(c), r.s("city_name")) && !plans(mid, id(c), day).isEmpty()
                && (c.optString("name") + c.optString("addr")).contains(kw) && (dids.isEmpty() || dids.contains("" + c.optLong("did")))
                && Arrays.asList(c.optString("tags").split(",")).containsAll(tags));
        if (near) l.sort(Comparator.comparingDouble(c -> dist(r, c)));
        return page(r, l, c -> o("cinema", pick(put(copy(c), "oid", id(c), "hallcount", all("hall", h -> h.optLong("cid") == id(c)).size(),
                "distance", (int) dist(r, c)), near ? "oid name addr park per_person tags star distance"
                : "oid name addr lng lat hallcount park per_person tags star drive_route"),
                "cur_price", plans(mid, id(c), day).stream().mapToDouble(p -> p.optDouble("price")).min().orElse(0), "info", info(mid, id(c))));
    }

    private List<JSONObject> plans(long mid, long cid, int day) {
        return all("plan", p -> p.optLong("mid") == mid && p.optLong("cid") == cid && p.optString("date").equals(day(day)));
    }

    private static LocalDateTime start(JSONObject p) { return LocalDateTime.parse(p.optString("date") + "T" + p.optString("begin")); }
    private static boolean future(JSONObject p) { return start(p).isAfter(LocalDateTime.now()); }

    /** What a cinema shows of a movie from now on, e.g. "近期3场 最近19:30". */
    private String info(long mid, long cid) {
        List<JSONObject> l = all("plan", p -> p.optLong("mid") == mid && p.optLong("cid") == cid && future(p));
        l.sort(Comparator.comparing(ApiServer::start));
        return l.isEmpty() ? "暂无场次" : "近期" + l.size() + "场 最近" + start(l.get(0)).format(DateTimeFormatter.ofPattern("MM-dd HH:mm"));
    }

    private JSONObject plan(JSONObject p) {
        JSONObject m = rec("movie", p.optLong("mid")), h = rec("hall", p.optLong("hid"));
        LocalDateTime s = start(p);
        DateTimeFormatter hm = DateTimeFormatter.ofPattern("HH:mm");
        int seats = 0;
        JSONArray rows = h.optJSONArray("seats");
        for (int i = 0; i < rows.length(); i++) seats += rows.optString(i).replace("_", "").length();
        return o("pid", "" + id(p), "hall_id", id(h), "hall_name", h.optString("name"), "days", s.format(DateTimeFormatter.ofPattern("MM月dd日")),
                "week", "周" + "一二三四五六日".charAt(s.getDayOfWeek().getValue() - 1), "enabled", future(p) ? 1 : 0, "show_begin", s.format(hm),
                "show_end", s.plusMinutes(m.optInt("timeline")).format(hm), "movie_type", p.optString("type"),
                "start_time", s.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), "timeline", m.optInt("timeline"),
                "language", p.optString("language"), "info", "余" + (seats - sold(id(p)).size()) + "座", "cur_price", p.optDouble("price"));
    }

    private Set<String> sold(long planId) {
        Set<String> s = new HashSet<>();
        for (JSONObject d : all("order", d -> d.optLong("pid") == planId && d.optInt("pay_status") < 2)) s.addAll(split(d.optString("seats")));
        return s;
    }

    /** Every field any DAO reads of an order. */
    private JSONObject order(JSONObject d) {
        JSONObject p = rec("plan", d.optLong("pid")), pl = plan(p), m = rec("movie", p.optLong("mid")), c = rec("cinema", p.optLong("cid"));
        double ex = app.optDouble("exchange"), im = d.optInt("integral") / ex;
        return put(copy(d), "oid", id(d), "cid", id(c), "cname", c.optString("name"), "caddr", c.optString("addr"), "lng", c.optString("lng"),
                "lat", c.optString("lat"), "drive_route", c.optString("drive_route"), "hid", pl.optLong("hall_id"), "hname", pl.optString("hall_name"),
                "movie_type", p.optString("type"), "movie_name", m.optString("name"), "mname", m.optString("name"), "mid", id(m),
                "language", p.optString("language"), "poster", m.optString("poster"), "order_amount", d.optDouble("money"),
                "amount", d.optDouble("money") - im, "integral_money", im, "days", pl.optString("days"), "week", pl.optString("week"),
                "show_begin", pl.optString("show_begin"), "start_time", pl.optString("start_time"), "exchange", (int) ex,
                "balance", rec("users", d.optLong("uid")).optInt("balance"), "phone", d.optString("mobile"));
    }

    private JSONObject byNo(String no) { return find("order", d -> d.optString("order_no").equals(no)); }

    private JSONObject mine(Req r, JSONObject order) {
        if (order == null || order.optLong("uid") != r.uid()) throw fail("订单不存在");
        return order;
    }

    private static JSONObject unpaid(JSONObject order) {
        if (order.optInt("pay_status") != 0) throw fail("订单状态已改变");
        return order;
    }

    private void checkIntegral(JSONObject d, int integral) {
        if (integral < 0 || integral > rec("users", d.optLong("uid")).optInt("balance")) throw fail("积分不足");
        if (integral > d.optDouble("money") * app.optDouble("exchange")) throw fail("积分超过本单可抵扣上限");
    }

    /** Metres from the caller's lat/lng to a cinema; 0 when the caller sent no position. */
    private static double dist(Req r, JSONObject c) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(r.s("lat"))), la2 = Math.toRadians(Double.parseDouble(c.optString("lat")));
            double dl = Math.toRadians(Double.parseDouble(c.optString("lng")) - Double.parseDouble(r.s("lng")));
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
            return 2 * 6371000 * Math.asin(Math.sqrt(h));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- trysts, packets, sign-ins

    private List<JSONObject> parts(long tid) { return all("part", d -> d.optLong("tid") == tid); }

    /** Every field any DAO reads of a tryst, as seen by the caller. */
    private JSONObject tryst(JSONObject t, Req r) {
        long id = id(t);
        List<JSONObject> ps = parts(id);
        String sd = t.optString("seedate");
        JSONObject c = rec("cinema", t.optLong("cid")), o = put(copy(t), "tid", id, "partin", ps.size(), "ispass", passed(sd) ? 1 : 0,
                "seetime", sd.length() > 11 ? sd.substring(11) : "", "endtime", sd, "pv", cnt("tryst/pv/" + id), "distence", (int) dist(r, c),
                "is_partin", r.me != null && !filter(ps, d -> d.optLong("uid") == r.me).isEmpty() ? 1 : 0,
                "movie", movie(rec("movie", t.optLong("mid")), null), "cinema", put(copy(c), "cid", id(c), "cname", c.optString("name")),
                "publisher", user(t.optLong("uid"), null));
        JSONObject mate = t("part").get(t.optLong("mate"));
        if (t.optInt("status") == 1 && mate != null) { JSONObject u = user(mate.optLong("uid"), null); put(o, "part_user", u, "partin_user", u); }
        return o;
    }

    private JSONObject trystFields(Req r, JSONObject t) throws JSONException {
        if (r.p.has("cid")) put(t, "cid", id(rec("cinema", r.l("cid"))));
        if (r.p.has("mid")) put(t, "mid", id(rec("movie", r.l("mid"))));
        if (r.p.has("date")) { if (passed(r.s("date"))) throw fail("约会日期不能早于今天"); put(t, "seedate", r.s("date")); }
        for (String k : "obj_type fee_type signvar tags city".split(" ")) if (r.p.has(k)) put(t, k, r.p.get(k));
        if (t.optLong("cid") == 0 || t.optLong("mid") == 0 || t.optString("seedate").isEmpty()) throw fail("请选择电影、影院和日期");
        return t;
    }

    private static boolean passed(String date) { return date.length() >= 10 && date.substring(0, 10).compareTo(day(0)) < 0; }

    private List<JSONObject> shares(long pid) { return all("share", s -> s.optLong("pid") == pid); }

    /** Every field any DAO reads of a packet, as seen by viewer. */
    private JSONObject packet(JSONObject p, Long viewer) {
        long id = id(p);
        List<JSONObject> sh = shares(id);
        int left = p.optInt("total_coin") - sum(sh, "coin"), price = Math.max(1, p.optInt("price"));
        List<JSONObject> my = filter(sh, s -> viewer != null && s.optLong("uid") == viewer);
        return put(copy(p), "pid", id, "url", base + "/page/packet?pid=" + id, "left_coin", left, "left_count", left / price,
                "shared_count", sh.size(), "uv", sum(sh, "uv"), "pv", cnt("packet/pv/" + id), "isshared", my.isEmpty() ? 0 : 1,
                "mycoin", sum(my, "coin"), "ispass", passed(p.optString("enddate")) ? 1 : 0, "isfinsh", left < price ? 1 : 0);
    }

    /** A visit of a share link: each new visitor pays the sharer the packet's price while points are left. */
    private void visit(JSONObject s, String visitor) {
        if (!set("share/uv/" + id(s)).add(visitor)) return;
        put(s, "uv", s.optInt("uv") + 1);
        JSONObject p = rec("packet", s.optLong("pid")), v = packet(p, null);
        if (v.optInt("isfinsh") == 1 || v.optInt("ispass") == 1) return;
        put(s, "coin", s.optInt("coin") + p.optInt("price"));
        credit(s.optLong("uid"), p.optInt("price"), "分享红包《" + p.optString("title") + "》收入", "share");
    }

    private Set<String> signs(long uid) {
        Set<String> d = new TreeSet<>();
        for (JSONObject s : all("sign", s -> s.optLong("uid") == uid)) d.add(s.optString("date"));
        return d;
    }

    private static int streak(Set<String> dates) {
        LocalDate x = LocalDate.now();
        if (!dates.contains(x.toString())) x = x.minusDays(1);
        int n = 0;
        for (; dates.contains(x.toString()); x = x.minusDays(1)) n++;
        return n;
    }

    // ---------------------------------------------------------------- store and JSON helpers

    private void load() throws Exception {
        InputStream in = ApiServer.class.getResourceAsStream("catalogue.json");
        String text = in != null ? new String(in.readAllBytes(), UTF_8)
                : Files.readString(Paths.get(System.getProperty("wkdy.catalogue", "stubs/com/callemex/wkdy/stub/catalogue.json")));
        JSONObject c = new JSONObject(text.replace("{server}", base));
        app = c.getJSONObject("app");
        for (Iterator<String> it = c.keys(); it.hasNext(); ) {
            String k = it.next();
            JSONArray a = c.optJSONArray(k);
            if (a == null) continue;
            List<JSONObject> l = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) {
                JSONObject x = a.getJSONObject(i);
                for (String d : new String[]{"date", "seedate", "begindate", "enddate"}) if (x.has(d + "_in")) put(x, d, day(x.getInt(d + "_in")));
                if (k.equals("users")) x = user0(x);
                l.add(x);
                if (x.has("id")) { t(k).put(id(x), x); seq.merge(k, id(x), Math::max); }
            }
            lists.put(k, l);
        }
    }

    private Map<Long, JSONObject> t(String table) { return db.computeIfAbsent(table, k -> new LinkedHashMap<>()); }
    private List<JSONObject> list(String name) { return lists.getOrDefault(name, new ArrayList<>()); }
    private List<JSONObject> all(String table, Predicate<JSONObject> p) { return filter(new ArrayList<>(t(table).values()), p); }
    private JSONObject find(String table, Predicate<JSONObject> p) { List<JSONObject> l = all(table, p); return l.isEmpty() ? null : l.get(0); }

    private JSONObject rec(String table, long id) {
        JSONObject x = t(table).get(id);
        if (x == null) throw fail("内容不存在或已删除");
        return x;
    }

    private JSONObject own(Req r, String table, long id) {
        JSONObject x = rec(table, id);
        if (x.optLong("uid") != r.uid()) throw fail("无权操作");
        return x;
    }

    private JSONObject add(String table, JSONObject x) {
        long id = seq.merge(table, 1L, Long::sum);
        t(table).put(id, put(x, "id", id));
        return x;
    }

    private Set<String> set(String key) { return sets.computeIfAbsent(key, k -> new LinkedHashSet<>()); }
    private int has(String key, Object who) { return who != null && set(key).contains("" + who) ? 1 : 0; }
    private int cnt(String key) { return counts.getOrDefault(key, 0); }
    private void inc(String key) { counts.merge(key, 1, Integer::sum); }

    private JSONObject page(Req r, List<JSONObject> l, F<JSONObject> view) throws Exception {
        int n = app.optInt("page", 10), p = Math.max(1, r.i("pageindex"));
        return o("count", l.size(), "list", arr(l.subList(Math.min(l.size(), (p - 1) * n), Math.min(l.size(), p * n)), view));
    }

    /** Cities in the order of their codes, which the city pickers group by first letter. */
    private static List<JSONObject> byCode(List<JSONObject> l) {
        l = new ArrayList<>(l);
        l.sort(Comparator.comparing((JSONObject x) -> x.optString("code")));
        return l;
    }

    /** Newest first: by the given field (then id), or by id alone. */
    private static List<JSONObject> newest(List<JSONObject> l, String key) {
        Comparator<JSONObject> byId = Comparator.comparingLong(ApiServer::id);
        l.sort((key == null ? byId : Comparator.comparing((JSONObject x) -> x.optString(key)).thenComparing(byId)).reversed());
        return l;
    }

    static <T> List<T> filter(List<T> l, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T x : l) if (p.test(x)) out.add(x);
        return out;
    }

    static <T> JSONArray arr(Collection<T> l, F<T> f) throws Exception {
        JSONArray a = new JSONArray();
        for (T x : l) a.put(f.f(x));
        return a;
    }

    static int sum(List<JSONObject> l, String key) { int s = 0; for (JSONObject x : l) s += x.optInt(key); return s; }
    static long id(JSONObject x) { return x.optLong("id"); }
    static long num(String s) { try { return Long.parseLong(s.trim()); } catch (RuntimeException e) { return -1; } }
    static List<String> split(String s) { return s.trim().isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.trim().split("\\s*,\\s*"))); }
    static Fail fail(String msg) { return new Fail(400, msg); }
    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }
    static String day(int offset) { return LocalDate.now().plusDays(offset).toString(); }

    private String digits(int n) { StringBuilder b = new StringBuilder(); while (b.length() < n) b.append(rnd.nextInt(10)); return b.toString(); }
    private String hex(int bytes) { StringBuilder b = new StringBuilder(); for (int i = 0; i < bytes; i++) b.append(String.format("%02x", rnd.nextInt(256))); return b.toString(); }

    static JSONObject o(Object... kv) { return put(new JSONObject(), kv); }

    static JSONObject put(JSONObject j, Object... kv) {
        try { for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]); }
        catch (JSONException e) { throw new IllegalArgumentException(e); }
        return j;
    }

    static JSONObject copy(JSONObject j) {
        try { return new JSONObject(j.toString()); } catch (JSONException e) { throw new IllegalArgumentException(e); }
    }

    /** The named keys of o; "k:a,b" keeps only a and b of the object under k. Absent keys stay absent. */
    static JSONObject pick(JSONObject o, String keys) {
        JSONObject r = new JSONObject();
        for (String k : keys.split(" ")) {
            int c = k.indexOf(':');
            Object v = o.opt(c < 0 ? k : k.substring(0, c));
            if (v != null) put(r, c < 0 ? k : k.substring(0, c), c < 0 ? v : pick((JSONObject) v, k.substring(c + 1).replace(',', ' ')));
        }
        return r;
    }

    /**
     * JSON text with every non-ASCII character, "[" and "]" inside strings written as \\uXXXX: the reply then survives
     * XSecret's base64 round trip under any default charset, and its "\"[" / "]\"" replacing finds nothing to change.
     */
    static String ascii(String s) {
        StringBuilder b = new StringBuilder();
        boolean in = false, esc = false;
        for (char c : s.toCharArray()) {
            if (in && !esc && (c > 126 || c == '[' || c == ']')) { b.append(String.format("\\u%04x", (int) c)); continue; }
            b.append(c);
            if (esc) esc = false;
            else if (c == '\\') esc = in;
            else if (c == '"') in = !in;
        }
        return b.toString();
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null) for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    /** The parts of a multipart/form-data body by field name (empty when the body is not multipart). */
    static Map<String, byte[]> multipart(String type, byte[] body) {
        Map<String, byte[]> m = new HashMap<>();
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return m;
        String text = new String(body, ISO_8859_1), sep = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        for (String part : text.split(java.util.regex.Pattern.quote(sep))) {
            int h = part.indexOf("\r\n\r\n"), n = part.indexOf("name=\"");
            if (h < 0 || n < 0 || n > h) continue;
            String data = part.substring(h + 4);
            m.put(part.substring(n + 6, part.indexOf('"', n + 6)), (data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data).getBytes(ISO_8859_1));
        }
        return m;
    }

    static byte[] utf(Object json) { return json.toString().getBytes(UTF_8); }
    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }
}
