/*
 * Stands in for the app's own backend (the ThinkPHP-style API the app calls under /index.php/Api/),
 * which cannot be had. Written from the app's calls (net/service/JWSApiService.kt and the entities it
 * maps replies to), not from any server code.
 *
 * It keeps everything in memory, nothing is persisted: users (profile, md5 password, session token,
 * coin balance, VIP expiry and accumulated VIP days), SMS codes per phone (4 digits, 5 min
 * expiry, printed as "[sms] <phone> -> <code>" since there is no gateway), likes, collections,
 * purchases, download records, comments, messages and their read marks, recharge orders, money flows,
 * uploaded avatars, and a seeded demo catalogue (categories, banners, products, VIP rules,
 * config entries, hot words). Every POST must carry the paramSign the app's EncryptInterceptor
 * computes. Media (placeholder images generated at start, one placeholder MP4 from
 * stubs/server/media/, a placeholder APK, uploads) is served under GET /media/...
 * Payment stays unpaid: only a test's own call to markOrderPaid(orderNo) credits the coins.
 * It also stands in, at its root(), for the two sign-in web APIs the app calls after the WeChat and Weibo
 * SDKs answer (set as wechat.api.url and weibo.api.url): GET sns/oauth2/access_token and sns/userinfo
 * (WeChat; the openid is derived from the code) and 2/users/show.json (Weibo), answered raw as those services do.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.*;

public class BackendServer {
    static final String KEY = "YOUR_SIGN_KEY", API = "/index.php/api/", PHONE = "(\\+\\d+)?1\\d{10}";
    static final Charset U8 = StandardCharsets.UTF_8, L1 = StandardCharsets.ISO_8859_1;
    static final String[] SOCIAL = {"qq", "weixin", "sina"};
    static final String[] EDITABLE = {"mobile", "email", "headimage", "sign", "sex", "birthday", "province", "city",
            "qq", "weixin", "sina", "app_is_sound", "app_is_desktop", "qq_nickname", "weixin_nickname", "sina_nickname"};
    static final String[] WORDS = {"极光", "樱花", "星河", "海浪", "雪山", "霓虹", "森林", "晨曦", "雨夜", "落日",
            "云海", "萤火", "花海", "冰川", "银河"};
    static final int[] COLORS = {0x3366AA, 0xCC5544, 0x44AA66, 0xDDAA33, 0x8855BB, 0x33AAAA, 0x777777, 0xEE7799};

    static class U {
        long id, balance, vipExpire; int vipDays; String pwd, token;
        final Map<String, String> f = new HashMap<>();
        String g(String k) { String v = f.get(k); return v == null ? "" : v; }
    }
    static class P { long id, cat; String name, money, status; int price, invReply, invLike, invCollect, invShare, downloads; }
    static class Msg { long id, uid; String title, content; }
    static class Ord { long id, uid, amount; String no; boolean paid; }
    static class Flow { long id, uid, amount, time; String kind, remark, no; }
    static class E extends RuntimeException { final String code; E(String c, String m) { super(m); code = c; } }

    private final HttpServer http;
    private final String root;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Random rnd = new Random();
    private final Map<String, byte[]> media = new ConcurrentHashMap<>();
    private long seq = 1000;
    private String lastOrder;

    private final Map<Long, U> users = new LinkedHashMap<>();
    private final Map<String, String[]> sms = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final List<Map<String, Object>> categories = new ArrayList<>(), configs = new ArrayList<>();
    private final List<List<Map<String, Object>>> banners = Arrays.asList(new ArrayList<>(), new ArrayList<>());
    private final List<List<Map<String, Object>>> hot = Arrays.asList(new ArrayList<>(), new ArrayList<>());
    private final List<P> products = new ArrayList<>();
    private final Map<Long, List<Map<String, Object>>> comments = new HashMap<>();
    private final Map<Long, LinkedHashSet<Long>> likes = new HashMap<>(), collects = new HashMap<>(),
            bought = new HashMap<>(), downloads = new HashMap<>();
    private final List<Msg> messages = new ArrayList<>();
    private final Set<String> reads = new HashSet<>();
    private final Map<Long, Ord> orders = new LinkedHashMap<>();
    private final List<Flow> flows = new ArrayList<>();
    private final List<Object[]> calls = new ArrayList<>();
    private final Object[][] vipRules = {{1L, "1个月", 30L, 30}, {2L, "3个月", 80L, 90}, {3L, "12个月", 300L, 365}};

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        root = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.setExecutor(Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
        http.createContext("/", this::handle);
        seed();
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        return s;
    }

    /** The Retrofit base URL: http://127.0.0.1:PORT/index.php/Api/ */
    public String baseUrl() { return root + "index.php/Api/"; }

    /** http://127.0.0.1:PORT/ : where the WeChat and Weibo sign-in web API stand-ins are served. */
    public String root() { return root; }

    /** The last SMS code "sent" to this phone (null if none). */
    public synchronized String lastSmsCode(String phone) { return lastSms.get(phone); }

    /** Order number of the last order made by User/balanceRecharge (null if none). */
    public synchronized String lastOrderNumber() { return lastOrder; }

    /** The parameters of each signed call to an API route (e.g. "User/buyVip"), oldest first, without paramSign and paramTime. */
    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, String>> calls(String route) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Object[] c : calls) if (c[0].equals(route.toLowerCase())) l.add((Map<String, String>) c[1]);
        return l;
    }

    /** Marks an unpaid order paid and credits its coins (1 yuan = 1 coin) once; false if unknown or already paid. */
    public synchronized boolean markOrderPaid(String orderNo) {
        for (Ord o : orders.values()) {
            if (!o.no.equals(orderNo)) continue;
            if (o.paid) return false;
            o.paid = true;
            users.get(o.uid).balance += o.amount;
            flow(o.uid, "1", o.amount, "唧币充值", o.no);
            return true;
        }
        return false;
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8800);
        System.out.println("[backend] listening on " + s.baseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/media/")) { media(ex, path.substring(7)); return; }
            if (path.startsWith("/sns/") || path.equals("/2/users/show.json")) { signIn(ex, path); return; }
            byte[] body = readAll(ex.getRequestBody());
            Map<String, Object> reply;
            synchronized (this) { reply = api(path, ex.getRequestHeaders().getFirst("Content-Type"), body); }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(U8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(obj("code", "5000", "msg", "服务器错误", "data", null)).getBytes(U8));
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> api(String path, String ct, byte[] body) {
        Map<String, String> p = new LinkedHashMap<>();
        byte[][] file = {null};
        String[] fileName = {null};
        boolean multipart = ct != null && ct.toLowerCase().startsWith("multipart/");
        try {
            if (!path.toLowerCase().startsWith(API)) throw new E("4040", "接口不存在");
            if (multipart) multipart(ct, body, p, file, fileName); else form(new String(body, U8), p);
            String sign = p.remove("paramSign"), time = p.remove("paramTime");
            StringBuilder sb = new StringBuilder();
            if (!multipart) for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet())
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            sb.append("paramTime=").append(time).append("&key=").append(KEY);
            if (sign == null || time == null || !md5(sb.toString()).equals(sign)) throw new E("4010", "签名错误");
            String route = path.substring(API.length()).toLowerCase();
            calls.add(new Object[]{route, new LinkedHashMap<>(p)});
            return obj("code", "2000", "msg", "操作成功", "data", call(route, p, file[0], fileName[0]));
        } catch (E e) {
            return obj("code", e.code, "msg", e.getMessage(), "data", null);
        }
    }

    /** WeChat's and Weibo's sign-in web APIs: a signed-in user per code (WeChat) or uid (Weibo), not enveloped. */
    private void signIn(HttpExchange ex, String path) throws IOException {
        Map<String, String> q = new HashMap<>();
        form(Objects.toString(ex.getRequestURI().getRawQuery(), ""), q);
        String avatar = root + "media/avatar/default.png";
        // Any code, openid or uid gets a success reply here, because appid, secret and
        // access_token are never read and no error object is ever returned. WeChat's real
        // sns/oauth2/access_token and sns/userinfo, and Weibo's 2/users/show.json, check those
        // credentials. They answer an invalid, used or expired code or token with an error body
        // instead: errcode and errmsg for WeChat, error and error_code for Weibo.
        Map<String, Object> reply = path.equals("/sns/oauth2/access_token")
                ? obj("access_token", "wx-token-" + q.get("code"), "expires_in", 7200, "refresh_token", "wx-refresh-" + q.get("code"),
                        "openid", "wx" + q.get("code"), "scope", "snsapi_userinfo")
                : path.equals("/sns/userinfo") ? obj("openid", q.get("openid"), "nickname", "微信用户", "sex", 1, "headimgurl", avatar)
                : obj("id", q.get("uid"), "name", "微博用户", "avatar_large", avatar);
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(U8));
    }

    private void media(HttpExchange ex, String name) throws IOException {
        byte[] b = media.get(name);
        if (b == null || b.length == 0) { send(ex, 404, "text/plain", "not found".getBytes(L1)); return; }
        Headers h = ex.getResponseHeaders();
        h.set("Accept-Ranges", "bytes");
        int from = 0, to = b.length - 1, status = 200;
        String r = ex.getRequestHeaders().getFirst("Range");
        if (r != null && r.startsWith("bytes=")) {
            try {
                String[] s = r.substring(6).trim().split("-", -1);
                if (s[0].isEmpty()) from = Math.max(0, b.length - Integer.parseInt(s[1]));
                else { from = Integer.parseInt(s[0]); if (!s[1].isEmpty()) to = Math.min(to, Integer.parseInt(s[1])); }
                if (from > to) { h.set("Content-Range", "bytes */" + b.length); send(ex, 416, "text/plain", new byte[0]); return; }
                status = 206;
                h.set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
            } catch (RuntimeException e) { from = 0; to = b.length - 1; }
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("png") ? "image/png" : ext.equals("mp4") ? "video/mp4" : ext.equals("html") ? "text/html; charset=utf-8"
                : ext.equals("apk") ? "application/vnd.android.package-archive" : ext.equals("gif") ? "image/gif" : "image/jpeg";
        send(ex, status, type, Arrays.copyOfRange(b, from, to + 1));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(b.length));
        ex.sendResponseHeaders(status, head || b.length == 0 ? -1 : b.length);
        if (!head && b.length > 0) ex.getResponseBody().write(b);
    }

    private static void form(String s, Map<String, String> p) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            p.put(dec(i < 0 ? kv : kv.substring(0, i)), dec(i < 0 ? "" : kv.substring(i + 1)));
        }
    }

    private static void multipart(String ct, byte[] body, Map<String, String> p, byte[][] file, String[] fileName) {
        Matcher bm = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(ct);
        if (!bm.find()) return;
        for (String part : new String(body, L1).split(Pattern.quote("--" + bm.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), val = part.substring(h + 4);
            if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
            String name = attr(head, "name"), fn = attr(head, "filename");
            if (fn != null) { file[0] = val.getBytes(L1); fileName[0] = fn; }
            else if (name != null) p.put(name, new String(val.getBytes(L1), U8));
        }
    }

    private static String attr(String head, String a) {
        Matcher m = Pattern.compile("(?i);\\s*" + a + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    // ---------------------------------------------------------------- API

    private Object call(String r, Map<String, String> p, byte[] file, String fileName) {
        switch (r) {
            case "user/sendsms": {
                String m = phone(need(p, "mobile"));
                StringBuilder c = new StringBuilder();
                for (int i = 0; i < 4; i++) c.append(rnd.nextInt(10));
                sms.put(m, new String[]{c.toString(), String.valueOf(System.currentTimeMillis() + 300_000)});
                lastSms.put(m, c.toString());
                System.out.println("[sms] " + m + " -> " + c);
                return null;
            }
            case "user/checkmobile": {
                U u = byMobile(need(p, "mobile"));
                return obj("is_exist", u == null ? "0" : "1", "nickname", u == null ? "" : u.g("nickname"));
            }
            case "user/checkmobilecode":
                code(need(p, "mobile"), p.get("code"), false);
                return null;
            case "user/mobileregister": {
                String m = phone(need(p, "mobile"));
                if (byMobile(m) != null) throw new E("4003", "该手机号已注册，请直接登录");
                code(m, p.get("sms_code"), true);
                return login(newUser(m, p.get("nickname"), null));
            }
            case "user/mobilelogin": {
                String m = phone(need(p, "mobile"));
                code(m, p.get("sms_code"), true);
                U u = byMobile(m);
                return login(u != null ? u : newUser(m, null, null));
            }
            case "user/login": {
                U u = byMobile(need(p, "account"));
                if (u == null || u.pwd == null || !u.pwd.equalsIgnoreCase(p.get("password"))) throw new E("4004", "账号或密码错误");
                return login(u);
            }
            case "user/otherlogin":
                for (String k : SOCIAL) {
                    String v = p.get(k);
                    if (v == null || v.isEmpty()) continue;
                    U u = bySocial(k, v);
                    if (u == null) throw new E("2001", "该账号未绑定手机号");
                    return login(u);
                }
                throw new E("4001", "第三方账号信息有误");
            case "user/bindother": {
                String m = phone(need(p, "mobile")), acc = need(p, "account");
                int t = num(p.get("type"), -1);
                if (t < 0 || t > 2) throw new E("4001", "参数错误");
                code(m, p.get("sms_code"), false);
                String k = SOCIAL[t];
                U u = byMobile(m), o = bySocial(k, acc);
                if (o != null && o != u) throw new E("4003", "该第三方账号已绑定其他手机号");
                code(m, p.get("sms_code"), true);
                if (u == null) u = newUser(m, p.get("nickname"), p.get("headimage"));
                u.f.put(k, acc);
                u.f.put(k + "_nickname", opt(p.get("nickname")));
                return login(u);
            }
            case "user/getinfo": {
                U u = users.get(lid(p.get("id")));
                if (u == null || u.token == null || !u.token.equals(p.get("app_token"))) throw new E("5100", "登录已过期，请重新登录");
                return userJson(u);
            }
            case "user/findeditpwd": {
                String m = need(p, "mobile"), a = need(p, "password");
                U u = byMobile(m);
                if (u == null) throw new E("4004", "该手机号未注册");
                if (!a.equals(p.get("password2"))) throw new E("4001", "两次输入的密码不一致");
                code(m, p.get("sms_code"), true);
                u.pwd = a;
                return null;
            }
            case "user/myinfo": {
                U u = user(p, "id");
                for (String k : SOCIAL) {
                    String v = p.get(k);
                    U o = v == null || v.isEmpty() ? null : bySocial(k, v);
                    if (o != null && o != u) throw new E("4003", "该第三方账号已绑定其他用户");
                }
                String m = p.get("mobile");
                if (m != null) {
                    U o = byMobile(phone(m));
                    if (o != null && o != u) o.f.put("mobile", "");   // the number leaves its old account
                }
                for (String k : EDITABLE) if (p.containsKey(k)) u.f.put(k, p.get(k));
                return null;
            }
            case "user/addfeedback":
                need(p, "content");
                return null;
            case "appbanner/index":
                return lists(banners.get(num(p.get("position"), 0) == 1 ? 1 : 0));
            case "appcategory/index":
                return lists(categories);
            case "apparticle/index": {
                String st = opt(p.get("status")), mt = opt(p.get("money_type")), name = opt(p.get("name")).toLowerCase();
                long cat = lid(p.get("app_category_id")), next = lid(p.get("next_id"));
                List<P> l = new ArrayList<>();
                for (P x : products)
                    if ((st.isEmpty() || st.equals(x.status)) && (mt.isEmpty() || mt.equals(kind(x)))
                            && (cat <= 0 || cat == x.cat) && x.name.toLowerCase().contains(name)) l.add(x);
                for (int i = 0; next > 0 && i < l.size(); i++)
                    if (l.get(i).id == next) { l = l.subList(i + 1, l.size()); break; }
                return plist(page(l, p), users.get(lid(p.get("user_id"))));
            }
            case "apparticle/detail": {
                P x = prod(p.get("id"));
                U u = users.get(lid(p.get("user_id")));
                boolean open = "1".equals(p.get("is_open"));
                if (open) {
                    String why = "1".equals(x.status) ? "作品即将上线，敬请期待"
                            : kind(x).equals("0") && (u == null || !set(bought, u.id).contains(x.id)) ? "请先购买该作品"
                            : kind(x).equals("1") && (u == null || u.vipExpire <= now()) ? "开通会员后即可下载" : null;
                    if (why != null) throw new E("4006", why);
                }
                return pj(x, u, open);
            }
            case "apparticle/hotsearchlist":
                return lists(hot.get(num(p.get("type"), 0) == 1 ? 1 : 0));
            case "apparticle/replylist":
                return lists(comments.getOrDefault(lid(p.get("app_article_id")), Collections.emptyList()));
            case "my/configlist":
                return lists(configs);
            case "apparticle/addlike": case "apparticle/dellike": case "apparticle/addcollect": case "apparticle/delcollect": {
                U u = user(p, "user_id");
                P x = prod(p.get("app_article_id"));
                Set<Long> s = set(r.endsWith("like") ? likes : collects, u.id);
                s.remove(x.id);
                if (r.contains("/add")) s.add(x.id);
                return obj("like_num", str(count(likes, x.id)), "is_like", flag(likes, u, x), "invented_like_num", str(x.invLike),
                        "is_collect", flag(collects, u, x), "collect_num", str(count(collects, x.id)), "invented_collect_num", str(x.invCollect));
            }
            case "apparticle/buyarticle": {
                U u = user(p, "user_id");
                P x = prod(p.get("app_article_id"));
                if (!"2".equals(x.status)) throw new E("4006", "作品即将上线，暂不能购买");
                if (!kind(x).equals("0")) throw new E("4001", "该作品无需购买");
                if (set(bought, u.id).contains(x.id)) return null;
                pay(u, x.price, "购买作品《" + x.name + "》");
                set(bought, u.id).add(x.id);
                return null;
            }
            case "apparticle/adddownload": {
                U u = user(p, "user_id");
                P x = prod(p.get("app_article_id"));
                x.downloads++;
                set(downloads, u.id).remove(x.id);
                set(downloads, u.id).add(x.id);
                return null;
            }
            case "user/mycollect": case "user/mydownload": {
                U u = user(p, "user_id");
                List<P> l = new ArrayList<>();
                for (Long id : set(r.endsWith("collect") ? collects : downloads, u.id)) l.add(0, prod(String.valueOf(id)));
                return plist(page(l, p), u);
            }
            case "user/delcollect": case "user/deldownload": {
                U u = user(p, "user_id");
                for (String id : opt(p.get("app_article_id")).split(","))
                    set(r.endsWith("collect") ? collects : downloads, u.id).remove(lid(id.trim()));
                return null;
            }
            case "appnews/notice": {
                U u = users.get(lid(p.get("user_id")));
                long uid = u == null ? -1 : u.id;
                List<Msg> l = new ArrayList<>();
                for (Msg m : messages) if (m.uid == 0 || m.uid == uid) l.add(0, m);
                List<Object> out = new ArrayList<>();
                for (Msg m : page(l, p)) {
                    out.add(obj("id", m.id, "title", m.title, "is_read", reads.contains(uid + ":" + m.id) ? "1" : "0", "content", m.content));
                    if (u != null) reads.add(uid + ":" + m.id);
                }
                return lists(out);
            }
            case "user/balancerecharge": {
                U u = user(p, "user_id");
                Matcher mm = Pattern.compile("^\\s*(\\d{1,6})").matcher(opt(p.get("amount")));
                if (!mm.find() || Long.parseLong(mm.group(1)) <= 0) throw new E("4001", "充值金额有误");
                Ord o = new Ord();
                o.id = ++seq; o.uid = u.id; o.amount = Long.parseLong(mm.group(1)); o.no = orderNo("R");
                orders.put(o.id, o);
                lastOrder = o.no;
                return obj("id", o.id, "order_number", o.no);
            }
            case "alipay/index": case "payment/index": {
                Ord o = orders.get(lid(p.get("id")));
                if (o == null) throw new E("4009", "订单不存在");
                if (o.paid) throw new E("4009", "订单已支付");
                if (r.startsWith("payment")) return obj("id", o.id, "order_number", o.no, "prepay_id", "wx" + o.no);
                return obj("id", o.id, "order_number", o.no, "response", "app_id=local&method=alipay.trade.app.pay&charset=utf-8"
                        + "&out_trade_no=" + o.no + "&total_amount=" + o.amount + ".00&subject=" + enc("唧币充值") + "&sign=unsigned");
            }
            case "user/myaccount": {
                U u = user(p, "user_id");
                String k = opt(p.get("price"));
                List<Flow> l = new ArrayList<>();
                for (Flow f : flows) if (f.uid == u.id && (k.isEmpty() || k.equals(f.kind))) l.add(0, f);
                List<Object> out = new ArrayList<>();
                for (Flow f : page(l, p))
                    out.add(obj("id", f.id, "money_type", f.kind, "price", str(f.amount), "status", "1", "ctime", str(f.time),
                            "remark", f.remark, "param", obj("order_number", f.no)));
                return lists(out);
            }
            case "user/viprules": {
                List<Object> out = new ArrayList<>();
                for (Object[] v : vipRules) out.add(obj("id", v[0], "name", v[1], "balance", str((Long) v[2])));
                return lists(out);
            }
            case "user/buyvip": {
                U u = user(p, "user_id");
                for (Object[] v : vipRules) {
                    if ((Long) v[0] != lid(p.get("app_vip_rules_id"))) continue;
                    pay(u, (Long) v[2], "开通会员（" + v[1] + "）");
                    u.vipExpire = Math.max(now(), u.vipExpire) + (Integer) v[3] * 86400L;
                    u.vipDays += (Integer) v[3];
                    return null;
                }
                throw new E("4001", "会员套餐不存在");
            }
            case "my/uploadimgqiniu": {
                if (file == null || file.length == 0) throw new E("4001", "请选择图片");
                String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
                String name = "upload/" + (++seq) + "." + (ext.matches("png|gif|jpeg|jpg") ? ext : "jpg");
                media.put(name, file);
                return obj("url", root + "media/" + name);
            }
            default:
                throw new E("4040", "接口不存在");
        }
    }

    // ---------------------------------------------------------------- helpers

    private static String need(Map<String, String> p, String k) {
        String v = p.get(k);
        if (v == null || v.trim().isEmpty()) throw new E("4001", "缺少参数 " + k);
        return v.trim();
    }

    private static String phone(String m) {
        if (!m.matches(PHONE)) throw new E("4001", "手机号码有误");
        return m;
    }

    private void code(String mobile, String code, boolean consume) {
        String[] s = sms.get(mobile);
        if (s == null || !s[0].equals(code) || Long.parseLong(s[1]) < System.currentTimeMillis()) throw new E("4002", "验证码错误或已过期");
        if (consume) sms.remove(mobile);
    }

    private U user(Map<String, String> p, String k) {
        U u = users.get(lid(p.get(k)));
        if (u == null) throw new E("4004", "用户不存在，请先登录");
        return u;
    }

    private U byMobile(String m) {
        for (U u : users.values()) if (u.g("mobile").equals(m)) return u;
        return null;
    }

    private U bySocial(String k, String v) {
        for (U u : users.values()) if (u.g(k).equals(v)) return u;
        return null;
    }

    private U newUser(String mobile, String nickname, String avatar) {
        U u = new U();
        u.id = 10000 + users.size() + 1;
        u.f.put("mobile", mobile);
        u.f.put("nickname", nickname == null || nickname.trim().isEmpty() ? "用户" + mobile.substring(mobile.length() - 4) : nickname.trim());
        u.f.put("headimage", avatar == null || avatar.isEmpty() ? root + "media/avatar/default.png" : avatar);
        users.put(u.id, u);
        return u;
    }

    private Map<String, Object> login(U u) {
        u.token = Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
        return userJson(u);
    }

    private Map<String, Object> userJson(U u) {
        Map<String, Object> m = obj("id", u.id, "app_token", u.token);
        for (String k : new String[]{"mobile", "email", "nickname", "qq", "qq_nickname", "weixin", "weixin_nickname", "sina",
                "sina_nickname", "headimage", "sign", "sex", "birthday", "province", "city"}) m.put(k, u.g(k));
        int unread = 0;
        for (Msg x : messages) if ((x.uid == 0 || x.uid == u.id) && !reads.contains(u.id + ":" + x.id)) unread++;
        m.putAll(obj("app_balance", str(u.balance), "app_integral", "0", "app_vip_time", str(u.vipExpire),
                "is_vip", u.vipExpire > now() ? "1" : "0", "is_exist", "1", "reply_num", "0", "news_num", str(unread),
                "download_num", str(set(downloads, u.id).size()), "collect_num", str(set(collects, u.id).size()),
                "app_vip_level", str(u.vipDays / 60 + 1), "app_vip_exp", str(u.vipDays), "upgrade_progress", str(u.vipDays % 60 * 100 / 60)));
        return m;
    }

    /** Filter code of a product: "0" coin-priced, "1" VIP, "2" free. */
    private static String kind(P x) { return "1".equals(x.money) ? "1" : "0".equals(x.money) && x.price > 0 ? "0" : "2"; }

    private P prod(String id) {
        long i = lid(id);
        for (P x : products) if (x.id == i) return x;
        throw new E("4007", "作品不存在");
    }

    private Map<String, Object> plist(List<P> l, U u) {
        List<Object> out = new ArrayList<>();
        for (P x : l) out.add(pj(x, u, false));
        return lists(out);
    }

    private Map<String, Object> pj(P x, U u, boolean withUrl) {
        int replies = 0;
        for (Map<String, Object> c : comments.getOrDefault(x.id, Collections.emptyList())) replies += 1 + ((List<?>) c.get("child_list")).size();
        String k = kind(x);
        return obj("id", x.id, "name", x.name, "cover", root + "media/cover/" + x.id + ".png",
                "m3u8_url", root + "media/preview/" + x.id + ".mp4", "vedio_url", withUrl ? root + "media/video/" + x.id + ".mp4" : "",
                "reply_num", str(replies), "invented_reply_num", str(x.invReply), "download_num", str(x.downloads), "price", str(x.price),
                "collect_num", str(count(collects, x.id)), "is_collect", flag(collects, u, x), "invented_collect_num", str(x.invCollect),
                "like_num", str(count(likes, x.id)), "is_like", flag(likes, u, x), "invented_like_num", str(x.invLike),
                "share_num", "0", "invented_share_num", str(x.invShare), "is_buy", flag(bought, u, x),
                "money_type", x.money, "status", x.status, "is_vip", k.equals("1") ? "1" : "0");
    }

    private void pay(U u, long amount, String remark) {
        if (u.balance < amount) throw new E("4005", "唧币余额不足，请先充值");
        u.balance -= amount;
        flow(u.id, "0", amount, remark, orderNo("C"));
    }

    private void flow(long uid, String kind, long amount, String remark, String no) {
        Flow f = new Flow();
        f.id = ++seq; f.uid = uid; f.kind = kind; f.amount = amount; f.remark = remark; f.no = no; f.time = now();
        flows.add(f);
    }

    private String orderNo(String prefix) { return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq); }

    private static LinkedHashSet<Long> set(Map<Long, LinkedHashSet<Long>> m, long uid) { return m.computeIfAbsent(uid, k -> new LinkedHashSet<>()); }

    private static int count(Map<Long, LinkedHashSet<Long>> m, long pid) {
        int n = 0;
        for (Set<Long> s : m.values()) if (s.contains(pid)) n++;
        return n;
    }

    private static String flag(Map<Long, LinkedHashSet<Long>> m, U u, P x) { return u != null && set(m, u.id).contains(x.id) ? "1" : "0"; }

    private static <T> List<T> page(List<T> l, Map<String, String> p) {
        int page = Math.max(1, num(p.get("page"), 1)), rows = Math.min(100, Math.max(1, num(p.get("listRows"), 20)));
        long from = (long) (page - 1) * rows;
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList((int) from, (int) Math.min(l.size(), from + rows)));
    }

    private static Map<String, Object> lists(List<?> l) { return obj("lists", l); }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static long now() { return System.currentTimeMillis() / 1000; }
    private static String str(long v) { return String.valueOf(v); }
    private static String opt(String s) { return s == null ? "" : s; }

    private static long lid(String s) {
        try { return Long.parseLong(s.trim()); } catch (RuntimeException e) { return -1; }
    }

    private static int num(String s, int d) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return d; }
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    private static String enc(String s) {
        try { return URLEncoder.encode(s, "UTF-8"); } catch (UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }

    static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(U8))));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- seed data and placeholder media

    private void seed() throws IOException {
        String[][] cats = {{"即将上线", "新作抢先看", "1"}, {"风景", "山川湖海", "0"}, {"动漫", "二次元", "0"},
                {"萌宠", "治愈系", "1"}, {"城市", "都市夜景", "0"}, {"星空", "浩瀚宇宙", "0"}};
        for (int i = 0; i < cats.length; i++) {
            categories.add(obj("id", (long) i + 1, "name", cats[i][0], "content", cats[i][1], "cover", root + "media/category/" + (i + 1) + ".png", "property", cats[i][2]));
            media.put("category/" + (i + 1) + ".png", png(360, 160, COLORS[i % COLORS.length]));
        }
        long cid = 1;
        for (int i = 0; i < 45; i++) {
            P x = new P();
            x.id = 100001 + i; x.cat = 2 + i % 5;
            x.name = WORDS[(i / 3) % WORDS.length] + "·" + cats[(int) x.cat - 1][0];
            x.money = new String[]{"2", "0", "1", "0"}[i % 4];
            x.price = new int[]{0, 10, 0, 20}[i % 4];
            x.status = i % 11 == 10 ? "1" : "2";
            x.invReply = (i + 3) * 7 % 30; x.invLike = (i + 3) * 37 % 200; x.invCollect = (i + 3) * 23 % 100; x.invShare = (i + 3) * 11 % 50; x.downloads = (i + 3) * 13 % 90;
            products.add(x);
            media.put("cover/" + x.id + ".png", png(90, 160, COLORS[i % COLORS.length]));
            if (i % 3 == 0) comments.put(x.id, new ArrayList<>(Arrays.asList(
                    obj("id", cid++, "content", "太美了，已经设为壁纸", "child_list", Collections.singletonList(obj("id", cid++, "content", "同感", "child_list", new ArrayList<>()))),
                    obj("id", cid++, "content", "求更多同类作品", "child_list", new ArrayList<>()))));
        }
        String page = root + "media/page/event.html";
        Object[][] bn = {{0, "2", "100001"}, {0, "0", page}, {0, "1", "2"}, {1, "2", "100014"}, {1, "1", "4"}, {1, "0", page}};
        for (int i = 0; i < bn.length; i++) {
            banners.get((Integer) bn[i][0]).add(obj("id", (long) i + 1, "image", root + "media/banner/" + (i + 1) + ".png", "val", bn[i][2], "type", bn[i][1]));
            media.put("banner/" + (i + 1) + ".png", png(360, 160, COLORS[(i + 3) % COLORS.length]));
        }
        media.put("page/event.html", "<html><body><h3>限时活动</h3><p>开通会员，全部会员作品免费下载。</p></body></html>".getBytes(U8));
        String[][] words = {{"极光", "樱花", "星河"}, {"海浪", "雪山", "霓虹", "森林", "晨曦", "萌宠"}};
        for (int t = 0; t < 2; t++)
            for (int i = 0; i < words[t].length; i++) hot.get(t).add(obj("id", (long) t * 100 + i + 1, "name", words[t][i]));
        String[][] msgs = {{"欢迎使用", "欢迎来到动态壁纸，海量视频壁纸等你来设置。"}, {"会员特惠", "开通会员即可免费下载全部会员作品。"}};
        for (int i = 0; i < msgs.length; i++) {
            Msg m = new Msg();
            m.id = i + 1; m.title = msgs[i][0]; m.content = msgs[i][1];
            messages.add(m);
        }
        String[][] cfg = {{"app_version", "1.1.0"}, {"app_download_url", root + "media/app/wallpaper-1.1.0.apk"},
                {"app_update_content", "1. 修复已知问题\n2. 优化下载体验"},
                {"app_user_protocol", "<h3>用户协议</h3><p>欢迎使用本应用。请在使用前仔细阅读本协议。</p><p>1. 作品仅供个人设置壁纸使用。</p><p>2. 唧币充值后不可退还。</p>"},
                {"app_qq_group", "demo_group_key"}, {"app_wechat_public", "动态壁纸"}};
        for (int i = 0; i < cfg.length; i++) configs.add(obj("id", (long) i + 1, "key", cfg[i][0], "value", cfg[i][1]));
        media.put("avatar/default.png", png(96, 96, 0xBBBBBB));
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(apk)) {
            z.putNextEntry(new ZipEntry("placeholder.txt"));
            z.write("placeholder update package".getBytes(U8));
        }
        media.put("app/wallpaper-1.1.0.apk", apk.toByteArray());
        byte[] mp4 = placeholderMp4();
        for (P x : products) { media.put("preview/" + x.id + ".mp4", mp4); media.put("video/" + x.id + ".mp4", mp4); }
    }

    /** stubs/server/media/placeholder.mp4, looked up from -Dbackend.media, the class location upwards, or the working dir. */
    private static byte[] placeholderMp4() throws IOException {
        List<File> c = new ArrayList<>();
        if (System.getProperty("backend.media") != null) c.add(new File(System.getProperty("backend.media"), "placeholder.mp4"));
        try {
            for (File f = new File(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()); f != null; f = f.getParentFile())
                c.add(new File(f, "stubs/server/media/placeholder.mp4"));
        } catch (Exception ignored) { /* no code source: fall back to the working dir */ }
        c.add(new File("stubs/server/media/placeholder.mp4"));
        for (File f : c) if (f.isFile()) return Files.readAllBytes(f.toPath());
        System.out.println("[backend] placeholder.mp4 not found, videos will answer 404");
        return new byte[0];
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w; x++) { row[1 + 3 * x] = (byte) (rgb >> 16); row[2 + 3 * x] = (byte) (rgb >> 8); row[3 + 3 * x] = (byte) rgb; }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { for (int y = 0; y < h; y++) d.write(row); }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ih = new ByteArrayOutputStream();
        DataOutputStream i = new DataOutputStream(ih);
        i.writeInt(w); i.writeInt(h); i.write(new byte[]{8, 2, 0, 0, 0});
        chunk(o, "IHDR", ih.toByteArray());
        chunk(o, "IDAT", z.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream o, String type, byte[] d) throws IOException {
        byte[] t = type.getBytes(L1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(d);
        o.writeInt(d.length); o.write(t); o.write(d); o.writeInt((int) crc.getValue());
    }
}
