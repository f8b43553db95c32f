/*
 * Stand-in for the SDK's account server (a sign-in service that is not part of this project):
 * a loopback HTTP server that keeps its accounts in memory and answers each ApiUrls path with
 * {code, message, data} computed from what the SDK sends.
 */
package com.tellerel.sdk2.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tellerel.sdk2.ApiUrls;
import com.tellerel.sdk2.utils.RequestUtils;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AccountServer {

    private static final String COUNTRIES = "[{\"code\":\"86\",\"name\":\"中国\"},"
            + "{\"code\":\"852\",\"name\":\"中国香港\"},{\"code\":\"1\",\"name\":\"United States\"}]";

    private final HttpServer server;
    private final List<String> verified;
    private final Map<String, String[]> accounts = new HashMap<>();   // name -> {password, uid}
    private final Map<String, String> uids = new HashMap<>();         // uid -> name
    private final Map<String, String[]> sessions = new HashMap<>();   // session id -> {phone, code}
    private final Map<String, String> sentCodes = new HashMap<>();    // phone -> last code
    private final Random random = new Random();

    /** Listens on the port of ApiClient's address; accounts named in verified are real-name verified. */
    public AccountServer(int port, String... verified) throws Exception {
        this.verified = Arrays.asList(verified);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code "sent" to that phone, as the player would read it. */
    public synchronized String smsCode(String phone) {
        return sentCodes.get(phone);
    }

    private synchronized void handle(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        JSONObject reply;
        try {
            reply = answer(exchange.getRequestURI().getPath().substring(1), form);
        } catch (Exception e) {
            reply = result(0, e.toString(), null);
        }
        byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(String path, Map<String, String> form) throws Exception {
        if (path.equals(ApiUrls.COUNTRY_CODES)) {
            return result(1, "ok", JSON.parseArray(COUNTRIES));
        }
        if (path.equals(ApiUrls.SEND_SMS)) {
            if (!COUNTRIES.contains("\"code\":\"" + form.get("area_code") + "\"")) {
                return result(0, "不支持的区号", null);
            }
            String session = UUID.randomUUID().toString();
            String code = String.valueOf(100000 + random.nextInt(900000));
            sessions.put(session, new String[]{form.get("phone"), code});
            sentCodes.put(form.get("phone"), code);
            System.out.println("AccountServer: SMS code " + code + " sent to +" + form.get("area_code") + " " + form.get("phone"));
            return result(1, "ok", session);
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(RequestUtils.AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        JSONObject keys = JSON.parseObject(new String(cipher.doFinal(Base64.getDecoder().decode(form.get("keys"))), StandardCharsets.UTF_8));
        String name = keys.getString("user_name");
        String[] account = accounts.get(name);
        switch (path) {
            case ApiUrls.REGISTER:
                if (account != null) {
                    return result(0, "用户名已存在", null);
                }
                return login(create(name, keys.getString("passwd")));
            case ApiUrls.PASSWORD_LOGIN:
                if (account == null || !account[0].equals(keys.getString("passwd"))) {
                    return result(0, "用户名或密码错误", null);
                }
                return login(name);
            case ApiUrls.UID_LOGIN:
                String uidName = uids.get(keys.getString("uid"));
                return uidName == null ? result(0, "账号不存在", null) : login(uidName);
            case ApiUrls.GUEST_LOGIN:
                return login(create("guest" + (accounts.size() + 1), null));
            case ApiUrls.PHONE_LOGIN:
                String[] session = sessions.get(keys.getString("sessionid"));
                String phone = keys.getString("phone");
                if (session == null || !session[0].equals(phone) || !session[1].equals(keys.getString("code"))) {
                    return result(0, "验证码错误", null);
                }
                sessions.remove(keys.getString("sessionid"));
                return login(accounts.containsKey(phone) ? phone : create(phone, null));
            default:
                return result(0, "unknown path " + path, null);
        }
    }

    private String create(String name, String password) {
        String uid = String.valueOf(10000 + accounts.size());
        accounts.put(name, new String[]{password, uid});
        uids.put(uid, name);
        return name;
    }

    private JSONObject login(String name) {
        JSONObject data = new JSONObject();
        data.put("token", UUID.randomUUID().toString().replace("-", ""));
        data.put("login_uid", accounts.get(name)[1]);
        data.put("idcard_verify", verified.contains(name) ? 1 : 0);
        System.out.println("AccountServer: " + name + " logged in as " + data);
        return result(1, "ok", data);
    }

    private static JSONObject result(int code, String message, Object data) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("message", message);
        reply.put("data", data);
        return reply;
    }
}
