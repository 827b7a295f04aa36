/*
 * Stand-in for the app's backend (https://api.service.example/app), which can't be had here.
 * It answers the 37 paths of ServiceApi on 127.0.0.1 with the backend's contract
 * (../shared/gaps/server.md): form POST, the sign, the {type,resCode,resMsg,resContent} envelope.
 * State (accounts, tokens, codes, authentications, perfect-info, authorisations, feedback,
 * complaints, shares) is kept in memory; data from outside sources is read from data.json, and the
 * pictures it names are plain placeholders (banner.png, icon.png, news.png) served under /app/img/.
 * SMS and e-mail codes are logged to the console in place of the SMS/e-mail gateway.
 */
package com.obvenix.credit.server;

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
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class StandInServer {

    /** Codes sent a day for one phone or e-mail and purpose; one more answers 4/"1005". */
    public static final int SEND_LIMIT = 5;
    /** Attempts of the three-dimension, four-dimension, education and bank-card checks. */
    public static final int AUTH_LIMIT = 3;
    private static final int NEWS_PAGE_SIZE = 12;

    /** Paths that carry no token. */
    private static final Set<String> OPEN_PATHS = new HashSet<>(Arrays.asList("/NewsInfo/getAllList",
            "/user/checkAccount", "/user/login", "/user/updateUser", "/user/addUser", "/user/checkPhone",
            "/user/sendSMS", "/user/update/sendSMS", "/updateVersion/info"));
    /** Paths answered for an empty token too. */
    private static final Set<String> ANONYMOUS_PATHS = new HashSet<>(Arrays.asList("/score/getCreditCheck",
            "/score/queryScore", "/banner/contents"));
    private static final String[] EDU_LABELS = {"毕业院校", "专业", "学历", "入学时间", "毕业时间"};
    private static final String[] EDU_FIELDS = {"schoolName", "major", "degrees", "enrollmentDate", "graduationDate"};
    private static final String[] SHARE_ITEMS = {"身份认证", "三维认证", "四维认证", "学历认证", "司法认证"};
    /** The lists of data.json with a picture, and the picture's field. */
    private static final String[][] PICTURES = {{"banners", "url"}, {"news", "picture"}, {"loans", "iconUrl"}, {"creditCards", "iconUrl"}};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Random random = new SecureRandom();
    private final HttpServer http;
    private final JsonObject data;
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Integer> sends = new HashMap<>();
    private final Map<String, Map<String, String>> lastRequests = new HashMap<>();
    private final List<Map<String, String>> feedbacks = new ArrayList<>();
    private final List<Map<String, String>> complaints = new ArrayList<>();
    private JsonObject latestVersion;
    private int scoreQueries;

    /** A server on 127.0.0.1 at the given port (0: any free port); call start(). */
    public StandInServer(int port) throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("data.json");
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        in.close();
        latestVersion = data.getAsJsonObject("latestVersion");
        String today = today();
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject seed = e.getAsJsonObject();
            Account a = new Account(str(seed, "account"), str(seed, "phone"), str(seed, "password"), seed.get("head").getAsInt());
            if (seed.has("identity")) {
                JsonObject identity = identity(str(seed, "identity"), null);
                a.bindIdentity(identity, identity.getAsJsonArray("cards").get(0).getAsString(), today);
            }
            if (seed.has("authorizations")) {
                for (JsonElement auth : seed.getAsJsonArray("authorizations")) {
                    JsonObject o = auth.getAsJsonObject();
                    String start = LocalDate.now().plusDays(o.get("startDays").getAsInt()).toString();
                    a.authorizations.add(obj("orgName", str(o, "orgName"), "imgUrl", "", "createDate", start,
                            "startDate", start, "endDate", LocalDate.now().plusDays(o.get("endDays").getAsInt()).toString()));
                }
            }
            accounts.add(a);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/app/", this::handle);
        http.createContext("/app/img/", this::picture);
        for (String[] list : PICTURES) {
            for (JsonElement e : data.getAsJsonArray(list[0])) {
                e.getAsJsonObject().addProperty(list[1], baseUrl() + str(e.getAsJsonObject(), list[1]));
            }
        }
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base the app's api.base setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/app";
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("Stand-in server at " + server.baseUrl() + " (stop with Ctrl+C)");
    }

    // ---- test access ----

    /** The last code sent to this phone (any purpose), or null. */
    public synchronized String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    /** The last code sent to this e-mail address, or null. */
    public synchronized String lastEmailCode(String email) {
        return lastCodes.get(email);
    }

    /** Sets the latest version the version check compares the app's versionID with (lastForce 0 or 1). */
    public synchronized void setLatestVersion(String versionID, int lastForce) {
        latestVersion.addProperty("versionID", versionID);
        latestVersion.addProperty("lastForce", lastForce);
    }

    /** The account with this account name or phone, or null. */
    public synchronized Account account(String accountOrPhone) {
        return find(accountOrPhone);
    }

    /** The decoded form of the last request to this path (e.g. "/user/login"), or null. */
    public synchronized Map<String, String> lastRequest(String path) {
        return lastRequests.get(path);
    }

    /** Feedback received (its form fields plus "account"), in order. */
    public synchronized List<Map<String, String>> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** Complaints (objections) received (form fields plus "account"), in order. */
    public synchronized List<Map<String, String>> complaints() {
        return new ArrayList<>(complaints);
    }

    // ---- transport ----

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/app".length());
        Reply reply;
        Account user = null;
        try {
            Map<String, String> form = decodeForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            lastRequests.put(path, form);
            String token = form.containsKey("token") ? form.get("token") : "";
            if (!signOk(form)) {
                reply = fail(2, "1001", "验签失败");
            } else if (!OPEN_PATHS.contains(path) && (user = tokens.get(token)) == null
                    && !(token.isEmpty() && ANONYMOUS_PATHS.contains(path))) {
                reply = fail(5, "1004", "登录已失效，请重新登录");
            } else {
                reply = route(path, form, user, token);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = fail(3, "9003", "网络繁忙，请稍后重试");
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        // The education and three-dimension screens read limitCount from every reply.
        if (reply.content == null && (path.equals("/anti/threeVerification") || path.equals("/anti/eduInfo"))) {
            int limit = user == null ? 0 : path.equals("/anti/eduInfo") ? user.eduLimit : user.threeLimit;
            reply.content = obj("limitCount", limit);
        }
        JsonObject envelope = obj("type", reply.type, "resCode", reply.code, "resMsg", reply.msg);
        if (reply.content != null) envelope.addProperty("resContent", gson.toJson(reply.content));
        send(exchange, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    /** GET /app/img/NAME.png: the placeholder picture of that name beside this class. */
    private void picture(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/app/img/".length());
        InputStream in = name.matches("\\w+\\.png") ? StandInServer.class.getResourceAsStream(name) : null;
        if (in == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        try {
            send(exchange, "image/png", readAll(in));
        } finally {
            in.close();
        }
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    private static Map<String, String> decodeForm(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String piece : body.split("&")) {
            if (piece.isEmpty()) continue;
            int eq = piece.indexOf('=');
            String key = eq < 0 ? piece : piece.substring(0, eq);
            String value = eq < 0 ? "" : piece.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    /** The app's sign: every field but sign, names sorted, name+value joined, MD5 in upper-case hex. */
    private static boolean signOk(Map<String, String> form) {
        List<String> keys = new ArrayList<>(form.keySet());
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys) text.append(key).append(form.get(key));
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02X", b));
            return hex.toString().equals(form.get("sign"));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the paths ----

    private Reply route(String path, Map<String, String> f, Account user, String token) {
        switch (path) {
            case "/user/login": {
                Account a = find(f.get("account"));
                if (a == null || !a.password.equals(f.get("password"))) return fail(2, "2003", "账号或密码错误");
                String newToken = UUID.randomUUID().toString().replace("-", "");
                tokens.put(newToken, a);
                return ok(a.userInfo(newToken), "登录成功");
            }
            case "/user/logout":
                tokens.remove(token);
                return ok(null, "退出成功");
            case "/user/checkAccount":
                if (empty(f, "account")) return badParams();
                return find(f.get("account")) != null ? fail(2, "2001", "该用户名已被注册") : ok(null, "用户名可用");
            case "/user/checkPhone":
                if (empty(f, "phone")) return badParams();
                return find(f.get("phone")) != null ? fail(2, "2002", "该手机号已被注册") : ok(null, "手机号可用");
            case "/user/sendSMS":
                if (empty(f, "phone")) return badParams();
                if (find(f.get("phone")) != null) return fail(2, "2002", "该手机号已被注册");
                return sendCode("register", f.get("phone"), "SMS");
            case "/user/addUser": {
                if (empty(f, "phone", "smsCode", "account", "password")) return badParams();
                if (find(f.get("account")) != null) return fail(2, "2001", "该用户名已被注册");
                if (find(f.get("phone")) != null) return fail(2, "2002", "该手机号已被注册");
                if (!useCode("register", f.get("phone"), f.get("smsCode"))) return wrongCode();
                accounts.add(new Account(f.get("account"), f.get("phone"), f.get("password"), 0));
                return ok(null, "注册成功");
            }
            case "/user/update/sendSMS":
                if (empty(f, "phone")) return badParams();
                if (find(f.get("phone")) == null) return fail(2, "2044", "该手机号未注册");
                return sendCode("reset", f.get("phone"), "SMS");
            case "/user/updateUser": {
                if (empty(f, "phone", "smsCode", "password")) return badParams();
                Account a = find(f.get("phone"));
                if (a == null) return fail(2, "2044", "该手机号未注册");
                if (!useCode("reset", f.get("phone"), f.get("smsCode"))) return wrongCode();
                a.password = f.get("password");
                return ok(null, "密码重置成功");
            }
            case "/user/modifyCode":
                if (empty(f, "password", "newPassword")) return badParams();
                if (!user.password.equals(f.get("password"))) return fail(2, "2006", "原密码错误");
                user.password = f.get("newPassword");
                return ok(null, "密码修改成功");
            case "/user/basicInfo":
                return ok(user.basicInfo(), null);
            case "/head/portrait": {
                int head = intOf(f.get("head"), -1);
                if (head < 0 || head > 6) return badParams();
                user.head = head;
                return ok(null, "头像设置成功");
            }
            case "/score/getCreditCheck":
            case "/score/queryScore":
                scoreQueries++;
                return ok(creditCheck(user), null);
            case "/score/sendSMS": {
                String type = f.get("type");
                if (empty(f, "phone") || !("2".equals(type) || "3".equals(type))) return badParams();
                return sendCode("2".equals(type) ? "four" : "card", f.get("phone"), "SMS");
            }
            case "/score/fourDimensionCheck":
                return fourDimension(f, user);
            case "/anti/threeVerification":
                return threeDimension(f, user);
            case "/anti/eduInfo":
                return education(f, user);
            case "/score/getEduInfo":
                return ok(user.eduItems, null);
            case "/score/judAuth": {
                if (!user.authenticated()) return fail(2, "2038", "请先完成四维认证");
                user.judCount = records("lostCredit", user.cid, user.name).size();
                user.judState = Account.SUCCESS;
                user.judTime = today();
                return ok(obj("judCount", user.judCount), "司法认证成功");
            }
            case "/score/getJudInfo":
                return ok(user.judState == Account.SUCCESS ? records("lostCredit", user.cid, user.name) : new JsonArray(), null);
            case "/share/addShare":
                return share(f.get("contents"), user);
            case "/authority/toAuthorize":
                return ok(authorizations(user), null);
            case "/authority/addAuth":
                return addAuthorization(f, user);
            case "/auto/institution": {
                JsonArray names = new JsonArray();
                String keyword = f.get("orgName");
                if (keyword != null && !keyword.isEmpty()) {
                    for (JsonElement name : data.getAsJsonArray("institutions")) {
                        if (name.getAsString().contains(keyword)) names.add(name);
                    }
                }
                return ok(names, null);
            }
            case "/promote/queryPromote":
                return ok(user.perfectInfo(), null);
            case "/promote/sendEmailCode":
                if (empty(f, "email")) return badParams();
                return sendCode("email", f.get("email"), "E-mail");
            case "/promote/checkEmailCode":
                if (empty(f, "email", "emailVcode")) return badParams();
                if (!useCode("email", f.get("email"), f.get("emailVcode"))) return wrongCode();
                user.email = f.get("email");
                user.emailTime = today();
                return ok(null, "邮箱认证成功");
            case "/promote/card/auth":
                return cardAuth(f, user);
            case "/promote/addEducation":
                if (empty(f, "schoolArea", "schoolName", "schoolHigh", "graduateDate")) return badParams();
                user.school = obj("schoolArea", f.get("schoolArea"), "schoolName", f.get("schoolName"),
                        "schoolHigh", f.get("schoolHigh"), "graduateState", f.get("graduateState"),
                        "graduateDate", f.get("graduateDate"), "schoolAuthState", 2, "schoolIdt", today());
                return ok(null, "学历信息提交成功");
            case "/anti/checkCid":
                return validCid(f.get("cid")) ? ok(null, "身份证号码有效") : fail(2, "1017", "身份证号码格式不正确");
            case "/anti/executedPerson": {
                String type = f.get("type");
                int page = intOf(f.get("page"), 0), size = intOf(f.get("pageSize"), 0);
                if (!("102".equals(type) || "103".equals(type)) || page < 1 || size < 1) return badParams();
                return ok(page(records("102".equals(type) ? "lostCredit" : "executed", f.get("cid"), f.get("name")), page, size), null);
            }
            case "/NewsInfo/getAllList": {
                int page = intOf(f.get("page"), 0);
                if (page < 1) return badParams();
                return ok(page(data.getAsJsonArray("news"), page, NEWS_PAGE_SIZE), null);
            }
            case "/find/contents": {
                String type = f.get("type");
                int page = intOf(f.get("page"), 0), size = intOf(f.get("pageSize"), 0);
                if (!("0".equals(type) || "1".equals(type)) || page < 1 || size < 1) return badParams();
                return ok(page(data.getAsJsonArray("0".equals(type) ? "loans" : "creditCards"), page, size), null);
            }
            case "/banner/contents": {
                String type = f.get("type");
                if (!("0".equals(type) || "1".equals(type))) return badParams();
                JsonArray items = new JsonArray();
                for (JsonElement banner : data.getAsJsonArray("banners")) {
                    if (type.equals(banner.getAsJsonObject().get("type").getAsString())) items.add(banner);
                }
                return ok(obj("items", items), null);
            }
            case "/feedback/addinfo":
            case "/objection/addinfo": {
                boolean feedback = path.startsWith("/feedback");
                String text = feedback ? f.get("opinioncontent") : f.get("info");
                if (text == null || text.trim().isEmpty() || text.length() > 200) return badParams();
                Map<String, String> record = new HashMap<>(f);
                record.remove("sign");
                record.remove("token");
                record.put("account", user.account);
                (feedback ? feedbacks : complaints).add(record);
                return ok(null, feedback ? "感谢您的反馈" : "提交成功，我们会尽快处理");
            }
            case "/updateVersion/info":
                if (compareVersions(str(latestVersion, "versionID"), f.get("versionID")) <= 0) {
                    return fail(4, "3001", "当前已是最新版本");
                }
                JsonObject update = latestVersion.deepCopy();
                update.addProperty("orNot", 1);
                return ok(update, "发现新版本");
            default:
                return null;
        }
    }

    /** Name, cid, reserved phone and card against the identity records; an SMS code is asked for before it passes. */
    private Reply fourDimension(Map<String, String> f, Account user) {
        if (empty(f, "name", "cid", "phone", "card")) return badParams();
        if (user.fourLimit <= 0) return fail(4, "2039", "认证次数已用完", obj("limitCount", 0));
        JsonObject identity = identity(f.get("cid"), f.get("name"));
        if (identity == null || !str(identity, "phone").equals(f.get("phone"))
                || !has(identity.getAsJsonArray("cards"), f.get("card"))) {
            user.fourLimit--;
            if (!user.authenticated()) {
                user.fourState = Account.FAILURE;
                user.fourTime = today();
            }
            return fail(4, "2040", "四要素信息不一致，认证失败", obj("limitCount", user.fourLimit));
        }
        if (!"1".equals(f.get("type"))) return fail(5, "2035", "请输入发送到预留手机号的短信验证码");
        if (!useCode("four", f.get("phone"), f.get("smsCode"))) return wrongCode();
        user.bindIdentity(identity, f.get("card"), today());
        return ok(null, "四维认证成功");
    }

    /** Name, cid and phone against the identity records: 1 when they match, 6 when they don't. */
    private Reply threeDimension(Map<String, String> f, Account user) {
        if (user.threeLimit <= 0) return fail(2, "2036", "认证次数已用完");
        if (empty(f, "name", "cid", "phone")) return badParams();
        JsonObject identity = identity(f.get("cid"), f.get("name"));
        boolean match = identity != null && str(identity, "phone").equals(f.get("phone"));
        user.threeLimit--;
        user.threeName = f.get("name");
        user.threeCid = f.get("cid");
        user.threePhone = f.get("phone");
        user.threeTime = today();
        user.threeState = match ? Account.SUCCESS : Account.FAILURE;
        JsonObject limit = obj("limitCount", user.threeLimit);
        return match ? ok(limit, "三维认证成功") : fail(6, "2037", "三维信息不一致", limit);
    }

    /** The submitted education compared field by field with the education records (by cid and name). */
    private Reply education(Map<String, String> f, Account user) {
        if (user.eduLimit <= 0) return fail(2, "2036", "认证次数已用完");
        if (empty(f, "name", "cid", "schoolName", "major", "degrees", "enrollmentDate", "graduationDate")) return badParams();
        JsonObject record = null;
        for (JsonElement e : data.getAsJsonArray("education")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "cid").equals(f.get("cid")) && str(o, "name").equals(f.get("name"))) record = o;
        }
        user.eduLimit--;
        user.eduTime = today();
        user.eduHistory = new JsonObject();
        user.eduItems = new JsonArray();
        user.eduNoResult = new JsonArray();
        boolean differs = false;
        for (int i = 0; i < EDU_FIELDS.length; i++) {
            String sent = f.get(EDU_FIELDS[i]);
            String known = record == null ? "" : str(record, EDU_FIELDS[i]);
            int state = known.isEmpty() ? 2 : known.equals(sent) ? 0 : 1;
            differs |= state == 1;
            if (state == 2) user.eduNoResult.add(EDU_LABELS[i]);
            user.eduHistory.addProperty(EDU_FIELDS[i], sent);
            user.eduItems.add(obj("eduInfo", EDU_LABELS[i], "content", sent, "state", state));
        }
        JsonObject limit = obj("limitCount", user.eduLimit);
        if (record == null) {
            user.eduState = Account.NO_RESULT;
            return fail(5, "2034", "没有查询结果", limit);
        }
        user.eduState = differs ? Account.FAILURE : Account.SUCCESS;
        return ok(limit, "学历认证完成");
    }

    /** A bank card of the user's own identity record, with the SMS code sent to its reserved phone; two at most. */
    private Reply cardAuth(Map<String, String> f, Account user) {
        if (empty(f, "card", "mobile", "smsAnswer")) return badParams();
        if (!user.authenticated()) return fail(2, "2038", "请先完成四维认证");
        if (user.cards.size() >= 2) return fail(2, "2041", "最多添加两张银行卡");
        for (JsonElement c : user.cards) {
            if (str(c.getAsJsonObject(), "card").equals(f.get("card"))) return fail(2, "2042", "该银行卡已添加");
        }
        if (user.cardLimit <= 0) return fail(4, "2039", "认证次数已用完", obj("limitCount", 0));
        if (!useCode("card", f.get("mobile"), f.get("smsAnswer"))) return wrongCode();
        JsonObject identity = identity(user.cid, user.name);
        if (identity == null || !str(identity, "phone").equals(f.get("mobile"))
                || !has(identity.getAsJsonArray("cards"), f.get("card"))) {
            user.cardLimit--;
            return fail(4, "2040", "银行卡信息与您的身份不一致", obj("limitCount", user.cardLimit));
        }
        user.cards.add(obj("card", f.get("card"), "cardAuthState", 2, "cardIdt", today(), "mobile", f.get("mobile")));
        return ok(null, "银行卡认证成功");
    }

    private Reply share(String contents, Account user) {
        if (contents == null || !contents.matches("[1-5](,[1-5])*")) return badParams();
        user.shares.add(contents);
        StringBuilder items = new StringBuilder();
        for (String item : contents.split(",")) {
            items.append(items.length() == 0 ? "" : "、").append(SHARE_ITEMS[Integer.parseInt(item) - 1]);
        }
        String who = user.name.isEmpty() ? user.account : user.name;
        return ok(obj("title", "我的信用认证", "content", who + "已完成" + items + "，快来看看吧",
                "picture", "https://img.service.example/share/logo.png",
                "shareUrl", "https://share.service.example/s/" + user.account + "-" + user.shares.size()), null);
    }

    private Reply addAuthorization(Map<String, String> f, Account user) {
        if (empty(f, "orgName", "startDate", "endDate")) return badParams();
        String org = f.get("orgName");
        LocalDate start, end;
        try {
            start = LocalDate.parse(f.get("startDate"));
            end = LocalDate.parse(f.get("endDate"));
        } catch (DateTimeParseException e) {
            return badParams();
        }
        if (!end.isAfter(start) || !has(data.getAsJsonArray("institutions"), org)) {
            return badParams();
        }
        for (JsonObject auth : new ArrayList<>(user.authorizations)) {
            if (str(auth, "orgName").equals(org)) {
                if (overDays(auth) > 0) return fail(4, "2043", "您已授权" + org + "，授权到期后可重新授权");
                user.authorizations.remove(auth);
            }
        }
        user.authorizations.add(obj("orgName", org, "imgUrl", "", "createDate", today(),
                "startDate", start.toString(), "endDate", end.toString()));
        return ok(null, "授权成功");
    }

    private JsonObject authorizations(Account user) {
        JsonArray valid = new JsonArray(), vain = new JsonArray();
        for (JsonObject auth : user.authorizations) {
            JsonObject copy = auth.deepCopy();
            long days = overDays(auth);
            copy.addProperty("overDays", days);
            (days > 0 ? valid : vain).add(copy);
        }
        return obj("validAuthList", valid, "vainAuthList", vain);
    }

    private static long overDays(JsonObject auth) {
        return Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(str(auth, "endDate"))));
    }

    /**
     * The union of ScoreState (credit tab) and AuthInfo (authentication overview). The score is a plain
     * stand-in of the bureau's scoring: five factors of 0..100 from what the user has authenticated and
     * the records found for their cid, averaged into 300..900. resultType 0 before the four-dimension
     * check, 2 when nothing but the four-dimension check is there to score, else 1.
     */
    private JsonObject creditCheck(Account user) {
        Account u = user != null ? user : new Account("", "", "", 0);
        int resultType = 0, score = 0;
        JsonObject factors = null;
        if (u.authenticated()) {
            boolean three = u.threeState == Account.SUCCESS, edu = u.eduState == Account.SUCCESS, jud = u.judState == Account.SUCCESS;
            resultType = three || edu || jud ? 1 : 2;
            int identity = 60 + (three ? 20 : 0) + (edu ? 20 : 0);
            int history = jud ? Math.max(0, 90 - 30 * u.judCount) : 50;
            int performance = Math.max(0, 80 - 25 * records("executed", u.cid, u.name).size());
            int consumption = Math.min(100, 40 + 20 * u.cards.size() + (u.school != null ? 20 : 0));
            int social = 40 + (three ? 20 : 0) + (u.emailTime.isEmpty() ? 0 : 20) + (edu ? 20 : 0);
            factors = obj("credithistory", history, "consumption", consumption, "social", social,
                    "identity", identity, "performance", performance);
            if (resultType == 1) score = 300 + Math.round(6 * (identity + history + performance + consumption + social) / 5f);
        }
        JsonObject result = obj("resultType", resultType,
                "notQueryInfo", obj("fourDimState", u.authenticated(), "title", "查询我的信用分", "checkNum", 0,
                        "queryScoreNum", scoreQueries, "linkUrl", ""),
                "scoreInfo", resultType != 1 ? null : obj("queryTime", today(), "score", score, "loanOkNum", 0,
                        "maxLoanMoney", String.valueOf(Math.max(0, score - 500) * 100), "linkUrl", "", "factors", factors),
                "noScore", obj("toastMsg", resultType == 2 ? "您的信用信息不足，完成三维、学历或司法认证后即可获得评分" : ""),
                "name", u.name, "cid", u.cid, "score", score, "head", u.head);
        result.add("twoDimen", obj("name", u.name, "cid", u.cid, "state", u.fourState, "authenTime", u.fourTime));
        result.add("threeDimen", obj("name", u.threeName, "cid", u.threeCid, "phone", u.threePhone,
                "state", u.threeState, "authenTime", u.threeTime, "limitCount", u.threeLimit));
        result.add("fourDimen", obj("name", u.name, "cid", u.cid, "phone", u.reservedPhone, "card", u.card,
                "state", u.fourState, "authenTime", u.fourTime));
        result.add("eduAuthen", obj("authenTime", u.eduTime, "eduAuth", u.eduHistory, "limitCount", u.eduLimit,
                "major", u.eduHistory == null ? "" : str(u.eduHistory, "major"), "noResult", u.eduNoResult,
                "schoolName", u.eduHistory == null ? "" : str(u.eduHistory, "schoolName"), "state", u.eduState));
        result.add("judiceAuthen", obj("authenTime", u.judTime, "judCount", u.judCount, "state", u.judState));
        return result;
    }

    // ---- codes ----

    private Reply sendCode(String purpose, String target, String channel) {
        String day = purpose + ":" + target + ":" + today();
        int sent = sends.containsKey(day) ? sends.get(day) : 0;
        if (sent >= SEND_LIMIT) return fail(4, "1005", "验证码发送次数超限，请明天再试");
        sends.put(day, sent + 1);
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + target, code);
        lastCodes.put(target, code);
        System.out.println(channel + " to " + target + ": " + code);
        return ok(null, "验证码发送成功");
    }

    /** True (and the code is used up) when code is the last one sent to target for purpose. */
    private boolean useCode(String purpose, String target, String code) {
        String key = purpose + ":" + target;
        if (code == null || !code.equals(codes.get(key))) return false;
        codes.remove(key);
        return true;
    }

    // ---- data ----

    private Account find(String accountOrPhone) {
        for (Account a : accounts) {
            if (a.account.equals(accountOrPhone) || a.phone.equals(accountOrPhone)) return a;
        }
        return null;
    }

    /** The identity record of this cid (and name, unless null), or null. */
    private JsonObject identity(String cid, String name) {
        for (JsonElement e : data.getAsJsonArray("identities")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "cid").equals(cid) && (name == null || str(o, "name").equals(name))) return o;
        }
        return null;
    }

    /** Records of data.json's list (lostCredit: 102, executed: 103) for this cid and name. */
    private JsonArray records(String list, String cid, String name) {
        JsonArray found = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "cid").equals(cid) && str(o, "name").equals(name)) found.add(o);
        }
        return found;
    }

    private static JsonArray page(JsonArray all, int page, int size) {
        JsonArray items = new JsonArray();
        for (long i = (long) (page - 1) * size; i < Math.min(all.size(), (long) page * size); i++) items.add(all.get((int) i));
        return items;
    }

    /** ID number of 18 characters with its ISO 7064 MOD 11-2 check character. */
    private static boolean validCid(String cid) {
        if (cid == null || !cid.matches("\\d{17}[0-9Xx]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (cid.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(cid.charAt(17));
    }

    /** Compares dotted versions number by number; a missing or non-numeric part counts as 0. */
    private static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\."), y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? intOf(x[i], 0) : 0, i < y.length ? intOf(y[i], 0) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    // ---- helpers ----

    private static String today() {
        return LocalDate.now().toString();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean has(JsonArray texts, String text) {
        for (JsonElement e : texts) {
            if (e.getAsString().equals(text)) return true;
        }
        return false;
    }

    private static int intOf(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean empty(Map<String, String> f, String... keys) {
        for (String key : keys) {
            String value = f.get(key);
            if (value == null || value.trim().isEmpty()) return true;
        }
        return false;
    }

    /** A JSON object from name/value pairs (JsonElement, Number, Boolean, null or text). */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            String key = (String) pairs[i];
            Object v = pairs[i + 1];
            if (v == null) o.add(key, JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add(key, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(key, (Number) v);
            else if (v instanceof Boolean) o.addProperty(key, (Boolean) v);
            else o.addProperty(key, v.toString());
        }
        return o;
    }

    private static Reply ok(JsonElement content, String msg) {
        return new Reply(1, "0000", msg == null ? "处理成功" : msg, content);
    }

    private static Reply fail(int type, String code, String msg) {
        return new Reply(type, code, msg, null);
    }

    private static Reply fail(int type, String code, String msg, JsonElement content) {
        return new Reply(type, code, msg, content);
    }

    private static Reply badParams() {
        return fail(2, "1017", "参数为空或格式错误");
    }

    private static Reply wrongCode() {
        return fail(2, "2005", "验证码错误或已失效");
    }

    private static final class Reply {
        final int type;
        final String code, msg;
        JsonElement content;

        Reply(int type, String code, String msg, JsonElement content) {
            this.type = type;
            this.code = code;
            this.msg = msg;
            this.content = content;
        }
    }
}
