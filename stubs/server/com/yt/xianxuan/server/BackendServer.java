package com.yt.xianxuan.server;

// Stand-in for the app's backend server (the /api routes of api/ApiService.kt): in memory, on 127.0.0.1 only.

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class BackendServer {

    private static final String MOBILE = "1\\d{10}";
    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    /** Public routes: everything else needs the header "Authorization: token". */
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList(
            "POST /api/tokerUser/web/login", "POST /api/tokerUser/web/oneClickLoginAndroid", "POST /api/tokerUser/register",
            "POST /api/tokerUser/web/sendVerification", "POST /api/tokerUser/web/forgetChangepasswordVerificationCode",
            "POST /api/tokerUser/web/forgetChangepassword", "POST /api/web/cancelApplication", "GET /api/dictDetail",
            "GET /api/web/queryTokerLbt", "GET /api/web/queryTokerNewsList"));
    private static BackendServer instance;

    private final Map<String, List<JSONObject>> db = new HashMap<>();
    private final Map<String, Integer> seq = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<Integer, Set<Integer>> readNews = new HashMap<>();
    private final List<JSONObject> outbox = new ArrayList<>();
    private final Map<String, String> pages = new LinkedHashMap<>();
    private final SecureRandom rnd = new SecureRandom();
    private final JSONArray companies;
    private HttpServer http;
    private String base;

    private BackendServer() throws IOException {
        companies = JSON.parseArray(new String(readAll(BackendServer.class.getResourceAsStream("enterprises.json")), StandardCharsets.UTF_8));
    }

    /** Starts the one server of this JVM on a free loopback port (once) and returns "http://127.0.0.1:PORT/". */
    public static synchronized String start() {
        if (instance == null) {
            try {
                BackendServer s = new BackendServer();
                s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                s.base = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
                s.seed();
                s.http.createContext("/", s::handle);
                s.http.start();
                instance = s;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance.base;
    }

    public static BackendServer get() {
        return instance;
    }

    // ---- test helpers (the admin side the app lacks) ----

    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** kind: "supply", "demand", "template", "withdrawal" (by item id) or "licence" (by user id). */
    public synchronized void approve(String kind, long id) {
        JSONObject o = find("licence".equals(kind) ? "users" : kind, id);
        if (o == null) throw new IllegalArgumentException(kind + " " + id + " not found");
        o.put("licence".equals(kind) ? "toExamine" : "status", "1");
        o.put("updateTime", now());
    }

    public synchronized void setMember(String phone, String level) {
        JSONObject u = byPhone(phone);
        int days = "0".equals(level) ? 0 : "6".equals(level) ? 365 : "2".equals(level) ? 180 : 30;
        u.put("membershipLevel", level);
        u.put("memberDays", days);
        u.put("startTime", days == 0 ? "" : now());
        u.put("endTime", days == 0 ? "" : fmt(new Date(System.currentTimeMillis() + days * 86400000L)));
    }

    public synchronized void setSmsCredit(String phone, int n) {
        byPhone(phone).put("shortMessageNumber", n);
    }

    public synchronized void setBalance(String phone, String amount) {
        byPhone(phone).put("balance", new BigDecimal(amount));
    }

    /** Mails the server would have sent: {"to","subject","body","time"}. */
    public synchronized List<JSONObject> outbox() {
        return new ArrayList<>(outbox);
    }

    // ---- transport ----

    private static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static ApiError err(int status, String message) {
        return new ApiError(status, message);
    }

    private static class Req {
        String method, path, text;
        Map<String, String> q = new HashMap<>();
        byte[] raw;
        HttpExchange ex;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json;charset=utf-8";
        byte[] out;
        try {
            Req r = new Req();
            r.ex = ex;
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath().trim();
            r.raw = readAll(ex.getRequestBody());
            r.text = new String(r.raw, StandardCharsets.UTF_8);
            String rq = ex.getRequestURI().getRawQuery();
            if (rq != null) for (String kv : rq.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) r.q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            Object res = route(r);
            if (res instanceof Object[]) {
                type = (String) ((Object[]) res)[0];
                out = (byte[]) ((Object[]) res)[1];
            } else {
                out = (res instanceof String ? (String) res : JSON.toJSONString(res)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            code = e.status;
            out = error(e.status, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            code = e instanceof com.alibaba.fastjson.JSONException || e instanceof NumberFormatException ? 400 : 500;
            out = error(code, code == 400 ? "参数错误" : "服务器错误");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] error(int status, String message) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("message", message);
        return o.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    private Object route(Req r) throws Exception {
        String k = r.method + " " + r.path;
        if (k.startsWith("GET /file/") && files.containsKey(r.path.substring(6))) {
            String t = URLConnection.guessContentTypeFromName(r.path);
            return new Object[]{t == null ? "application/octet-stream" : t, files.get(r.path.substring(6))};
        }
        if (k.equals("GET /web/banner.png")) return new Object[]{"image/png", Base64.getDecoder().decode(PNG)};
        if (k.startsWith("GET /web/") && pages.containsKey(r.path.substring(5))) {
            String t = pages.get(r.path.substring(5));
            return new Object[]{"text/html;charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t
                    + "</title></head><body><h3>" + t + "</h3><p>测试服务器的示例页面。</p></body></html>").getBytes(StandardCharsets.UTF_8)};
        }
        String auth = r.ex.getRequestHeaders().getFirst("Authorization");
        JSONObject u = auth == null ? null : find("users", tokens.getOrDefault(auth.trim(), -1));
        if (u == null && !PUBLIC.contains(k)) throw err(401, "请先登录");
        JSONObject b = r.text.trim().startsWith("{") ? JSON.parseObject(r.text) : new JSONObject();
        Map<String, String> q = r.q;
        switch (k) {
            // ---- sign-up, login, passwords ----
            case "POST /api/tokerUser/web/sendVerification": {
                String ph = mobile(str(b, "phone"));
                if (byPhoneOrNull(ph) != null) throw err(400, "该手机号已注册");
                return code("register", ph);
            }
            case "POST /api/tokerUser/register": {
                String ph = mobile(str(b, "phone")), pw = str(b, "password"), ic = str(b, "invitationCode");
                if (byPhoneOrNull(ph) != null) throw err(400, "该手机号已注册");
                if (pw.isEmpty() || !pw.equals(str(b, "passwords"))) throw err(400, "两次输入的密码不一致");
                JSONObject inv = ic.isEmpty() ? null : byInvitation(ic);
                if (!ic.isEmpty() && inv == null) throw err(400, "邀请码不存在");
                checkCode("register", ph, str(b, "code"));
                JSONObject nu = newUser(ph, pw);
                for (String f : "city,age,gender,registerLand,registeredModel,versionNumber".split(",")) if (b.containsKey(f)) nu.put(f, str(b, f));
                if (inv != null) nu.put("inviterId", inv.get("id"));
                return userOut(nu);
            }
            case "POST /api/tokerUser/web/login": {
                JSONObject x = byPhoneOrNull(str(b, "phone"));
                if (x == null) throw err(400, "用户不存在");
                if (!str(b, "password").equals(x.getString("password"))) throw err(400, "密码错误");
                return login(x);
            }
            case "POST /api/tokerUser/web/oneClickLoginAndroid":
                // The carrier's number verification cannot be had here, so no one is signed in this way.
                throw err(503, "本机号码认证在此不可用，请使用密码登录");
            case "POST /api/web/cancelApplication": {
                JSONObject x = byPhoneOrNull(str(b, "phone"));
                if (x == null || !"1".equals(x.getString("status"))) throw err(400, "未找到注销申请");
                x.put("status", "0");
                return ok();
            }
            case "POST /api/tokerUser/web/forgetChangepasswordVerificationCode": {
                String ph = mobile(str(b, "phone"));
                if (byPhoneOrNull(ph) == null) throw err(400, "该手机号未注册");
                return code("forget", ph);
            }
            case "POST /api/tokerUser/web/forgetChangepassword": {
                JSONObject x = byPhoneOrNull(str(b, "phone"));
                String pw = str(b, "password");
                if (x == null) throw err(400, "该手机号未注册");
                if (pw.isEmpty() || !pw.equals(str(b, "passwords"))) throw err(400, "两次输入的密码不一致");
                checkCode("forget", x.getString("phone"), str(b, "code"));
                x.put("password", pw);
                revoke(x);
                return ok();
            }
            case "POST /api/tokerUser/updatePass":
                // The fields are RSA-encrypted under the app's public key, and no private key for it exists here.
                throw err(503, "无法解密密码，此服务器没有对应的私钥");
            case "POST /api/users/updatePass":
                if (!str(b, "oldPass").equals(u.getString("password"))) throw err(400, "旧密码错误");
                if (str(b, "newPass").isEmpty()) throw err(400, "请输入新密码");
                u.put("password", str(b, "newPass"));
                revoke(u);
                return ok();
            case "POST /api/tokerUser/web/changeWithdrawalPasswordVerificationCode":
                if (!str(b, "phone").equals(u.getString("phone"))) throw err(400, "手机号与当前账号不符");
                return code("withdrawal", u.getString("phone"));
            case "POST /api/tokerUser/web/changeWithdrawalPassword":
                if (!str(b, "phone").equals(u.getString("phone"))) throw err(400, "手机号与当前账号不符");
                if (str(b, "withdrawalPassword").isEmpty()) throw err(400, "请输入提现密码");
                checkCode("withdrawal", u.getString("phone"), str(b, "code"));
                u.put("withdrawalPassword", str(b, "withdrawalPassword"));
                return ok();

            // ---- profile and account ----
            case "POST /api/web/info":
                return userOut(u);
            case "POST /api/web/updateUserInfo":
                for (String f : "nickName,avatarImg,age,gender,withdrawalPassword,province,city,area,mainBusiness".split(","))
                    if (b.containsKey(f)) u.put(f, str(b, f));
                u.put("updateTime", now());
                return userOut(u);
            case "POST /api/tokerUser/web/changePhoneVerificationCode": {
                String ph = mobile(str(b, "newPhone"));
                if (byPhoneOrNull(ph) != null) throw err(400, "该手机号已注册");
                return code("changePhone", ph);
            }
            case "POST /api/tokerUser/web/changePhone": {
                String ph = mobile(str(b, "newPhone"));
                if (!str(b, "phone").equals(u.getString("phone"))) throw err(400, "原手机号不符");
                if (byPhoneOrNull(ph) != null) throw err(400, "该手机号已注册");
                checkCode("changePhone", ph, str(b, "code"));
                u.put("phone", ph);
                return ok();
            }
            case "POST /api/web/cancellationApplication":
                u.put("status", "1");
                revoke(u);
                return ok();
            case "POST /api/web/merchanApplication":
                if (str(b, "businessLicense").isEmpty()) throw err(400, "请上传营业执照");
                u.put("businessLicense", str(b, "businessLicense"));
                u.put("toExamine", "0");
                return ok();
            case "POST /api/qiNiuContent":
                return upload(r);
            case "POST /api/web/addFeedback": {
                if (str(b, "content").isEmpty()) throw err(400, "请填写反馈内容");
                row("feedback", u).putAll(pick(b, "title,content,imgs"));
                return ok();
            }
            case "POST /api/web/queryTokerSubordinate": {
                List<JSONObject> l = invitees(Collections.singletonList(u));
                if ("2".equals(str(b, "series"))) l = invitees(l);
                JSONArray a = new JSONArray();
                for (JSONObject x : l) {
                    JSONObject o = pick(x, "id,phone,nickName,membershipLevel");
                    o.put("serial", String.valueOf(a.size() + 1));
                    a.add(o);
                }
                return a;
            }

            // ---- dictionary, banners, news ----
            case "GET /api/dictDetail": {
                List<JSONObject> l = filter("dict", o -> o.getString("dictName").equals(q.get("dictName")));
                l.sort(Comparator.comparingInt(o -> o.getIntValue("dictSort")));
                return page(l, q, null);
            }
            case "GET /api/web/queryTokerLbt": {
                List<JSONObject> l = filter("banner", o -> o.getString("status").equals(q.getOrDefault("status", "0")));
                l.sort(Comparator.comparingInt(o -> o.getIntValue("sx")));
                return page(l, q, null);
            }
            case "GET /api/web/queryTokerNewsList": {
                Set<Integer> read = u == null ? Collections.<Integer>emptySet() : readNews.getOrDefault(u.getIntValue("id"), Collections.<Integer>emptySet());
                return page(newest(t("news")), q, o -> {
                    JSONObject c = o.clone();
                    c.put("status", read.contains(o.getIntValue("id")) ? "1" : "0");
                    return c;
                });
            }
            case "POST /api/web/addTokerNewsList":
                if (find("news", b.get("id")) == null) throw err(404, "消息不存在");
                readNews.computeIfAbsent(u.getIntValue("id"), x -> new HashSet<>()).add(b.getIntValue("id"));
                return ok();

            // ---- supply and demand ----
            case "GET /api/web/queryTokerSupply":
            case "GET /api/web/queryTokerSupplys": {
                String st = q.get("status"), uid = q.get("userId"), camp = q.get("campId"), ti = q.get("title");
                List<JSONObject> l = filter(r.path.endsWith("s") ? "demand" : "supply", o ->
                        ("1".equals(o.getString("status")) || o.getIntValue("userId") == u.getIntValue("id"))
                                && (empty(st) || st.equals(o.getString("status"))) && (empty(uid) || uid.equals(o.getString("userid")))
                                && (empty(camp) || camp.equals(o.getString("campId")))
                                && (empty(ti) || o.getString("title").contains(ti) || o.getString("mainCamp").contains(ti)));
                return page(l, q, null);
            }
            case "POST /api/web/addTokerSupply":
            case "POST /api/web/addTokerSupplys": {
                for (String f : "title,name,phone,campId".split(",")) if (str(b, f).isEmpty()) throw err(400, "请填写完整信息");
                JSONObject o = row(r.path.endsWith("s") ? "demand" : "supply", u);
                o.putAll(pick(b, "campId,details,name,imgs,title,mainCamp,phone"));
                o.put("userid", u.getString("id"));
                o.put("status", "0");
                o.put("views", "0");
                o.put("gender", u.getString("gender").isEmpty() ? "1" : u.getString("gender"));
                o.put("deleteTag", 0);
                return ok();
            }
            case "DELETE /api/tokerSupply":
            case "DELETE /api/tokerSupplys":
                for (Object id : JSON.parseArray(r.text)) t(r.path.endsWith("s") ? "demand" : "supply").remove(own(r.path.endsWith("s") ? "demand" : "supply", id, u));
                return ok();
            case "POST /api/web/addSupplyViews":
            case "POST /api/web/addViews": {
                JSONObject o = find(k.endsWith("addViews") ? "demand" : "supply", b.get("id"));
                if (o == null) throw err(404, "信息不存在");
                o.put("views", String.valueOf(o.getIntValue("views") + 1));
                return ok();
            }

            // ---- collections, customers, visits ----
            case "POST /api/web/addRecord": {
                JSONObject c = collection(u, pick(b, "keyword,province,city,area,distance"));
                JSONArray l = b.getJSONArray("keywordDtos");
                if (l != null) for (int i = 0; i < l.size(); i++) customer(c, str(l.getJSONObject(i), "name"), str(l.getJSONObject(i), "tel"));
                return c.getString("id");
            }
            case "GET /api/web/getTokerKeywordCollectionList":
                return page(filter("record", o -> o.getIntValue("userId") == u.getIntValue("id")), q, o -> {
                    JSONObject c = o.clone();
                    c.put("redCount", String.valueOf(filter("customer", x -> x.get("collectionId").equals(o.get("id"))).size()));
                    return c;
                });
            case "POST /api/web/deleteTokerKeywordCollectionList":
                dropCollection(own("record", b.get("id"), u));
                return ok();
            case "POST /api/tokerKeywordCollection/empty":
                for (JSONObject o : filter("record", o -> o.getIntValue("userId") == u.getIntValue("id"))) dropCollection(o);
                return ok();
            case "POST /api/web/getTokerRecordList": {
                JSONObject c = own("record", b.get("collectionId"), u);
                String dial = str(b, "dial"), sign = str(b, "sign");
                return new JSONArray(new ArrayList<>(filter("customer", o -> o.get("collectionId").equals(c.get("id"))
                        && (dial.isEmpty() || dial.equals(o.getString("dial"))) && (sign.isEmpty() || sign.equals(o.getString("sign"))))));
            }
            case "POST /api/web/updateTokerRecordList": {
                JSONObject o = own("customer", b.get("id"), u);
                for (String f : "dial,sign,visit,export".split(",")) if (!str(b, f).isEmpty()) o.put(f, str(b, f));
                return o;
            }
            case "DELETE /api/tokerRecord":
                for (Object id : JSON.parseArray(r.text)) dropCustomer(own("customer", id, u));
                return ok();
            case "GET /api/tokerYwReturnvisit": {
                String rid = q.getOrDefault("recordId", "");
                return page(newest(filter("visit", o -> o.getIntValue("userId") == u.getIntValue("id") && o.getString("recordId").equals(rid))), q, null);
            }
            case "POST /api/tokerYwReturnvisit": {
                own("customer", b.get("recordId"), u);
                if (str(b, "content").isEmpty()) throw err(400, "请填写回访内容");
                JSONObject o = row("visit", u);
                o.putAll(pick(b, "recordId,content,createBy"));
                o.put("status", str(b, "status").isEmpty() ? "0" : str(b, "status"));
                return o;
            }
            case "PUT /api/tokerYwReturnvisit": {
                JSONObject o = own("visit", b.get("id"), u);
                for (String f : "content,status".split(",")) if (!str(b, f).isEmpty()) o.put(f, str(b, f));
                return o;
            }
            case "DELETE /api/tokerYwReturnvisit":
                for (Object id : JSON.parseArray(r.text)) t("visit").remove(own("visit", id, u));
                return ok();
            case "GET /api/exportAddressBook": {
                u.put("exportTimes", u.getIntValue("exportTimes") + 1);
                JSONObject o = new JSONObject();
                o.put("exportTimes", u.getIntValue("exportTimes"));
                return o;
            }

            // ---- enterprise data and exports ----
            case "GET /api/web/enterpriseInformation":
            case "GET /api/web/queryTokerMl":
                return encrypt(page(companies(k.endsWith("Information"), q), q, null));
            case "GET /api/web/sendNationalEnterprises":
            case "GET /api/web/sendEnterpriseDirectory": {
                boolean nat = k.endsWith("Enterprises");
                int size = Math.max(1, Math.min(intq(q, "size", 2000), 2000)), off = intq(q, "page", 0) / size * size;
                List<JSONObject> all = companies(nat, q), rows = all.subList(Math.min(off, all.size()), Math.min(off + size, all.size()));
                String phoneColumn = nat ? "j" : "c";
                switch (intq(q, "status", 0)) {
                    case 0:
                        mail(q.get("mailbox"), "企业数据导出", csv(rows, "a", nat ? "c" : "b", phoneColumn, nat ? "z" : "f", nat ? "x" : "g"));
                        return ok();
                    case 1:
                        return new JSONArray(new ArrayList<>(rows));
                    case 11: {
                        JSONObject c = collection(u, new JSONObject());
                        c.put("keyword", q.getOrDefault("a", ""));
                        c.put("province", q.getOrDefault("g", ""));
                        c.put("city", q.getOrDefault("h", ""));
                        c.put("area", q.getOrDefault("i", ""));
                        for (JSONObject o : rows) customer(c, o.getString("a"), o.getString(phoneColumn));
                        return ok();
                    }
                    case 2:
                        return smsBatch(u, intq(q, "massId", 0), phones(rows, phoneColumn));
                    default:
                        throw err(400, "导出类型错误");
                }
            }
            case "POST /api/web/sendMailCollection": {
                JSONArray l = b.getJSONArray("tokerRecordDtoList");
                List<JSONObject> rows = l == null ? new ArrayList<>() : l.toJavaList(JSONObject.class);
                if (b.getIntValue("status") == 1) return smsBatch(u, b.getIntValue("massId"), phones(rows, "phone"));
                mail(str(b, "mailbox"), "客户记录导出", csv(rows, "name", "phone"));
                return ok();
            }
            case "POST /api/web/querySendResult":
                return own("batch", str(b, "id"), u);

            // ---- SMS templates and history ----
            case "GET /api/web/queryTokerDxmb": {
                String st = q.getOrDefault("status", "");
                return page(newest(filter("template", o -> o.getIntValue("userId") == u.getIntValue("id") && (st.isEmpty() || st.equals(o.getString("status"))))), q, null);
            }
            case "POST /api/web/createTokerDxmb": {
                for (String f : "title,name,content".split(",")) if (str(b, f).isEmpty()) throw err(400, "请填写完整的模板信息");
                JSONObject o = b.getIntValue("id") > 0 ? own("template", b.get("id"), u) : row("template", u);
                o.putAll(pick(b, "name,title,content,powerAttorney"));
                o.put("status", "0");
                o.put("updateTime", now());
                return o;
            }
            case "POST /api/web/delegateTemplateMail":
                mail(str(b, "mailbox"), "短信模板授权委托书", "授权委托书模板：委托人（公司名称）授权本平台代为发送短信，请填写、盖章后上传。");
                return ok();
            case "GET /api/web/queryTokerSendRecord":
                return page(filter("batch", o -> o.getIntValue("userId") == u.getIntValue("id")), q, null);

            // ---- wallet, bills, payments ----
            case "GET /api/web/withdrawalList":
                return page(filter("withdrawal", o -> o.getIntValue("userId") == u.getIntValue("id")), q, null);
            case "POST /api/web/web/applyWithdrawal": {
                BigDecimal m;
                try {
                    m = new BigDecimal(str(b, "money"));
                } catch (NumberFormatException e) {
                    throw err(400, "提现金额错误");
                }
                if (m.signum() <= 0) throw err(400, "提现金额错误");
                if (m.compareTo(u.getBigDecimal("balance")) > 0) throw err(400, "余额不足");
                if (str(b, "withdrawalsAccount").isEmpty()) throw err(400, "请填写提现账户");
                if (str(b, "withdrawalPassword").isEmpty() || !str(b, "withdrawalPassword").equals(u.getString("withdrawalPassword")))
                    throw err(400, "请输入正确的支付密码");
                u.put("balance", u.getBigDecimal("balance").subtract(m));
                JSONObject o = row("withdrawal", u);
                o.putAll(pick(b, "type,withdrawalName,withdrawalsAccount"));
                o.put("money", m.toPlainString());
                o.put("status", "0");
                bill(u, 0, m.toPlainString(), "提现");
                return ok();
            }
            case "GET /api/web/queryTokerLBill": {
                String ty = q.getOrDefault("type", "");
                return page(newest(filter("bill", o -> o.getIntValue("userId") == u.getIntValue("id") && (ty.isEmpty() || ty.equals(o.getString("type"))))), q, o -> {
                    JSONObject c = o.clone();
                    c.put("userId", o.getString("userId"));
                    c.put("tokerUser", tokerUser(u));
                    return c;
                });
            }
            case "POST /api/web/alipay":
            case "POST /api/web/zfb/apppay": {
                int p = b.getIntValue("projectId"), amount = p == 1 ? 2980 : p == 4 ? 400 : p == 5 ? 900 : -1;
                if (amount < 0 || amount != b.getIntValue("totalAmount")) throw err(400, "金额错误");
                // The order stays unpaid: nothing here pays it (the pay SDK's stand-in answers "not paid").
                JSONObject o = row("order", u);
                o.put("projectId", p);
                o.put("amount", amount);
                o.put("channel", k.endsWith("alipay") ? "alipay" : "wechat");
                o.put("status", "0");
                String no = "T" + System.currentTimeMillis() + o.get("id");
                o.put("outTradeNo", no);
                if (k.endsWith("alipay")) return JSON.toJSONString("app_id=test&out_trade_no=" + no + "&total_amount=" + amount + "&sign=test");
                JSONObject w = new JSONObject(true);
                for (String f : "appid,partnerid,sign".split(",")) w.put(f, "test");
                w.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
                w.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                w.put("prepayid", no);
                w.put("package", "Sign=WXPay");
                return w;
            }
            default:
                throw err(404, "接口不存在");
        }
    }

    // ---- users, tokens, codes ----

    private JSONObject newUser(String phone, String password) {
        JSONObject u = row("users", null);
        for (String f : "nickName,avatarImg,age,gender,province,city,area,registerLand,registeredModel,versionNumber,currentEquipment,startTime,endTime,fcjr,yd,mainBusiness,businessLicense,toExamine,withdrawalPassword".split(","))
            u.put(f, "");
        String ic = "";
        while (ic.isEmpty() || byInvitation(ic) != null) ic = Integer.toString(60466176 + rnd.nextInt(2000000000), 36).toUpperCase();
        u.put("invitationCode", ic);
        u.put("phone", phone);
        u.put("password", password);
        u.put("nickName", "用户" + phone.substring(phone.length() - 4));
        u.put("membershipLevel", "0");
        u.put("balance", BigDecimal.ZERO);
        for (String f : "memberDays,shortMessageNumber,exportTimes,frequency".split(",")) u.put(f, 0);
        u.put("status", "0");
        return u;
    }

    private JSONObject userOut(JSONObject u) {
        JSONObject o = u.clone();
        o.put("password", "");
        o.put("tokerZd", new JSONArray());
        JSONObject inv = find("users", o.remove("inviterId"));
        if (inv != null) o.put("tokerUser", tokerUser(inv));
        return o;
    }

    private static JSONObject tokerUser(JSONObject u) {
        JSONObject o = u.clone();
        o.put("password", "");
        o.put("age", num(u.get("age")) < 0 ? 0 : num(u.get("age")));
        o.remove("inviterId");
        return o;
    }

    private List<JSONObject> invitees(List<JSONObject> of) {
        Set<Object> ids = of.stream().map(o -> o.get("id")).collect(Collectors.toSet());
        return filter("users", o -> ids.contains(o.get("inviterId")));
    }

    private JSONObject login(JSONObject u) {
        if ("1".equals(u.getString("status"))) throw err(400, "账号注销审核中");
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.getIntValue("id"));
        JSONObject o = new JSONObject(true);
        o.put("token", t);
        o.put("phone", u.getString("phone"));
        return o;
    }

    private void revoke(JSONObject u) {
        tokens.values().removeIf(id -> id == u.getIntValue("id"));
    }

    private JSONObject byPhoneOrNull(String phone) {
        return first("users", o -> o.getString("phone").equals(phone));
    }

    private JSONObject byInvitation(String code) {
        return first("users", o -> code.equals(o.getString("invitationCode")));
    }

    private JSONObject byPhone(String phone) {
        JSONObject u = byPhoneOrNull(phone);
        if (u == null) throw new IllegalArgumentException("no user " + phone);
        return u;
    }

    private static String mobile(String phone) {
        if (!phone.matches(MOBILE)) throw err(400, "手机号格式错误");
        return phone;
    }

    private JSONObject code(String purpose, String phone) {
        String c = String.format("%06d", rnd.nextInt(1000000));
        codes.put(purpose + ":" + phone, new String[]{c, String.valueOf(System.currentTimeMillis())});
        lastCodes.put(phone, c);
        // Unlike the real backend, which sends the code to the phone by SMS, this stub only keeps
        // it for checkCode and lastCode and prints it to standard output.
        System.out.println("[BackendServer] verification code for " + phone + ": " + c);
        return ok();
    }

    private void checkCode(String purpose, String phone, String code) {
        String[] c = codes.get(purpose + ":" + phone);
        if (c == null || !c[0].equals(code) || System.currentTimeMillis() - Long.parseLong(c[1]) > 300000) throw err(400, "验证码错误或已过期");
        codes.remove(purpose + ":" + phone);
    }

    // ---- collections, SMS, mail, bills ----

    private JSONObject collection(JSONObject u, JSONObject fields) {
        JSONObject c = row("record", u);
        for (String f : "keyword,province,city,area,distance,cityWeight,g,h,i".split(",")) c.put(f, "");
        c.putAll(fields);
        c.put("mapType", "高德");
        return c;
    }

    private void customer(JSONObject c, String name, String tel) {
        JSONObject o = row("customer", null);
        o.put("userId", c.get("userId"));
        o.put("collectionId", c.get("id"));
        o.put("name", name);
        o.put("phones", tel == null ? "" : tel);
        o.put("phone", tel == null ? "" : tel.split("[;,，]")[0].trim());
        for (String f : "dial,sign,visit,export".split(",")) o.put(f, "0");
        o.put("mapType", "高德");
    }

    private void dropCustomer(JSONObject o) {
        t("customer").remove(o);
        t("visit").removeIf(v -> v.getString("recordId").equals(o.getString("id")));
    }

    private void dropCollection(JSONObject c) {
        t("record").remove(c);
        for (JSONObject o : filter("customer", o -> o.get("collectionId").equals(c.get("id")))) dropCustomer(o);
    }

    private static List<String> phones(List<JSONObject> rows, String key) {
        List<String> l = new ArrayList<>();
        for (JSONObject o : rows) {
            String p = str(o, key).split("[;,，]")[0].trim();
            if (!p.isEmpty() && !p.equals("-")) l.add(p);
        }
        return l;
    }

    private String smsBatch(JSONObject u, int massId, List<String> phones) {
        JSONObject tpl = own("template", massId, u);
        if (!"1".equals(tpl.getString("status"))) throw err(400, "模板未审核");
        long n = phones.stream().filter(p -> p.matches(MOBILE)).count();
        if (n == 0) throw err(400, "没有可发送的手机号码");
        if (n > u.getIntValue("shortMessageNumber")) throw err(400, "短信余额不足");
        u.put("shortMessageNumber", u.getIntValue("shortMessageNumber") - (int) n);
        // No SMS gateway here: each mobile number is recorded as submitted.
        JSONObject o = row("batch", u);
        o.put("templateId", massId);
        o.put("phone", phones.size() + "个号码");
        JSONArray recs = new JSONArray();
        for (String p : phones) {
            JSONObject s = new JSONObject(true);
            s.put("id", String.valueOf(recs.size() + 1));
            s.put("phone", p);
            s.put("status", p.matches(MOBILE) ? "1" : "0");
            s.put("reason", p.matches(MOBILE) ? "" : "非手机号码");
            recs.add(s);
        }
        o.put("tokerSendRecords", recs);
        bill(u, 2, String.valueOf(n), "短信群发" + n + "条");
        return o.getString("id");
    }

    private void mail(String to, String subject, String body) {
        if (to == null || !to.trim().matches(EMAIL)) throw err(400, "邮箱格式错误");
        JSONObject m = new JSONObject(true);
        m.put("to", to.trim());
        m.put("subject", subject);
        m.put("body", body);
        m.put("time", now());
        outbox.add(m);
        System.out.println("[BackendServer] mail to " + to + ": " + subject);
    }

    private static String csv(List<JSONObject> rows, String... keys) {
        StringBuilder sb = new StringBuilder();
        for (JSONObject o : rows) {
            for (int i = 0; i < keys.length; i++) sb.append(i > 0 ? "," : "").append(str(o, keys[i]).replace(",", " "));
            sb.append('\n');
        }
        return sb.toString();
    }

    private void bill(JSONObject u, int type, String money, String describes) {
        JSONObject o = row("bill", u);
        for (String f : "orderId,merchantId".split(",")) o.put(f, "");
        o.put("type", type);
        o.put("money", money);
        o.put("describes", describes);
    }

    // ---- enterprises ----

    /** Rows of enterprises.json ([name, contact, phone, industry, province, city, district, street]) as national or directory rows. */
    private List<JSONObject> companies(boolean nat, Map<String, String> q) {
        String a = q.getOrDefault("a", ""), g = q.getOrDefault("g", ""), h = q.getOrDefault("h", ""), i = q.getOrDefault("i", "");
        String[] region = g.split("(?<=[省市区县])");
        List<JSONObject> out = new ArrayList<>();
        for (int n = 0; n < companies.size(); n++) {
            JSONArray r = companies.getJSONArray(n);
            String name = r.getString(0), phone = r.getString(2), ind = r.getString(3), prov = r.getString(4), city = r.getString(5), dist = r.getString(6);
            String addr = (prov.equals(city) ? city : prov + city) + dist + r.getString(7);
            if (!name.contains(a) && !ind.contains(a)) continue;
            if (!empty(q.get(nat ? "j" : "c")) && (phone.isEmpty() || phone.equals("-"))) continue;
            if (nat ? !(prov.contains(g) && city.contains(h) && dist.contains(i)) : !Arrays.stream(region).allMatch(addr::contains)) continue;
            JSONObject o = new JSONObject(true);
            o.put("id", String.valueOf(n + 1));
            String[] f = nat ? new String[]{"a", name, "c", r.getString(1), "j", phone, "x", addr, "z", ind, "g", prov, "h", city, "i", dist}
                    : new String[]{"a", name, "b", r.getString(1), "c", phone, "f", ind, "g", addr};
            for (int k = 0; k < f.length; k += 2) o.put(f[k], f[k + 1]);
            o.put("phone", "");
            out.add(o);
        }
        return out;
    }

    /** NetViewPresenter's decoding in reverse: AES/ECB/PKCS5Padding under its key literal, then Base64 on one line. */
    private static String encrypt(JSONObject page) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("PLACEHOLDER_KEY!".getBytes(StandardCharsets.UTF_8), "AES"));
        JSONObject o = new JSONObject(true);
        o.put("content", page.get("content"));
        o.put("totalElements", page.get("totalElements"));
        return Base64.getEncoder().encodeToString(c.doFinal(o.toJSONString().getBytes(StandardCharsets.UTF_8)));
    }

    // ---- uploads ----

    private JSONObject upload(Req r) {
        String ct = r.ex.getRequestHeaders().getFirst("Content-Type");
        int bi = ct == null ? -1 : ct.indexOf("boundary=");
        if (bi < 0) throw err(400, "请上传文件");
        byte[] d = ("--" + ct.substring(bi + 9).split(";")[0].replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1), raw = r.raw;
        JSONArray urls = new JSONArray();
        int p = indexOf(raw, d, 0);
        while (p >= 0 && p + d.length + 2 <= raw.length && raw[p + d.length] != '-') {
            int hs = p + d.length + 2, he = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), hs), n = he < 0 ? -1 : indexOf(raw, d, he + 4);
            if (n < 0) break;
            String h = new String(raw, hs, he - hs, StandardCharsets.UTF_8);
            if ("file".equals(attr(h, "name"))) {
                String fn = attr(h, "filename"), ext = fn != null && fn.lastIndexOf('.') >= 0 ? fn.substring(fn.lastIndexOf('.')) : "";
                String name = UUID.randomUUID().toString().replace("-", "") + ext.toLowerCase();
                // Each part named "file" is kept in this server's memory and served back under
                // /file/ at this server's base URL, whereas the real qiNiuContent route stores the
                // upload on Qiniu cloud storage and returns the URL there.
                files.put(name, Arrays.copyOfRange(raw, he + 4, n - 2));
                urls.add(base + "file/" + name);
            }
            p = n;
        }
        if (urls.isEmpty()) throw err(400, "请上传文件");
        JSONObject o = new JSONObject(true);
        o.put("id", nextId("upload"));
        o.put("errno", 0);
        o.put("data", urls);
        return o;
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("(?<![A-Za-z])" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] x, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - x.length; i++) {
            for (int j = 0; j < x.length; j++) if (a[i + j] != x[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- storage and paging ----

    private List<JSONObject> t(String table) {
        return db.computeIfAbsent(table, x -> new ArrayList<>());
    }

    private int nextId(String table) {
        return seq.merge(table, 1, Integer::sum);
    }

    /** A new stored row with id, owner and times. */
    private JSONObject row(String table, JSONObject owner) {
        JSONObject o = new JSONObject(true);
        o.put("id", nextId(table));
        if (owner != null) o.put("userId", owner.getIntValue("id"));
        o.put("createTime", now());
        o.put("updateTime", now());
        t(table).add(o);
        return o;
    }

    private JSONObject find(String table, Object id) {
        int i = num(id);
        return first(table, o -> o.getIntValue("id") == i);
    }

    private JSONObject own(String table, Object id, JSONObject u) {
        JSONObject o = find(table, id);
        if (o == null || o.getIntValue("userId") != u.getIntValue("id")) throw err(404, "记录不存在");
        return o;
    }

    private JSONObject first(String table, Predicate<JSONObject> p) {
        for (JSONObject o : t(table)) if (p.test(o)) return o;
        return null;
    }

    private List<JSONObject> filter(String table, Predicate<JSONObject> p) {
        return t(table).stream().filter(p).collect(Collectors.toList());
    }

    private static List<JSONObject> newest(List<JSONObject> l) {
        List<JSONObject> c = new ArrayList<>(l);
        Collections.reverse(c);
        return c;
    }

    /** Spring-style page: page 0-based, size, sort "id,desc"/"id,asc" when given. */
    private static JSONObject page(List<JSONObject> list, Map<String, String> q, Function<JSONObject, Object> fn) {
        List<JSONObject> l = new ArrayList<>(list);
        String sort = q.getOrDefault("sort", "");
        if (sort.startsWith("id")) l.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("id")));
        if (sort.startsWith("id") && !sort.endsWith("asc")) Collections.reverse(l);
        int size = Math.max(1, intq(q, "size", 20)), page = Math.max(0, intq(q, "page", 0));
        JSONArray content = new JSONArray();
        for (int i = page * size; i < l.size() && i < (page + 1) * size; i++) content.add(fn == null ? l.get(i) : fn.apply(l.get(i)));
        JSONObject o = new JSONObject(true);
        o.put("content", content);
        o.put("totalElements", l.size());
        o.put("totalPages", (l.size() + size - 1) / size);
        o.put("size", size);
        o.put("number", page);
        return o;
    }

    private static JSONObject pick(JSONObject src, String keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys.split(",")) o.put(k, str(src, k));
        return o;
    }

    private static JSONObject ok() {
        JSONObject o = new JSONObject(true);
        o.put("status", 200);
        o.put("message", "成功");
        return o;
    }

    private static String str(JSONObject o, String k) {
        Object v = o.get(k);
        return v == null ? "" : v.toString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int num(Object v) {
        try {
            return Integer.parseInt(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int intq(Map<String, String> q, String k, int def) {
        int v = num(q.get(k));
        return q.containsKey(k) && v >= 0 ? v : def;
    }

    private static String now() {
        return fmt(new Date());
    }

    private static String fmt(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- seed: what a fresh server needs (no users) ----

    private void seed() {
        pages.put("privacy_policy.html", "隐私保护协议");
        pages.put("user_agreement.html", "软件许可服务协议");
        pages.put("member_purchase_notice.html", "会员购买须知");
        pages.put("download.html", "下载");
        pages.put("intro.html", "平台介绍");
        seq.put("dict", 99);
        String[][] d = {{"version-number-android", "1.1.5"}, {"download_url", base + "web/download.html"},
                {"version_update_description", "修复已知问题"}, {"is_force_upgrade", "0"}, {"privacy_policy", base + "web/privacy_policy.html"},
                {"user_agreement", base + "web/user_agreement.html"}, {"member_purchase_notice", base + "web/member_purchase_notice.html"}};
        for (String[] e : d) dict(e[0], e[1], "1");
        String[] cats = {"农副产品", "水产海鲜", "新鲜果蔬", "建材五金", "机械设备", "服装纺织", "电子数码", "日用百货", "化工原料", "其他"};
        for (String n : new String[]{"extension", "buy_status"}) for (int i = 0; i < cats.length; i++) dict(n, cats[i], String.valueOf(i + 1));
        for (int s = 0; s < 2; s++) {
            JSONObject o = row("banner", null);
            o.put("img", base + "web/banner.png");
            o.put("name", s == 0 ? "平台介绍" : "供需信息");
            o.put("sx", 1);
            o.put("link", base + "web/intro.html");
            o.put("status", String.valueOf(s));
        }
        JSONObject n = row("news", null);
        n.put("newsTitle", "欢迎使用");
        n.put("newsContent", "欢迎使用本平台。");
    }

    private void dict(String name, String label, String sort) {
        JSONObject o = row("dict", null);
        o.put("id", o.getString("id"));
        o.put("dictName", name);
        o.put("label", label);
        o.put("value", label);
        o.put("dictSort", sort);
    }
}
