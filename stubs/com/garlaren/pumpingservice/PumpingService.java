/*
 * Stand-in for the PumPingService backend, for runs and tests on this machine.
 *
 * A small HTTP server (the JDK's com.sun.net.httpserver) on 127.0.0.1 that keeps everything in
 * memory and answers the endpoints the app's engine classes call, at /PumPingService/<endpoint>.
 * Requests are form-encoded POSTs in UTF-8 (uploadCarte: multipart/form-data with one file part).
 * Answers: {"response":"200","data":...}, or {"response":"400"|"500","desc":"..."} with the code
 * the calling screen shows (register: 500, which is all the Register screen shows; the rest: 400;
 * unexpected failures: 500). Reference data (pump types, repair kinds, ads, companies with their
 * users, cases and a commented finished purchase each) comes from data.json beside this file.
 * Verification codes are printed to standard output instead of being sent by SMS.
 *
 * Run: java -cp <classes>:<gson.jar> com.garlaren.pumpingservice.PumpingService [port, default 8080]
 */
package com.garlaren.pumpingservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class PumpingService {

    private static final String ROOT = "/PumPingService/";
    private static final int FINISHED = 13; // progress "付款完成"
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String base;
    private final Db db;
    private final Map<String, String> codes = new HashMap<>();   // mobile -> code not used yet
    private final Map<String, String> issued = new HashMap<>();  // mobile -> last code issued
    private final Map<String, byte[]> files = new HashMap<>();   // served under files/<name>
    private final Random random = new Random();
    private int nextId = 100; // the seeded ids stay below this

    // ---- the data; field names are the JSON names the app reads ----

    static class Db {
        JsonArray intentInfo = new JsonArray(), repairCategoryInfo = new JsonArray(), adInfo = new JsonArray();
        List<User> users = new ArrayList<>();
        List<Company> companies = new ArrayList<>();
        List<Case> cases = new ArrayList<>();
        List<Purchase> purchases = new ArrayList<>();
        List<Info> purchaseInfos = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
        List<Equipment> equipment = new ArrayList<>();
    }

    static class User {
        int userId;
        String mobile, password, name = "", email = "", logo = "", category = "1", status = "1", createTime = "";
    }

    static class Company {
        int companyId, userId;
        String companyName = "", picture = "", address = "", enterpriseArea = "", introduction = "",
                companyTel = "", createTime = "";
        double lng, lat;
        List<String> intentIds = new ArrayList<>(), repairIds = new ArrayList<>();
    }

    static class Case { int caseId, companyId; String caseName = "", casePhoto = "", createTime = ""; }

    static class Purchase {
        int purchaseId, applyId, responseId, companyId, progress;
        String purchaseNo, intentId = "", intent = "", repairId = "", repair = "", model = "", lift = "",
                buyTime = "", times = "", trouble = "", remark = "", createTime = "", lastTime = "";
    }

    /** A progress entry of a purchase, with its photos and its bill lines. */
    static class Info {
        int purchaseInfoId, categoryId, progress;
        String purchaseNo, purchaseIntro = "", createTime = "";
        List<String> images = new ArrayList<>();
        List<Bill> bills = new ArrayList<>();
    }

    static class Bill { int categoryBillId, purchaseInfoId; String billKey = "", billValue = ""; }

    static class Comment { int commentId, userId, score; String purchaseNo = "", comment = "", createTime = ""; }

    static class Message { int historyId, sendId, receiveId; String historyInfo = "", createTime = ""; }

    static class Equipment {
        int repairInfoId, repairId, userId;
        String categoryName = "", repairName = "", repairModel = "", repairLogo = "", createTime = "";
    }

    /** A refusal: answered as an error envelope with the endpoint's error code. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Fail(String desc) { super(desc); }
    }

    /** The request's parameters; an absent value, or the text "null", reads as "". */
    static class Params {
        final Map<String, String> map = new HashMap<>();

        String s(String key) {
            String v = map.get(key);
            return v == null || v.equals("null") ? "" : v.trim();
        }

        String need(String key) {
            String v = s(key);
            if (v.isEmpty()) throw new Fail("参数不完整：" + key);
            return v;
        }

        int i(String key) {
            try {
                return Integer.parseInt(need(key));
            } catch (NumberFormatException e) {
                throw new Fail("参数错误：" + key);
            }
        }

        double d(String key) {
            try {
                return Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        }

        void parse(String form) {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    // ---- public API ----

    /** Starts a server on 127.0.0.1 at the given port (0: a free one) with fresh data. */
    public static PumpingService start(int port) {
        try {
            return new PumpingService(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The address to give the app, e.g. http://127.0.0.1:8080/PumPingService/ */
    public String baseUrl() {
        return base;
    }

    /** The last verification code issued for this mobile (null if none). */
    public synchronized String codeFor(String mobile) {
        return issued.get(mobile);
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        PumpingService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("PumPingService stand-in at " + service.baseUrl());
        System.out.println("Give it to the app: -Depumping.baseUrl=" + service.baseUrl());
        Thread.currentThread().join();
    }

    private PumpingService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
        db = load();
        server.createContext(ROOT, this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** Reads data.json, with ${base} standing for this server's address; its images get placeholders. */
    private Db load() throws IOException {
        try (InputStream in = PumpingService.class.getResourceAsStream("/com/garlaren/pumpingservice/data.json")) {
            if (in == null) throw new IOException("data.json is not on the classpath");
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("${base}", base);
            Matcher m = Pattern.compile(Pattern.quote(base + "files/") + "([\\w.-]+)").matcher(text);
            for (int n = 0; m.find(); n++) files.put(m.group(1), placeholder(n));
            return GSON.fromJson(text, Db.class);
        }
    }

    private static byte[] placeholder(int n) throws IOException {
        Color[] colours = {new Color(0x2E86C1), new Color(0x28B463), new Color(0xF39C12), new Color(0x8E44AD)};
        BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colours[n % colours.length]);
        g.fillRect(0, 0, 320, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(ROOT.length());
        try {
            if (name.startsWith("files/")) {
                byte[] bytes;
                synchronized (this) { bytes = files.get(name.substring(6)); }
                if (bytes == null) send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, mediaType(name), bytes);
                return;
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (name.equals("uploadCarte")) { // the answer is the stored file's URL itself
                send(ex, 200, "text/plain; charset=UTF-8", upload(type, body).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Params p = new Params();
            p.parse(ex.getRequestURI().getRawQuery());
            if (type == null || !type.startsWith("multipart/")) p.parse(new String(body, StandardCharsets.UTF_8));
            Object data;
            synchronized (this) { data = answer(name, p); }
            if (data == null) {
                reply(ex, 404, row("response", "400", "desc", "接口不存在：" + name));
                return;
            }
            reply(ex, 200, row("response", "200", "data", data));
        } catch (Fail f) {
            // the Register screen shows only 500; the other screens show 400 for a refusal
            reply(ex, 200, row("response", name.equals("register") ? "500" : "400", "desc", f.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 200, row("response", "500", "desc", "服务器内部错误"));
        }
    }

    private static void reply(HttpExchange ex, int status, Object json) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String mediaType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return Map.of("png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "gif", "image/gif", "webp", "image/webp")
                .getOrDefault(ext, "application/octet-stream");
    }

    /** Keeps the first file part of a multipart body; answers the URL it is served at. */
    private synchronized String upload(String type, byte[] body) {
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) throw new Fail("请以 multipart/form-data 上传图片");
        String boundary = type.substring(at + 9).split(";")[0].replace("\"", "").trim();
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        while (pos >= 0) {
            int headStart = pos + first.length;
            int headEnd = indexOf(body, blank, headStart);
            if (headEnd < 0) break;
            int end = indexOf(body, next, headEnd + 4);
            if (end < 0) break;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (m.find()) {
                Matcher ext = Pattern.compile("\\.[A-Za-z0-9]{1,5}$").matcher(m.group(1));
                String name = "upload" + (nextId++) + (ext.find() ? ext.group().toLowerCase() : ".jpg");
                files.put(name, Arrays.copyOfRange(body, headEnd + 4, end));
                return base + "files/" + name;
            }
            pos = end + 2;
        }
        throw new Fail("没有收到上传的图片");
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- the endpoints ----

    /** The data of a successful answer, or null for an unknown endpoint. */
    private Object answer(String name, Params p) {
        switch (name) {
            case "getCode": return sendCode(p.need("mobile"), false);
            case "findCode": return sendCode(p.need("mobile"), true);
            case "register": return register(p);
            case "login": {
                User u = userByMobile(p.need("mobile"));
                if (u == null) throw new Fail("该手机号尚未注册");
                if (!u.password.equals(p.s("password"))) throw new Fail("密码错误");
                return userRow(u);
            }
            case "reloadPassword": {
                User u = userByMobile(p.need("mobile"));
                if (u == null) throw new Fail("该手机号尚未注册");
                String password = p.need("password");
                useCode(u.mobile, p.need("code"));
                u.password = password;
                return new JsonObject();
            }
            case "updatePassword": {
                User u = user(p.i("userId"));
                if (!u.password.equals(p.s("password"))) throw new Fail("原密码错误");
                u.password = p.need("new_password");
                return new JsonObject();
            }
            case "putQuestion": {
                User u = user(p.i("userId"));
                String questions = p.s("questions");
                if (questions.isEmpty()) throw new Fail("请输入反馈内容");
                System.out.println("[PumPingService] 意见反馈 " + u.mobile + ": " + questions);
                return new JsonObject();
            }
            case "adInfo": return db.adInfo;
            case "intentInfo": return db.intentInfo;
            case "repairCategoryInfo": return db.repairCategoryInfo;
            case "putPurchase": return putPurchase(p);
            case "historyInfo": {
                int uid = p.i("userId");
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Message m : db.messages) if (m.sendId == uid || m.receiveId == uid) rows.add(0, messageRow(m));
                return rows;
            }
            case "purchaseInfo": {
                int uid = p.i("userId");
                String status = p.s("status");
                List<Purchase> list = new ArrayList<>();
                for (Purchase pu : db.purchases) {
                    boolean done = pu.progress >= FINISHED;
                    if ((pu.applyId == uid || pu.responseId == uid)
                            && (status.equals("finish") ? done : !status.equals("active") || !done)) list.add(pu);
                }
                return projectRows(list);
            }
            case "purchaseDetail": return purchaseDetail(purchase(p.need("purchaseNo")));
            case "addPDInfos": return addPDInfos(p);
            case "purchaseImage": {
                Info info = info(p.i("purchaseInfoId"));
                List<Map<String, Object>> images = new ArrayList<>();
                for (String image : info.images) images.add(row("purchaseInfoId", info.purchaseInfoId, "image", image));
                return row("purchaseInfoId", info.purchaseInfoId, "categoryImages", images);
            }
            case "purchaseBill": {
                Info info = info(p.i("purchaseInfoId"));
                BigDecimal total = BigDecimal.ZERO;
                for (Bill b : info.bills) {
                    try {
                        total = total.add(new BigDecimal(b.billValue.trim()));
                    } catch (NumberFormatException ignored) {
                        // a line without a number adds nothing
                    }
                }
                Object totalPrice = total.stripTrailingZeros().scale() <= 0 ? (Object) total.longValue() : total.doubleValue();
                return row("purchaseInfoId", info.purchaseInfoId, "totalPrice", totalPrice, "categoryBills", info.bills);
            }
            case "companyInfo": return companies(p, true);
            case "epCompanyInfo": return companies(p, false);
            case "companyKey": {
                String keyword = p.s("keyword");
                if (keyword.isEmpty()) throw new Fail("请输入搜索关键字");
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Company c : db.companies) {
                    if (c.companyName.contains(keyword) || c.enterpriseArea.contains(keyword) || c.address.contains(keyword)) {
                        Map<String, Object> r = companyRow(c);
                        r.put("collected", "0");
                        rows.add(r);
                    }
                }
                return rows;
            }
            case "caseInfo": {
                Company c = company(p.i("companyId"));
                List<Case> list = new ArrayList<>();
                for (Case k : db.cases) if (k.companyId == c.companyId) list.add(k);
                return list;
            }
            case "historyPurInfo": {
                Company c = company(p.i("companyId"));
                List<Purchase> list = new ArrayList<>();
                for (Purchase pu : db.purchases) if (pu.companyId == c.companyId && pu.progress >= FINISHED) list.add(pu);
                return projectRows(list);
            }
            case "userInfo": return userInfo(user(p.i("userId")));
            case "addUserInfo": return addUserInfo(p);
            case "repairInfo": {
                int uid = user(p.i("userId")).userId;
                List<Equipment> list = new ArrayList<>();
                for (Equipment e : db.equipment) if (e.userId == uid) list.add(0, e);
                return list;
            }
            case "addRepairInfo": {
                Equipment e = new Equipment();
                e.userId = user(p.i("userId")).userId;
                e.repairName = p.s("repairName");
                if (e.repairName.isEmpty()) throw new Fail("请输入设备名称");
                e.repairModel = p.s("repairModel");
                e.repairLogo = p.s("repairLogo");
                e.repairInfoId = nextId++;
                e.createTime = now();
                db.equipment.add(e);
                return e;
            }
            case "commentInfo": {
                int uid = user(p.i("userId")).userId;
                List<Comment> list = new ArrayList<>();
                for (Comment c : db.comments) {
                    Purchase pu = findPurchase(c.purchaseNo);
                    if (c.userId == uid || (pu != null && pu.responseId == uid)) list.add(0, c);
                }
                return list;
            }
            case "mypurchaseInfo": {
                int uid = user(p.i("userId")).userId;
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Purchase pu : db.purchases) {
                    if (pu.applyId != uid && pu.responseId != uid) continue;
                    rows.add(0, row("purchaseId", String.valueOf(pu.purchaseId), "purchaseNo", pu.purchaseNo,
                            "responseId", String.valueOf(pu.responseId),
                            "status", pu.progress >= FINISHED ? "finish" : "active", "createTime", pu.createTime));
                }
                return rows;
            }
            default: return null;
        }
    }

    private Object sendCode(String mobile, boolean forReset) {
        if (!mobile.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        User u = userByMobile(mobile);
        if (!forReset && u != null) throw new Fail("该手机号已注册");
        if (forReset && u == null) throw new Fail("该手机号尚未注册");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mobile, code);
        issued.put(mobile, code);
        System.out.println("[PumPingService] 验证码 " + mobile + ": " + code);
        return row("mobile", mobile);
    }

    private void useCode(String mobile, String code) {
        if (!code.equals(codes.get(mobile))) throw new Fail("验证码错误");
        codes.remove(mobile);
    }

    private Object register(Params p) {
        String mobile = p.need("mobile"), code = p.need("code"), password = p.need("password");
        if (userByMobile(mobile) != null) throw new Fail("该手机号已注册");
        useCode(mobile, code);
        User u = new User();
        u.userId = nextId++;
        u.mobile = mobile;
        u.password = password;
        u.name = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        u.email = p.s("email");
        u.category = "1"; // every new user is a customer
        u.createTime = now();
        db.users.add(u);
        return row("userId", u.userId);
    }

    private Object putPurchase(Params p) {
        int applyId = p.i("applyId");
        User applicant = findUser(applyId);
        if (applicant == null) throw new Fail("请先登录");
        int companyId = p.s("companyId").isEmpty() ? 0 : p.i("companyId");
        Company c = companyId != 0 ? findCompany(companyId) : companyOfUser(p.s("responseId").isEmpty() ? 0 : p.i("responseId"));
        if (c == null) throw new Fail("请选择服务商");
        Purchase pu = new Purchase();
        pu.purchaseId = nextId++;
        pu.purchaseNo = "EP" + LocalDateTime.now().format(DAY) + String.format("%04d", pu.purchaseId);
        pu.applyId = applicant.userId;
        pu.responseId = c.userId;
        pu.companyId = c.companyId;
        pu.intentId = p.s("intentId");
        pu.intent = p.s("intent");
        pu.repairId = p.s("repairId");
        pu.repair = p.s("repair");
        pu.model = p.s("model");
        pu.lift = p.s("lift");
        pu.buyTime = p.s("buyTime");
        pu.times = p.s("times");
        pu.trouble = p.s("trouble");
        pu.remark = p.s("remark");
        pu.createTime = pu.lastTime = now();
        db.purchases.add(pu);
        addInfo(pu, 1, 0, "提交维修需求：" + pu.intent + " " + pu.repair);
        Message m = new Message();
        m.historyId = nextId++;
        m.sendId = applicant.userId;
        m.receiveId = c.userId;
        m.historyInfo = applicant.name + "向" + c.companyName + "提交了维修需求（" + pu.intent + "，" + pu.repair
                + "），项目单号：" + pu.purchaseNo;
        m.createTime = pu.createTime;
        db.messages.add(m);
        return row("purchaseId", pu.purchaseId, "purchaseNo", pu.purchaseNo);
    }

    private Object addPDInfos(Params p) {
        Purchase pu = purchase(p.need("purchaseNo"));
        int progress = p.i("progress"), categoryId = p.i("categoryId");
        if (progress < 0 || progress > FINISHED) throw new Fail("进度不正确");
        List<Bill> bills = new ArrayList<>();
        if (!p.s("billList").isEmpty()) {
            try {
                for (JsonElement e : JsonParser.parseString(p.s("billList")).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    Bill b = new Bill();
                    b.billKey = o.has("billKey") ? o.get("billKey").getAsString() : "";
                    b.billValue = o.has("billValue") ? o.get("billValue").getAsString() : "";
                    bills.add(b);
                }
            } catch (RuntimeException e) {
                throw new Fail("预算清单格式不正确");
            }
        }
        Info info = addInfo(pu, categoryId, progress, p.s("purchaseIntro"));
        for (String image : p.s("image").split(",")) if (!image.trim().isEmpty()) info.images.add(image.trim());
        for (Bill b : bills) {
            b.categoryBillId = nextId++;
            b.purchaseInfoId = info.purchaseInfoId;
            info.bills.add(b);
        }
        pu.progress = Math.max(pu.progress, progress); // the project moves on, never back
        pu.lastTime = info.createTime;
        return row("purchaseInfoId", info.purchaseInfoId, "progress", String.valueOf(pu.progress));
    }

    private Info addInfo(Purchase pu, int categoryId, int progress, String intro) {
        Info info = new Info();
        info.purchaseInfoId = nextId++;
        info.purchaseNo = pu.purchaseNo;
        info.categoryId = categoryId;
        info.progress = progress;
        info.purchaseIntro = intro;
        info.createTime = now();
        db.purchaseInfos.add(info);
        return info;
    }

    private Object purchaseDetail(Purchase pu) {
        User apply = findUser(pu.applyId), response = findUser(pu.responseId);
        Company applyCompany = companyOfUser(pu.applyId), responseCompany = findCompany(pu.companyId);
        List<Map<String, Object>> infos = new ArrayList<>();
        for (Info i : db.purchaseInfos) {
            if (!i.purchaseNo.equals(pu.purchaseNo)) continue;
            infos.add(0, row("purchaseInfoId", i.purchaseInfoId, "categoryId", i.categoryId,
                    "progress", String.valueOf(i.progress), "purchaseNo", i.purchaseNo,
                    "purchaseIntro", i.purchaseIntro, "createTime", i.createTime));
        }
        String applyName = apply == null ? "" : apply.name;
        return row("purchaseNo", pu.purchaseNo, "applyId", String.valueOf(pu.applyId), "applyName", applyName,
                "applyCompanyName", applyCompany == null ? applyName : applyCompany.companyName,
                "responseId", String.valueOf(pu.responseId), "responseName", response == null ? "" : response.name,
                "responseCompanyName", responseCompany == null ? "" : responseCompany.companyName,
                "responseMobile", response == null ? "" : response.mobile, "progress", String.valueOf(pu.progress),
                "intent", pu.intent, "repair", pu.repair, "model", pu.model, "lift", pu.lift, "buyTime", pu.buyTime,
                "times", pu.times, "trouble", pu.trouble, "remark", pu.remark, "createTime", pu.createTime,
                "purchaseInfos", infos);
    }

    /** type 0: nearest to lng/lat first; 1: best score first; 2: newest first. */
    private Object companies(Params p, boolean filter) {
        String type = p.s("type"), intentId = p.s("intentId"), repairId = p.s("repairId");
        double lng = p.d("lng"), lat = p.d("lat");
        List<Company> list = new ArrayList<>();
        for (Company c : db.companies) {
            if (!filter || ((intentId.isEmpty() || c.intentIds.contains(intentId))
                    && (repairId.isEmpty() || c.repairIds.contains(repairId)))) list.add(c);
        }
        Comparator<Company> order;
        if (type.equals("1")) order = Comparator.comparingDouble(c -> -score(c));
        else if (type.equals("2")) order = Comparator.comparing((Company c) -> c.createTime).reversed();
        else order = Comparator.comparingDouble(c -> distance(c, lng, lat));
        list.sort(order.thenComparingInt(c -> c.companyId));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Company c : list) rows.add(companyRow(c));
        return rows;
    }

    private static double distance(Company c, double lng, double lat) {
        double dx = (c.lng - lng) * Math.cos(Math.toRadians(lat)), dy = c.lat - lat;
        return Math.sqrt(dx * dx + dy * dy); // NaN without a position: then by id
    }

    /** The mean of the comments on the company's purchases; 0 without any. */
    private double score(Company c) {
        int sum = 0, n = 0;
        for (Comment k : db.comments) {
            Purchase pu = findPurchase(k.purchaseNo);
            if (pu != null && pu.companyId == c.companyId) {
                sum += k.score;
                n++;
            }
        }
        return n == 0 ? 0 : (double) sum / n;
    }

    private Object addUserInfo(Params p) {
        User u = user(p.i("userId"));
        if (!p.s("name").isEmpty()) u.name = p.s("name");
        if (!p.s("logo").isEmpty()) u.logo = p.s("logo");
        String companyName = p.s("companyName");
        if (!companyName.isEmpty()) {
            Company c = companyOfUser(u.userId);
            if (c == null) {
                c = new Company();
                c.companyId = nextId++;
                c.userId = u.userId;
                c.companyTel = u.mobile;
                c.createTime = now();
                db.companies.add(c);
            }
            c.companyName = companyName;
            if (!u.logo.isEmpty()) c.picture = u.logo;
            if (!p.s("address").isEmpty()) c.address = p.s("address");
            if (!p.s("introduction").isEmpty()) c.introduction = p.s("introduction");
            if (!p.s("enterPriseArea").isEmpty()) c.enterpriseArea = p.s("enterPriseArea");
            if (!p.s("intentId").isEmpty()) c.intentIds = new ArrayList<>(Arrays.asList(p.s("intentId").split("\\s*,\\s*")));
            if (!p.s("repairId").isEmpty()) c.repairIds = new ArrayList<>(Arrays.asList(p.s("repairId").split("\\s*,\\s*")));
            if (!Double.isNaN(p.d("lng")) && !Double.isNaN(p.d("lat"))) {
                c.lng = p.d("lng");
                c.lat = p.d("lat");
            }
            u.category = "0"; // a user with a company is a company user
        }
        return userInfo(u);
    }

    // ---- rows and look-ups ----

    private Map<String, Object> userRow(User u) {
        return row("userId", u.userId, "name", u.name, "mobile", u.mobile, "email", u.email, "logo", u.logo,
                "category", u.category, "status", u.status, "createTime", u.createTime);
    }

    /** The user with the company they run, if any (empty fields for a customer). */
    private Object userInfo(User u) {
        Map<String, Object> r = userRow(u);
        Company c = companyOfUser(u.userId);
        boolean has = c != null;
        if (!has) c = new Company();
        r.putAll(row("companyId", c.companyId, "companyName", c.companyName, "picture", c.picture,
                "address", c.address, "introduction", c.introduction, "enterpriseArea", c.enterpriseArea,
                "companyTel", c.companyTel, "intentId", String.join(",", c.intentIds),
                "intent", names(db.intentInfo, "intentId", "intent", c.intentIds),
                "repairId", String.join(",", c.repairIds),
                "repair", names(db.repairCategoryInfo, "repairId", "repair", c.repairIds),
                "lng", has ? String.valueOf(c.lng) : "", "lat", has ? String.valueOf(c.lat) : ""));
        return r;
    }

    private static String names(JsonArray kinds, String idKey, String nameKey, List<String> ids) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : kinds) {
            JsonObject o = e.getAsJsonObject();
            if (ids.contains(o.get(idKey).getAsString())) names.add(o.get(nameKey).getAsString());
        }
        return String.join(",", names);
    }

    private Map<String, Object> companyRow(Company c) {
        return row("companyId", c.companyId, "userId", c.userId, "companyName", c.companyName, "picture", c.picture,
                "score", (int) Math.round(score(c)), "address", c.address, "enterpriseArea", c.enterpriseArea,
                "introduction", c.introduction, "companyTel", c.companyTel,
                "lng", String.valueOf(c.lng), "lat", String.valueOf(c.lat));
    }

    private Map<String, Object> messageRow(Message m) {
        User s = findUser(m.sendId), r = findUser(m.receiveId);
        return row("historyId", m.historyId, "historyInfo", m.historyInfo,
                "sendId", m.sendId, "sendName", s == null ? "" : s.name, "sendMobile", s == null ? "" : s.mobile,
                "receiveId", m.receiveId, "receiveName", r == null ? "" : r.name,
                "receiveMobile", r == null ? "" : r.mobile, "createTime", m.createTime);
    }

    /** Purchases as the project lists show them, last changed first. */
    private static List<Map<String, Object>> projectRows(List<Purchase> list) {
        list.sort(Comparator.comparing((Purchase pu) -> pu.lastTime).thenComparingInt(pu -> pu.purchaseId).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Purchase pu : list) {
            rows.add(row("purchaseId", pu.purchaseId, "purchaseNo", pu.purchaseNo,
                    "progress", String.valueOf(pu.progress), "lastTime", pu.lastTime));
        }
        return rows;
    }

    private static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private User findUser(int id) {
        return db.users.stream().filter(u -> u.userId == id).findFirst().orElse(null);
    }

    private User userByMobile(String mobile) {
        return db.users.stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null);
    }

    private User user(int id) {
        return Optional.ofNullable(findUser(id)).orElseThrow(() -> new Fail("用户不存在"));
    }

    private Company findCompany(int id) {
        return db.companies.stream().filter(c -> c.companyId == id).findFirst().orElse(null);
    }

    private Company companyOfUser(int userId) {
        return db.companies.stream().filter(c -> c.userId == userId).findFirst().orElse(null);
    }

    private Company company(int id) {
        return Optional.ofNullable(findCompany(id)).orElseThrow(() -> new Fail("企业不存在"));
    }

    private Purchase findPurchase(String no) {
        return db.purchases.stream().filter(pu -> pu.purchaseNo.equals(no)).findFirst().orElse(null);
    }

    private Purchase purchase(String no) {
        return Optional.ofNullable(findPurchase(no)).orElseThrow(() -> new Fail("项目不存在"));
    }

    private Info info(int id) {
        return db.purchaseInfos.stream().filter(i -> i.purchaseInfoId == id).findFirst()
                .orElseThrow(() -> new Fail("项目进度不存在"));
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
