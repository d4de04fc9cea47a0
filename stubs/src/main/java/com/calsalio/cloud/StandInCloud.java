package com.calsalio.cloud;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.device.api.DeviceApi;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Plain stand-in for the maker's cloud server: an in-memory HTTP server on 127.0.0.1 that keeps
 * what the app sends and answers from it, in the envelope {"code","data","msg"}. Seeded with two
 * accounts (SEED_USERS). start() begins anew with only the seed.
 */
public class StandInCloud {
    /** phone, password, user name of the seeded accounts. */
    public static final String[][] SEED_USERS = {
            {"13800000001", "123456", "张三"},
            {"13800000002", "654321", "李四"}};

    static final String PURIFIER_TYPE = "5";
    /** The purifier products: productId, deviceSubtypeId, name, moduleId (11 HiFlying, 20 Broadcom, 1 BLE), bindType. */
    private static final Object[][] PRODUCTS = {
            {101, 1, "生泰宝净化器 K1", 11, 1},
            {102, 1, "生泰宝净化器 K1", 11, 1},
            {103, 2, "生泰宝净化器 K2", 20, 1},
            {104, 3, "生泰宝净化器 B1", 1, 2}};

    /** The latest app version the cloud offers (a setting of the stand-in). */
    public static int LATEST_VERSION_CODE = 1;
    public static String LATEST_VERSION_NAME = "1.0";

    interface Api {
        Object call(Map<String, String> p, User user) throws Refused;
    }

    static class Refused extends Exception {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class User {
        String userId, userName, phone, password, avatar = "";
        String token;
        final List<Map<String, Object>> feedback = new ArrayList<>();
        final List<Map<String, Object>> messages = new ArrayList<>();
    }

    static class Device {
        String deviceId, deviceName, macAddress, productId, productIcon = "", deviceModel = "";
        User owner;
        final StandInPurifier purifier = new StandInPurifier();
    }

    static class Share {
        Device device;
        User user;
        long time;
    }

    private static StandInCloud running;
    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, Api> open = new HashMap<>();
    final List<User> users = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> replies = new HashMap<>();
    final List<Device> devices = new ArrayList<>();
    private final List<Share> shares = new ArrayList<>();
    private int nextId = 1;
    private String base;

    /** Starts a fresh cloud (stopping the one before) and returns its address for ComUrls.SERVER_HOST. */
    public static synchronized String start() throws Exception {
        if (running != null) {
            running.server.stop(0);
        }
        running = new StandInCloud();
        StandInLan.start();
        return running.base;
    }

    private StandInCloud() throws IOException {
        for (String[] seed : SEED_USERS) {
            User u = new User();
            u.userId = String.valueOf(10000 + users.size() + 1);
            u.phone = seed[0];
            u.password = seed[1];
            u.userName = seed[2];
            users.add(u);
        }
        open.put("v1/account/login", this::login);
        apis.put("v1/feedback/add", this::addFeedback);
        apis.put("v1/feedback/list", (p, u) -> page(u.feedback, p));
        apis.put("v1/feedback/reply/add", this::addReply);
        apis.put("v1/feedback/reply/list", (p, u) -> page(thread(u, p.get("feedbackId")), p));
        apis.put("v1/device/bind", this::bind);
        apis.put("v1/device/list", this::deviceList);
        apis.put("v1/user/search", this::searchUser);
        apis.put("v1/device/auth/invite", this::invite);
        apis.put("v1/device/auth/agree", this::agree);
        apis.put("v1/device/auth/user", this::deviceUsers);
        apis.put("v1/device/auth/list", this::sharedDevices);
        apis.put("v1/device/auth/del", this::delShare);
        apis.put("v1/device/unbind", (p, u) -> {
            Device d = owned(u, required(p, "deviceId"));
            devices.remove(d);
            shares.removeIf(sh -> sh.device == d);
            return null;
        });
        apis.put("v1/device/config/get", (p, u) -> reach(u, p).purifier.configJson());
        apis.put("v1/device/data/get", (p, u) -> {
            Device d = reach(u, p);
            return d.purifier.runJson(d.deviceId);
        });
        apis.put("v1/device/packet/config", (p, u) -> DeviceApi.hex(reach(u, p).purifier.configPacket()));
        apis.put("v1/device/packet/run", (p, u) -> DeviceApi.hex(reach(u, p).purifier.runPacket()));
        apis.put("v1/device/packet/set", (p, u) -> {
            reach(u, p).purifier.apply(DeviceApi.bytes(required(p, "packet")));
            return null;
        });
        apis.put("v1/message/list", (p, u) -> page(u.messages, p));
        apis.put("v1/message/delete", (p, u) -> {
            u.messages.remove(message(u, p));
            return null;
        });
        apis.put("v1/message/update", (p, u) -> {
            message(u, p).put("read", "1");
            return null;
        });
        open.put("v1/device/getBindConfig", (p, u) -> map("webViewUrl", base + "guide", "appId", "30001"));
        open.put("v1/device/type/list", (p, u) -> List.of(map("deviceTypeId", Integer.parseInt(PURIFIER_TYPE), "deviceTypeName", "空气净化器")));
        open.put("v1/device/product/list", this::products);
        open.put("v1/weather/get", (p, u) -> map("city", "深圳", "wtext", "晴", "temp", "26", "pm25", "42"));
        open.put("v1/app/version", (p, u) -> map("versionCode", LATEST_VERSION_CODE, "versionName", LATEST_VERSION_NAME,
                "description", "修复已知问题", "url", base + "download/stb-" + LATEST_VERSION_NAME + ".apk"));
        apis.put("v1/device/update", (p, u) -> {
            owned(u, required(p, "deviceId")).deviceName = required(p, "deviceName");
            return null;
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().equals("/guide")) {
            byte[] page = ("<html><body><p>请打开净化器的蓝牙，长按开关键3秒，指示灯闪烁后点击同意。</p>"
                    + "<button onclick=\"bindJavaScript.yes()\">同意</button></body></html>").getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
            return;
        }
        Map<String, String> p = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        for (String form : new String[]{query, body.toString("UTF-8")}) {
            if (form == null || form.isEmpty()) continue;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        synchronized (this) {
            try {
                reply.put("data", dispatch(exchange.getRequestURI().getPath().substring(1), p));
                reply.put("code", 0);
                reply.put("msg", "");
            } catch (Refused e) {
                reply.put("code", e.code);
                reply.put("msg", e.getMessage());
            }
        }
        byte[] bytes = gson.toJson(reply).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private Object dispatch(String path, Map<String, String> p) throws Refused {
        if (p.containsKey("sign") && !p.get("sign").equals(HetNetworkBuilder.sign(p))) {
            throw new Refused(100010003, "签名错误");
        }
        Api api = open.get(path);
        if (api != null) {
            return api.call(p, null);
        }
        api = apis.get(path);
        if (api == null) {
            throw new Refused(100010404, "接口不存在: " + path);
        }
        User user = null;
        for (User u : users) {
            if (u.token != null && u.token.equals(p.get("accessToken"))) user = u;
        }
        if (user == null) {
            throw new Refused(HetBaseNetwork.TOKEN_ERROR, "登录已失效，请重新登录");
        }
        return api.call(p, user);
    }

    static String required(Map<String, String> p, String name) throws Refused {
        String v = p.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw new Refused(100010002, "缺少参数: " + name);
        }
        return v;
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    private static Object[] product(String productId) {
        for (Object[] product : PRODUCTS) {
            if (String.valueOf(product[0]).equals(productId)) return product;
        }
        return null;
    }

    /** Whether the product pairs over Bluetooth (module 1). */
    static boolean bluetooth(int productId) {
        Object[] product = product(String.valueOf(productId));
        return product != null && (int) product[3] == 1;
    }

    private Object products(Map<String, String> p, User none) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] product : PRODUCTS) {
            if (!PURIFIER_TYPE.equals(p.get("deviceTypeId"))) break;
            list.add(map("productId", product[0], "deviceTypeId", Integer.parseInt(PURIFIER_TYPE), "deviceTypeName", "空气净化器",
                    "deviceSubtypeId", product[1], "deviceSubtypeName", product[2], "deviceBrandId", 1,
                    "moduleId", product[3], "moduleType", product[4], "bindType", product[4], "productIcon", ""));
        }
        return list;
    }

    private Object login(Map<String, String> p, User none) throws Refused {
        String phone = required(p, "phone");
        for (User u : users) {
            if (u.phone.equals(phone)) {
                if (!u.password.equals(p.get("password"))) {
                    throw new Refused(100010102, "密码错误");
                }
                u.token = UUID.randomUUID().toString();
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("userId", u.userId);
                user.put("userName", u.userName);
                user.put("phone", u.phone);
                user.put("avatar", u.avatar);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("accessToken", u.token);
                data.put("user", user);
                return data;
            }
        }
        throw new Refused(100010103, "账号不存在");
    }

    /** One page of rows: {"list":[...],"pager":{pageIndex,pageRows,totalRows,hasNextPage}}. */
    static Map<String, Object> page(List<?> rows, Map<String, String> p) throws Refused {
        int index = Integer.parseInt(required(p, "pageIndex"));
        int size = Integer.parseInt(required(p, "pageRows"));
        int from = Math.min(rows.size(), Math.max(0, (index - 1) * size));
        int to = Math.min(rows.size(), from + size);
        Map<String, Object> pager = new LinkedHashMap<>();
        pager.put("pageIndex", index);
        pager.put("pageRows", size);
        pager.put("totalRows", rows.size());
        pager.put("hasNextPage", to < rows.size());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", new ArrayList<>(rows.subList(from, to)));
        data.put("pager", pager);
        return data;
    }

    private Object addFeedback(Map<String, String> p, User u) throws Refused {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("feedbackId", newId());
        row.put("content", required(p, "content"));
        row.put("feedbackTime", String.valueOf(System.currentTimeMillis()));
        row.put("replyNum", 0);
        u.feedback.add(0, row);
        replies.put((String) row.get("feedbackId"), new ArrayList<Map<String, Object>>());
        return null;
    }

    private List<Map<String, Object>> thread(User u, String feedbackId) throws Refused {
        for (Map<String, Object> row : u.feedback) {
            if (row.get("feedbackId").equals(feedbackId)) return replies.get(feedbackId);
        }
        throw new Refused(100010201, "反馈不存在");
    }

    private Object addReply(Map<String, String> p, User u) throws Refused {
        String feedbackId = required(p, "feedbackId");
        List<Map<String, Object>> thread = thread(u, feedbackId);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("content", required(p, "content"));
        row.put("recordTime", String.valueOf(System.currentTimeMillis()));
        row.put("isAdminReply", 0);
        thread.add(row);
        for (Map<String, Object> f : u.feedback) {
            if (f.get("feedbackId").equals(feedbackId)) f.put("replyNum", thread.size());
        }
        return null;
    }

    private Device device(String deviceId) throws Refused {
        for (Device d : devices) {
            if (d.deviceId.equals(deviceId)) return d;
        }
        throw new Refused(100022000, "设备不存在");
    }

    private Device owned(User u, String deviceId) throws Refused {
        Device d = device(deviceId);
        if (d.owner != u) throw new Refused(100022001, "不是设备的主人");
        return d;
    }

    /** The user's own or shared device, when the purifier is online. */
    private Device reach(User u, Map<String, String> p) throws Refused {
        Device d = device(required(p, "deviceId"));
        if (d.owner != u && share(d, u) == null) throw new Refused(100022001, "无权操作该设备");
        if (!d.purifier.online) throw new Refused(100022006, "设备不在线");
        return d;
    }

    /** A setting of the stand-in: the purifier with this MAC is plugged in (online) or not. */
    public static void setOnline(String mac, boolean online) {
        synchronized (running) {
            for (Device d : running.devices) {
                if (d.macAddress.equalsIgnoreCase(mac)) d.purifier.online = online;
            }
        }
    }

    private Share share(Device d, User u) {
        for (Share s : shares) {
            if (s.device == d && s.user == u) return s;
        }
        return null;
    }

    private Map<String, Object> invitation(Device d, User u) {
        for (Map<String, Object> m : u.messages) {
            if ("2".equals(m.get("messageType")) && "1".equals(m.get("status")) && d.deviceId.equals(m.get("businessParam"))) return m;
        }
        return null;
    }

    private Map<String, Object> message(User u, Map<String, String> p) throws Refused {
        for (Map<String, Object> m : u.messages) {
            if (m.get("messageId").equals(required(p, "messageId"))) return m;
        }
        throw new Refused(100030001, "消息不存在");
    }

    private User user(String userId) throws Refused {
        for (User u : users) {
            if (u.userId.equals(userId)) return u;
        }
        throw new Refused(100010103, "账号不存在");
    }

    private static String utc(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }

    private Object bind(Map<String, String> p, User u) throws Refused {
        String mac = required(p, "mac");
        Device d = null;
        for (Device each : devices) {
            if (each.macAddress.equalsIgnoreCase(mac)) d = each;
        }
        if (d != null && d.owner != u) throw new Refused(100022002, "设备已被其他用户绑定");
        if (d == null) {
            d = new Device();
            d.deviceId = newId();
            d.macAddress = mac;
            d.productId = p.get("productId");
            Object[] product = product(d.productId);
            d.deviceName = product == null ? "空气净化器" : (String) product[2];
            d.deviceModel = product == null ? "" : ((String) product[2]).substring(((String) product[2]).indexOf(' ') + 1);
            d.owner = u;
            devices.add(d);
        }
        return map("deviceId", d.deviceId);
    }

    private Object deviceList(Map<String, String> p, User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Device d : devices) {
            if (d.owner != u && share(d, u) == null) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("deviceId", d.deviceId);
            row.put("deviceName", d.deviceName);
            row.put("macAddress", d.macAddress);
            row.put("productIcon", d.productIcon);
            row.put("moduleName", d.deviceModel);
            row.put("share", d.owner == u ? "0" : "1");
            row.put("onlineStatus", d.purifier.online ? "1" : "2");
            list.add(row);
        }
        return list;
    }

    private Object searchUser(Map<String, String> p, User me) throws Refused {
        String phone = required(p, "phone");
        Device d = p.containsKey("deviceId") ? owned(me, p.get("deviceId")) : null;
        List<Map<String, Object>> list = new ArrayList<>();
        for (User u : users) {
            if (u == me || !u.phone.equals(phone)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", u.userId);
            row.put("userName", u.userName);
            row.put("phone", u.phone);
            row.put("avatar", u.avatar);
            row.put("share", d == null ? 1 : share(d, u) != null ? 3 : invitation(d, u) != null ? 2 : 1);
            list.add(row);
        }
        return list;
    }

    private Object invite(Map<String, String> p, User me) throws Refused {
        User to = user(required(p, "userId"));
        for (String id : required(p, "deviceId").split(",")) {
            Device d = owned(me, id);
            if (to == me || share(d, to) != null || invitation(d, to) != null) continue;
            message(to, "2", me, "邀请你共享设备：", d, "1");
        }
        return null;
    }

    /** A message to a user: type "2" an invite, "0" a share taken back, "1" an invite agreed. */
    private void message(User to, String type, User from, String text, Device d, String status) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("messageId", newId());
        m.put("title", from.userName);
        m.put("icon", from.avatar);
        m.put("createTime", String.valueOf(System.currentTimeMillis()));
        m.put("description", from.userName + text + d.deviceName);
        m.put("messageType", type);
        m.put("status", status);
        m.put("businessParam", d.deviceId);
        to.messages.add(0, m);
    }

    private Object agree(Map<String, String> p, User me) throws Refused {
        Device d = device(required(p, "deviceId"));
        Map<String, Object> m = invitation(d, me);
        if (m == null) throw new Refused(100030002, "邀请已失效");
        Share s = new Share();
        s.device = d;
        s.user = me;
        s.time = System.currentTimeMillis();
        shares.add(s);
        m.put("status", "2");
        message(d.owner, "1", me, "接受了你共享的设备：", d, "");
        return null;
    }

    private Object deviceUsers(Map<String, String> p, User me) throws Refused {
        Device d = owned(me, required(p, "deviceId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Share s : shares) {
            if (s.device != d) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", s.user.userId);
            row.put("userName", s.user.userName);
            row.put("avatar", s.user.avatar);
            row.put("authTime", utc(s.time));
            list.add(row);
        }
        return list;
    }

    private Object sharedDevices(Map<String, String> p, User me) {
        Map<Device, Long> latest = new LinkedHashMap<>();
        for (Share s : shares) {
            if (s.device.owner == me) latest.put(s.device, Math.max(s.time, latest.getOrDefault(s.device, 0L)));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Device, Long> e : latest.entrySet()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("deviceId", e.getKey().deviceId);
            row.put("deviceName", e.getKey().deviceName);
            row.put("deviceIcon", e.getKey().productIcon);
            row.put("macAddress", e.getKey().macAddress);
            row.put("deviceModel", e.getKey().deviceModel);
            row.put("authTime", utc(e.getValue()));
            list.add(row);
        }
        return list;
    }

    private Object delShare(Map<String, String> p, User me) throws Refused {
        Device d = device(required(p, "deviceId"));
        String userId = p.get("userId");
        if (userId == null || userId.isEmpty()) {
            if (!shares.remove(share(d, me))) throw new Refused(100030003, "设备未分享给你");
        } else if (d.owner != me) {
            throw new Refused(100022001, "不是设备的主人");
        } else if (userId.equals(me.userId)) {
            shares.removeIf(s -> s.device == d);
        } else if (shares.remove(share(d, user(userId)))) {
            message(user(userId), "0", me, "取消了共享给你的设备：", d, "");
        }
        return null;
    }
}
