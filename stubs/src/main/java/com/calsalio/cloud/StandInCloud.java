package com.calsalio.cloud;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
    }

    private static StandInCloud running;
    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, Api> open = new HashMap<>();
    final List<User> users = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> replies = new HashMap<>();
    private int nextId = 1;

    /** Starts a fresh cloud (stopping the one before) and returns its address for ComUrls.SERVER_HOST. */
    public static synchronized String start() throws IOException {
        if (running != null) {
            running.server.stop(0);
        }
        running = new StandInCloud();
        return "http://127.0.0.1:" + running.server.getAddress().getPort() + "/";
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
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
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
}
