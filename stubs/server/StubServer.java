/*
 * Stand-in for the servers the app talks to: its own server (notes-api.example:8099, also on
 * https port 443 for that name, and notes-backup.example and files.example for /file/uploadFile)
 * and the public wallpaper APIs (service.avatar.adesk.com and service.picasso.adesk.com on http
 * port 80, told apart by the Host header; service.videowp.adesk.com on https port 443). Started by
 * stubs/stubs.sh.
 *
 * Own server: answers {"code":"200","message":..,"data":..}; errors carry another code and a
 * message. Calls that need a user read the token the app sends in the request header "token".
 * The agreement pages (/agreement/user.html, privacy.html) are plain placeholders.
 * Users, SMS codes, orders and backups live in memory. Every host serves /img/<kind>-<n>.png
 * (PNGs drawn here) and /video/<n>.mp4.
 *
 * Test-only calls (port 8099):
 *   GET /test/smsCode?phone=...   the last SMS code sent to that phone, as plain text (404 if none)
 *   GET /test/markPaid?orderNo=.. marks the order paid (its user becomes VIP)
 *   GET /test/reset               clears users, tokens, codes, orders, backups, feedback, files
 */
import com.sun.net.httpserver.*;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.List;

@SuppressWarnings("unchecked")
public class StubServer {
    static final String OWN = "https://notes-api.example", FILES_URL = "http://files.example:8099/files/";
    static final String PICASSO = "http://service.picasso.adesk.com", AVATAR = "http://service.avatar.adesk.com",
            VIDEOWP = "https://service.videowp.adesk.com";
    static Path dir = Paths.get(System.getProperty("stub.dir", "target/stubs")), files = dir.resolve("files");
    static final Random random = new Random();

    // own server state
    static Map<String, Map<String, Object>> users = new LinkedHashMap<>();   // phone -> user
    static Map<String, String> tokens = new HashMap<>();                     // token -> phone
    static Map<String, String[]> codes = new HashMap<>();                    // phone -> {code, smsLsh}
    static Map<String, Map<String, Object>> orders = new LinkedHashMap<>();  // orderNo -> order
    static List<Map<String, Object>> backups = new ArrayList<>();
    static List<String> feedback = new ArrayList<>();
    static int seq = 0;

    static final Object[][] SPECS = {{1, "月度会员", 1500, 30}, {2, "年度会员", 6800, 365}, {3, "永久会员", 12800, 36500}};
    static final Object[][] PAY_TYPES = {{11, "支付宝", 2, 1}, {12, "微信支付", 1, 1}};

    public static void main(String[] args) throws Exception {
        String addr = System.getProperty("stub.addr", "127.0.0.1");
        Files.createDirectories(files);
        HttpServer own = HttpServer.create(new InetSocketAddress(addr, 8099), 0);
        HttpServer http = HttpServer.create(new InetSocketAddress(addr, 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(addr, 443), 0);
        char[] pass = "changeit".toCharArray();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(KeyStore.getInstance(dir.resolve("server.jks").toFile(), pass), pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        own.createContext("/", ex -> serve(ex, "own"));
        http.createContext("/", ex -> serve(ex, host(ex).startsWith("service.avatar.") ? "avatar"
                : host(ex).startsWith("service.picasso.") ? "picasso" : "other"));
        https.createContext("/", ex -> serve(ex, host(ex).startsWith("notes-api.") ? "own" : "videowp"));
        for (HttpServer s : new HttpServer[]{own, http, https}) s.start();
        log("stub servers up on " + addr + " ports 8099, 80, 443");
    }

    static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h == null ? "" : h.replaceAll(":\\d+$", "").toLowerCase();
    }

    static synchronized void log(String s) {
        System.out.println(s);
        System.out.flush();
    }

    /** One request: answers with what the site's route gives, or 404. */
    static void serve(HttpExchange ex, String site) {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            Object[] r;  // {status, content type, bytes}
            synchronized (StubServer.class) {
                try {
                    if (path.startsWith("/img/")) r = image(path.substring(5));
                    else if (path.startsWith("/video/")) r = video(path.substring(7));
                    else if (site.equals("own")) r = own(ex, path, q, body);
                    else if (site.equals("picasso")) r = picasso(path, q);
                    else if (site.equals("avatar")) r = avatar(path, q);
                    else if (site.equals("videowp")) r = videowp(path, q);
                    else r = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    r = json(err("500", "请求有误"));
                    r[0] = 500;
                }
            }
            if (r == null) r = new Object[]{404, "text/plain", "not found".getBytes()};
            log(ex.getRequestMethod() + " " + host(ex) + ex.getRequestURI() + " -> " + r[0]);
            byte[] out = (byte[]) r[2];
            ex.getResponseHeaders().set("Content-Type", (String) r[1]);
            ex.sendResponseHeaders((Integer) r[0], out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- the app's own server

    static Object[] own(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws Exception {
        Map<String, Object> in = new HashMap<>();
        String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (body.length > 0 && !ctype.startsWith("multipart/")) {
            Object o = new Json(new String(body, StandardCharsets.UTF_8)).value();
            if (o instanceof Map) in.putAll((Map<String, Object>) o);
        }
        Map<String, Object> user = users.get(tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token"))));
        switch (path) {
            case "/task/appSwitch":
                return json(ok(List.of(map("switchKey", q.getOrDefault("switchKey", ""), "switchStatus", "1", "switchUrl", ""))));
            case "/user/sendSms": {
                Map<String, Object> p;
                try {
                    Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
                    c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8), "AES"));
                    p = (Map<String, Object>) new Json(new String(c.doFinal(Base64.getMimeDecoder().decode(q.get("data"))), StandardCharsets.UTF_8)).value();
                } catch (Exception e) {
                    return json(err("400", "参数错误"));
                }
                String phone = str(p.get("userPhone"));
                if (!phone.matches("1\\d{10}")) return json(err("400", "手机号格式不正确"));
                String code = String.format("%06d", random.nextInt(1000000)), lsh = "SMS" + System.currentTimeMillis() + (++seq);
                codes.put(phone, new String[]{code, lsh});
                log("SMS " + phone + " " + code);
                return json(ok(lsh));
            }
            case "/user/register": {
                String phone = str(in.get("userPhone"));
                if (!codeOk(phone, in)) return json(err("500", "验证码错误"));
                if (users.containsKey(phone)) return json(err("500", "该手机号已注册"));
                if (str(in.get("userPassword")).isEmpty()) return json(err("500", "密码不能为空"));
                codes.remove(phone);
                Map<String, Object> u = map("userCode", String.valueOf(10000 + users.size() + 1), "userPhone", phone,
                        "userName", str(in.get("userName")), "userUrl", "", "vipState", "0", "vipTime", "", "vipDay", "0",
                        "gender", str(in.get("gender")), "birthDay", str(in.get("birthDay")), "apkNo", str(in.get("apkNo")),
                        "password", str(in.get("userPassword")));
                users.put(phone, u);
                return json(ok(userInfo(u)));
            }
            case "/user/userPhoneLogin": {
                Map<String, Object> u = users.get(str(in.get("userPhone")));
                if (u == null || !u.get("password").equals(str(in.get("passWord")))) return json(err("500", "手机号或密码错误"));
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, str(in.get("userPhone")));
                return json(ok(map("token", token, "userInfo", userInfo(u))));
            }
            case "/user/resetPwd": {
                String phone = str(in.get("userPhone"));
                if (!codeOk(phone, in)) return json(err("500", "验证码错误"));
                if (!users.containsKey(phone)) return json(err("500", "该手机号未注册"));
                if (str(in.get("newPassword")).isEmpty()) return json(err("500", "密码不能为空"));
                codes.remove(phone);
                users.get(phone).put("password", str(in.get("newPassword")));
                return json(ok(null));
            }
            case "/user/updatePwd":
                if (user == null) return json(noLogin());
                if (str(in.get("passWord")).isEmpty()) return json(err("500", "密码不能为空"));
                user.put("password", str(in.get("passWord")));
                return json(ok(null));
            case "/user/getUserData":
                return json(user == null ? noLogin() : ok(userInfo(user)));
            case "/user/updateUserData":
                if (user == null) return json(noLogin());
                for (String k : new String[]{"userName", "gender", "birthDay", "userUrl"})
                    if (!str(in.get(k)).isEmpty()) user.put(k, str(in.get(k)));
                return json(ok(userInfo(user)));
            case "/own/submitOpinionFeedback":
                if (str(in.get("opinionContent")).isEmpty()) return json(err("500", "反馈内容不能为空"));
                feedback.add(str(in.get("opinionContent")));
                log("FEEDBACK " + (user == null ? "-" : user.get("userPhone")) + " " + in.get("opinionContent"));
                return json(ok(null));
            case "/pay/getPaySpecs": {
                List<Object> l = new ArrayList<>();
                for (Object[] s : SPECS)
                    l.add(map("id", s[0], "specsName", s[1], "specsMoney", s[2], "createTime", "2021-05-01 00:00:00",
                            "isEnable", 1, "apkNo", "", "specsDay", s[3]));
                return json(ok(l));
            }
            case "/pay/getPayTypeList": {
                List<Object> l = new ArrayList<>();
                for (Object[] t : PAY_TYPES) l.add(map("configId", t[0], "configName", t[1], "payType", t[2], "payScene", t[3]));
                return json(ok(l));
            }
            case "/pay/unifiedOrder": {
                Object[] spec = find(SPECS, str(in.get("specsId"))), type = find(PAY_TYPES, str(in.get("configId")));
                if (spec == null || type == null) return json(err("500", "支付参数错误"));
                String no = "NO" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
                orders.put(no, map("orderNo", no, "specsId", spec[0], "money", spec[2], "days", spec[3], "payType", type[2],
                        "phone", user == null ? "" : user.get("userPhone"), "paid", false));
                return json(ok(map("orderLsh", no, "out_trade_no", no, "money", spec[2], "ordersign", OWN + "/pay/page?orderNo=" + no)));
            }
            case "/pay/page": {
                Map<String, Object> o = orders.get(q.get("orderNo"));
                if (o == null) return null;
                String html = "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body><h3>订单 " + o.get("orderNo")
                        + "</h3><p>金额 " + String.format("%.2f", ((Integer) o.get("money")) / 100.0) + " 元</p><p>"
                        + ((Boolean) o.get("paid") ? "已支付" : "待支付") + "</p></body></html>";
                return new Object[]{200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)};
            }
            case "/pay/queryOrder": {
                Map<String, Object> o = orders.get(str(in.get("outTradeNo")));
                if (o == null) return json(err("500", "订单不存在"));
                return json(ok(map("outTradeNo", o.get("orderNo"), "payState", (Boolean) o.get("paid") ? "2" : "1")));
            }
            case "/notepad/addFileBackup": {
                if (user == null) return json(noLogin());
                if (str(in.get("file_url")).isEmpty()) return json(err("500", "文件地址不能为空"));
                Map<String, Object> b = map("id", backups.size() + 1, "userCode", user.get("userCode"), "platSign", user.get("apkNo"),
                        "fileUrl", str(in.get("file_url")), "createTime", System.currentTimeMillis());
                backups.add(b);
                return json(ok(b));
            }
            case "/notepad/getFileBackupList": {
                if (user == null) return json(noLogin());
                int num = Math.max(1, num(in.get("pageNum"), 1)), size = num(in.get("pageSize"), 20);
                if (size <= 0) size = 20;
                List<Object> mine = new ArrayList<>();
                for (Map<String, Object> b : backups) if (b.get("userCode").equals(user.get("userCode"))) mine.add(0, b);
                return json(ok(map("list", slice(mine, (num - 1) * size, size), "total", mine.size(), "pageNum", num, "pageSize", size)));
            }
            case "/image/getHorizontalImage": {
                List<Object> all = new ArrayList<>();
                for (int i = 1; i <= 80; i++) all.add(map("id", "h" + i, "sourceUrl", OWN + "/img/h-" + i + ".png"));
                int page = Math.max(0, num(q.get("page"), 0)), size = num(q.get("size"), 20);
                return json(map("code", "0", "message", "success", "data", map("list", slice(all, page * size, size), "total", all.size())));
            }
            case "/file/uploadFile": {
                Object[] part = filePart(body, ctype);
                if (part == null) return json(err("400", "没有文件"));
                String name = (++seq) + "_" + System.currentTimeMillis() + "_" + ((String) part[0]).replaceAll("[^A-Za-z0-9._-]", "_");
                Files.write(files.resolve(name), (byte[]) part[1]);
                return json(ok(List.of(map("fileUrl", FILES_URL + name, "fileName", part[0]))));
            }
            case "/agreement/user.html":
            case "/agreement/privacy.html": {
                String html = "<html><head><meta charset=\"utf-8\"></head><body><p>" + (path.contains("user") ? "用户协议" : "隐私政策")
                        + "（占位文本）</p></body></html>";
                return new Object[]{200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)};
            }
            case "/test/smsCode": {
                String[] c = codes.get(q.get("phone"));
                return c == null ? null : text(c[0]);
            }
            case "/test/markPaid": {
                Map<String, Object> o = orders.get(q.get("orderNo"));
                if (o == null) return null;
                o.put("paid", true);
                Map<String, Object> u = users.get(o.get("phone"));
                if (u != null) {
                    int days = (Integer) o.get("days") + num(u.get("vipDay"), 0);
                    u.put("vipState", "1");
                    u.put("vipDay", String.valueOf(days));
                    u.put("vipTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L)));
                }
                return text("ok");
            }
            case "/test/reset":
                users.clear(); tokens.clear(); codes.clear(); orders.clear(); backups.clear(); feedback.clear();
                try (DirectoryStream<Path> d = Files.newDirectoryStream(files)) {
                    for (Path f : d) Files.delete(f);
                }
                return text("ok");
        }
        if (path.startsWith("/files/")) {
            Path f = files.resolve(path.substring(7)).normalize();
            if (!f.startsWith(files) || !Files.isRegularFile(f)) return null;
            String type = Files.probeContentType(f);
            return new Object[]{200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f)};
        }
        return null;
    }

    static boolean codeOk(String phone, Map<String, Object> in) {
        String[] c = codes.get(phone);
        return c != null && c[0].equals(str(in.get("code"))) && c[1].equals(str(in.get("smsLsh")));
    }

    static Map<String, Object> userInfo(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<>(u);
        m.remove("password");
        return m;
    }

    static Object[] find(Object[][] rows, String id) {
        for (Object[] r : rows) if (String.valueOf(r[0]).equals(id)) return r;
        return null;
    }

    static Map<String, Object> ok(Object data) { return map("code", "200", "message", "success", "data", data); }

    static Map<String, Object> err(String code, String message) { return map("code", code, "message", message, "data", null); }

    static Map<String, Object> noLogin() { return err("401", "登录已失效，请重新登录"); }

    /** {file name, bytes} of the first part of a multipart/form-data body that carries a file. */
    static Object[] filePart(byte[] body, String ctype) {
        int b = ctype.indexOf("boundary=");
        if (b < 0) return null;
        String boundary = "--" + ctype.substring(b + 9).replaceAll("[\";].*$", "").replace("\"", "");
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : s.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
            if (!m.find()) continue;
            String data = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            return new Object[]{name.isEmpty() ? "file" : name.replaceAll(".*[/\\\\]", ""), data.getBytes(StandardCharsets.ISO_8859_1)};
        }
        return null;
    }

    // ---------------------------------------------------------------- the wallpaper APIs

    static final String[][] P_CATS = {{"5109e05248d5b9368bb559dc", "风景", "landscape"}, {"4e4d610cdf714d2966000000", "美女", "beauty"},
            {"4e4d610cdf714d2966000003", "动漫", "anime"}, {"4e4d610cdf714d2966000006", "城市", "city"},
            {"60a0000000000000000000a5", "植物", "plant"}, {"60a0000000000000000000a6", "动物", "animal"}};
    static final String[][] A_CATS = {{"60b0000000000000000000b1", "卡通"}, {"60b0000000000000000000b2", "风景"},
            {"60b0000000000000000000b3", "萌宠"}, {"60b0000000000000000000b4", "文字"}, {"60b0000000000000000000b5", "情侣"}};
    static final String[][] V_CATS = {{"60c0000000000000000000c1", "风景", "山间云海,海边日落,森林小径,雪山之巅,星空银河,湖面倒影"},
            {"60c0000000000000000000c2", "城市", "城市夜景,大桥车流,地铁站台,霓虹街道,高楼晨光,雨夜街头"},
            {"60c0000000000000000000c3", "动漫", "动漫少年,机甲战士,像素冒险,魔法森林,星际旅行,动漫女孩"},
            {"60c0000000000000000000c4", "歌曲热舞", "街舞律动,舞台灯光,节拍跳动,热舞时刻,音乐现场,动感旋律"},
            {"60c0000000000000000000c5", "萌宠", "橘猫打盹,柯基奔跑,仓鼠进食,鹦鹉说话,小狗玩球,兔子吃草"}};
    static final long T0 = 1620000000L;  // catalogue time base, seconds
    static List<Map<String, Object>> pictures = new ArrayList<>(), avatars = new ArrayList<>(), videos = new ArrayList<>();

    static {
        // 240 pictures, 40 a category: the image screens start at skips up to 199 (40 in a category)
        for (int i = 1; i <= 240; i++) {
            String[] c = P_CATS[i % P_CATS.length];
            String img = PICASSO + "/img/v-" + i + ".png";
            pictures.add(map("id", String.format("5f1000000000000000000%03d", i), "desc", c[1] + "壁纸 " + i, "tag", List.of(c[1], "壁纸"),
                    "cid", List.of(c[0]), "views", 1000 + i * 17 % 900, "ncos", i % 7, "rank", (i * 7) % 240, "favs", (i * 29) % 97,
                    "atime", T0 + (long) i * 86400, "source_type", "vertical", "wp", img, "xr", false, "cr", false,
                    "thumb", img, "img", img, "preview", img, "url", List.of(), "rule", img, "store", ""));
        }
        String[][] users = {{"5f20000000000000000000a1", "小画家"}, {"5f20000000000000000000a2", "拾光"}, {"5f20000000000000000000a3", "晴天"}};
        for (int i = 1; i <= 30; i++) {
            String[] c = A_CATS[i % A_CATS.length], u = users[i % users.length];
            avatars.add(map("id", String.format("5f30000000000000000000%02d", i), "thumb", AVATAR + "/img/a-" + i + ".png",
                    "tag", List.of(c[1], "头像"), "cid", List.of(c[0]), "rank", (i * 11) % 30, "favs", (i * 23) % 89,
                    "atime", T0 + (long) i * 86400, "user", map("id", u[0], "name", u[1], "avatar", AVATAR + "/img/u-" + (i % 3 + 1) + ".png",
                            "viptime", "0", "auth", "", "follower", 10 + i % 3 * 40, "isvip", false)));
        }
        int n = 0;
        for (String[] c : V_CATS)
            for (String name : c[2].split(",")) {
                n++;
                String video = VIDEOWP + "/video/" + n + ".mp4";
                videos.add(map("id", String.format("5f40000000000000000000%02d", n), "name", name, "tag", c[1] + "," + (c[1].equals("歌曲热舞") ? "动感," : "") + "壁纸",
                        "category", c[0], "img", VIDEOWP + "/img/w-" + n + ".png", "video", video, "view_video", video,
                        "duration", 10 + n % 20, "favnum", (n * 31) % 101, "atime", T0 + (long) ((n * 13) % 30) * 86400,
                        "user", map("id", users[n % 3][0], "name", users[n % 3][1], "avatar", VIDEOWP + "/img/u-" + (n % 3 + 1) + ".png")));
            }
    }

    static Object[] picasso(String path, Map<String, String> q) {
        if (path.equals("/v1/vertical/category")) {
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < P_CATS.length; i++) {
                String[] c = P_CATS[i];
                String cover = PICASSO + "/img/c-" + (i + 1) + ".png";
                l.add(map("id", c[0], "name", c[1], "rname", c[1], "ename", c[2], "count", filter(pictures, "cid", c[0]).size(),
                        "cover", cover, "icover", cover, "picasso_cover", cover, "cover_temp", "", "rank", i + 1, "type", 0, "atime", T0));
            }
            return json(map("msg", "success", "code", 0, "res", map("category", slice(l, num(q.get("skip"), 0), num(q.get("limit"), l.size())))));
        }
        List<Map<String, Object>> l;
        if (path.equals("/v1/vertical/vertical")) l = pictures;
        else if (path.matches("/v1/vertical/category/[^/]+/vertical")) l = filter(pictures, "cid", path.split("/")[4]);
        else return null;
        return json(map("msg", "success", "code", 0, "res", map("vertical", page(sort(l, q.get("order"), "favs"), q))));
    }

    static Object[] avatar(String path, Map<String, String> q) {
        List<Object> cats = new ArrayList<>();
        for (int i = 0; i < A_CATS.length; i++)
            cats.add(map("_id", A_CATS[i][0], "name", A_CATS[i][1], "img", AVATAR + "/img/k-" + (i + 1) + ".png"));
        switch (path) {
            case "/v1/avatar/category":
                return json(map("msg", "success", "code", 0, "res", map("category", slice(cats, num(q.get("skip"), 0), num(q.get("limit"), cats.size())))));
            case "/v1/avatar/avatar": {
                List<Map<String, Object>> l = q.containsKey("cid") ? filter(avatars, "cid", q.get("cid")) : avatars;
                return json(map("msg", "success", "code", 0, "res", map("avatar", page(sort(l, q.get("order"), "favs"), q))));
            }
            case "/v1/avatar/recommend": {
                // the page of avatars in recommend order, grouped by their category
                Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
                for (Object o : page(sort(avatars, "rank", "rank"), q)) {
                    String cid = (String) ((List<?>) ((Map<?, ?>) o).get("cid")).get(0);
                    ((List<Object>) groups.computeIfAbsent(cid, k -> map("_id", k, "title", find(A_CATS, k)[1], "items", new ArrayList<>())).get("items")).add(o);
                }
                return json(map("msg", "success", "code", 0, "res", map("recommend", new ArrayList<>(groups.values()), "category", cats)));
            }
        }
        return null;
    }

    static Object[] videowp(String path, Map<String, String> q) {
        if (path.equals("/v1/aibizhi/category")) {
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < V_CATS.length; i++) {
                String cover = VIDEOWP + "/img/c-" + (i + 11) + ".png";
                l.add(map("id", V_CATS[i][0], "name", V_CATS[i][1], "img", cover, "cover", cover, "clickurl", "", "type", 1));
            }
            return json(map("msg", "ok", "code", 0, "res", map("category", l)));
        }
        List<Map<String, Object>> l;
        if (path.equals("/v1/aibizhi/videowp")) l = videos;
        else if (path.startsWith("/v1/aibizhi/category/")) l = filter(videos, "category", path.substring(21));
        else if (path.equals("/v1/search")) {
            String key = q.getOrDefault("key", "").trim().toLowerCase();
            l = new ArrayList<>();
            for (Map<String, Object> v : videos)
                if (!key.isEmpty() && (v.get("name") + "," + v.get("tag")).toLowerCase().contains(key)) l.add(v);
        } else return null;
        return json(map("msg", "ok", "code", 0, "res", map("videowp", page(sort(l, q.get("order"), "favnum"), q))));
    }

    /** Items whose field equals the value, or (for a list field) holds it. */
    static List<Map<String, Object>> filter(List<Map<String, Object>> l, String field, String value) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> m : l) {
            Object f = m.get(field);
            if (f instanceof List ? ((List<?>) f).contains(value) : value.equals(f)) r.add(m);
        }
        return r;
    }

    /** "hot" sorts by the given count, "rank" by rank, anything else newest first. */
    static List<Map<String, Object>> sort(List<Map<String, Object>> l, String order, String hotField) {
        List<Map<String, Object>> r = new ArrayList<>(l);
        String f = "hot".equals(order) ? hotField : "rank".equals(order) ? "rank" : "atime";
        Comparator<Map<String, Object>> c = Comparator.comparingLong(m -> ((Number) m.get(f)).longValue());
        r.sort(f.equals("rank") ? c : c.reversed());
        return r;
    }

    /** skip/limit paging; the app starts at random skips (up to some thousands), so a skip past the end wraps. */
    static List<Object> page(List<? extends Object> l, Map<String, String> q) {
        int skip = Math.max(0, num(q.get("skip"), 0));
        if (!l.isEmpty() && skip >= l.size()) skip %= l.size();
        return slice(l, skip, num(q.get("limit"), 30));
    }

    static List<Object> slice(List<? extends Object> l, int from, int count) {
        from = Math.max(0, Math.min(from, l.size()));
        return new ArrayList<>(l.subList(from, Math.max(from, Math.min(l.size(), from + Math.max(0, count)))));
    }

    // ---------------------------------------------------------------- served media

    static Map<String, byte[]> pngs = new HashMap<>();

    /** /img/<kind>-<n>.png: a solid-colour PNG with the number on it; the kind sets the size. */
    static Object[] image(String name) throws IOException {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("([a-z])-(\\d{1,6})\\.png").matcher(name);
        if (!m.matches()) return null;
        byte[] b = pngs.get(name);
        if (b == null) {
            char kind = m.group(1).charAt(0);
            int n = Integer.parseInt(m.group(2));
            int w = "vw".indexOf(kind) >= 0 ? 360 : kind == 'h' ? 640 : "auk".indexOf(kind) >= 0 ? 200 : 300;
            int h = "vw".indexOf(kind) >= 0 ? 640 : kind == 'h' ? 360 : "auk".indexOf(kind) >= 0 ? 200 : 200;
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((n * 0.618f + kind * 0.1f) % 1f, 0.5f, 0.85f));
            g.fillRect(0, 0, w, h);
            try {
                g.setColor(Color.WHITE);
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.min(w, h) / 3));
                String s = String.valueOf(n);
                g.drawString(s, (w - g.getFontMetrics().stringWidth(s)) / 2, h / 2 + g.getFontMetrics().getAscent() / 3);
            } catch (Throwable t) {
                // no fonts on this machine: the plain colour is enough
            }
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            pngs.put(name, b = out.toByteArray());
        }
        return new Object[]{200, "image/png", b};
    }

    /** /video/<n>.mp4: a small file that starts with an MP4 "ftyp" box. */
    static Object[] video(String name) {
        if (!name.matches("\\d{1,6}\\.mp4")) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The body holds only an ftyp box and a free box that names the file, with no movie or
        // media data, so a player can read the header but finds nothing to play, unlike a real
        // video file.
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '2'};
        out.writeBytes(head);
        byte[] free = ("video " + name).getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(new byte[]{0, 0, 0, (byte) (8 + free.length), 'f', 'r', 'e', 'e'});
        out.writeBytes(free);
        return new Object[]{200, "video/mp4", out.toByteArray()};
    }

    // ---------------------------------------------------------------- small helpers, JSON

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String str(Object o) { return o == null ? "" : String.valueOf(o).trim(); }

    static int num(Object o, int def) {
        try {
            return o == null ? def : (int) Double.parseDouble(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null)
            for (String p : raw.split("&")) {
                int e = p.indexOf('=');
                if (e > 0) m.put(URLDecoder.decode(p.substring(0, e), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(e + 1), StandardCharsets.UTF_8));
            }
        return m;
    }

    static Object[] json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return new Object[]{200, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8)};
    }

    static Object[] text(String s) { return new Object[]{200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)}; }

    static void write(StringBuilder sb, Object o) {
        if (o instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sep);
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object v : (List<?>) o) {
                sb.append(sep);
                write(sb, v);
                sep = ",";
            }
            sb.append(']');
        } else if (o instanceof String) {
            sb.append('"');
            for (char c : ((String) o).toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        } else sb.append(o);  // numbers, booleans, null
    }

    /** A small JSON reader: objects become Maps, arrays Lists, numbers Longs or Doubles. */
    static class Json {
        final String s;
        int i;

        Json(String s) { this.s = s; }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') { i++; return m; }
                do {
                    skip();
                    String k = (String) value();
                    skip();
                    i++;  // ':'
                    m.put(k, value());
                    skip();
                } while (s.charAt(i++) == ',');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') { i++; return l; }
                do {
                    l.add(value());
                    skip();
                } while (s.charAt(i++) == ',');
                return l;
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch != '\\') { sb.append(ch); continue; }
                    ch = s.charAt(++i);
                    if (ch == 'u') { sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
                    else sb.append(ch == 'n' ? '\n' : ch == 't' ? '\t' : ch == 'r' ? '\r' : ch == 'b' ? '\b' : ch == 'f' ? '\f' : ch);
                }
                i++;
                return sb.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String w = s.substring(start, i);
            if (w.equals("true") || w.equals("false")) return Boolean.valueOf(w);
            return w.equals("null") ? null : w.matches("-?\\d+") ? (Object) Long.valueOf(w) : (Object) Double.valueOf(w);
        }

        void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }
    }
}
