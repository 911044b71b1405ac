/*
 * Stand-in for the platform's servers (account/pay API, pay pages, captcha, pay log and the
 * analytics report hosts): one HTTPS server on 127.0.0.1:443 that keeps its state in memory
 * (see Platform and Reports). The code's host names reach it through a hosts file
 * (-Djdk.net.hosts.file=stubs/server/hosts); its key is a keytool-made keystore that is also
 * the client's trust store (see README). App settings: -Dserver.appid, -Dserver.appkey,
 * -Dserver.tgkey (or main args in that order); switch overrides: -Dswitch.<StatusBean field>=...
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static String appId = System.getProperty("server.appid", "7477");
    static String appKey = System.getProperty("server.appkey", "0123456789abcdef0123456789abcdef");
    static String tgKey = System.getProperty("server.tgkey", "tgkey-7477-test");
    static final int PORT = Integer.getInteger("server.port", 443);
    static HttpsServer server;

    public static void main(String[] args) throws Exception {
        if (args.length > 2) {
            appId = args[0];
            appKey = args[1];
            tgKey = args[2];
        }
        start();
    }

    /**
     * For tests: starts the server once per JVM, unless 127.0.0.1:443 already answers (a server
     * started by hand). Robolectric loads test classes in its own class loader, so the one copy
     * of this class that holds the server and its state is the system class loader's.
     */
    public static void ensureStarted() {
        if (answers()) {
            return;
        }
        if (callSystemCopy("ensureStarted", new Class<?>[0]) != LOCAL) {
            return;
        }
        synchronized (LOCAL) {
            if (server != null || answers()) {
                return;
            }
            // A daemon thread creates the server, so its dispatcher thread is a daemon too and
            // does not keep the test JVM alive.
            final Exception[] failure = new Exception[1];
            Thread t = new Thread(() -> {
                try {
                    start();
                } catch (Exception e) {
                    failure[0] = e;
                }
            });
            t.setDaemon(true);
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (failure[0] != null) {
                throw new IllegalStateException("stand-in server did not start", failure[0]);
            }
        }
    }

    /** For tests only: the last SMS code "sent" to a phone (it is also printed in the log). */
    public static String smsCode(String phone) {
        Object r = callSystemCopy("smsCode", new Class<?>[]{String.class}, phone);
        return r == LOCAL ? Platform.smsCode(phone) : (String) r;
    }

    /** For tests only: the report requests received (their fields plus "path", "method", "signOk"). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> reportEvents() {
        Object r = callSystemCopy("reportEvents", new Class<?>[0]);
        return r == LOCAL ? Reports.events() : (List<Map<String, String>>) r;
    }

    /** For tests only: forgets the report requests received so far. */
    public static void clearReportEvents() {
        if (callSystemCopy("clearReportEvents", new Class<?>[0]) == LOCAL) {
            Reports.clear();
        }
    }

    /** For tests only: the next {@code times} report requests whose path ends with {@code path} get HTTP 500. */
    public static void failNext(String path, int times) {
        if (callSystemCopy("failNext", new Class<?>[]{String.class, int.class}, path, times) == LOCAL) {
            Reports.failNext(path, times);
        }
    }

    private static final Object LOCAL = new Object();

    /** Calls the system class loader's copy of this class; LOCAL when this is that copy. */
    private static Object callSystemCopy(String method, Class<?>[] types, Object... args) {
        try {
            Class<?> c = ClassLoader.getSystemClassLoader().loadClass(Server.class.getName());
            if (c == Server.class) {
                return LOCAL;
            }
            return c.getMethod(method, types).invoke(null, args);
        } catch (ClassNotFoundException e) {
            return LOCAL;
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean answers() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", PORT), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static void start() throws Exception {
        String path = System.getProperty("server.keystore", System.getProperty("javax.net.ssl.trustStore", "stubs/server/stub.jks"));
        char[] pass = System.getProperty("server.keystorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", Server::handle);
        server.start();
        log("stand-in server on https://127.0.0.1:" + PORT + " (appid " + appId + ", keystore " + path + ")");
    }

    /** One request: routes by host, answers, and prints one log line. */
    static void handle(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            params.putAll(parseQuery(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        }
        Reply reply;
        try {
            if (path.startsWith("/mtj/") || path.startsWith("/mcv_third/") || path.startsWith("/h5tj/")
                    || host.endsWith("collect.report.example")) {
                reply = Reports.handle(ex.getRequestMethod(), host, path, params);
            } else if (host.equals("api.example") && path.equals("/verify/codeImg")) {
                reply = Platform.captcha(params);
            } else if (host.equals("api.pay-service.example")) {
                reply = Pages.payPage(path, params);
            } else if (path.startsWith("/img/")) {
                reply = Reply.png(Pages.placeholder(path), params);
            } else if (path.startsWith("/page/")) {
                reply = Pages.infoPage(path, params);
            } else if (host.equals("api.m.gamecenter.example")) {
                reply = Platform.handle(path, params);
            } else {
                reply = Reply.http(404, "text/plain", "not found", params);
            }
        } catch (Fail f) {
            reply = Reply.json(f.code, f.getMessage(), null, params);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.json(0, "服务器错误", null, params);
        }
        byte[] body = reply.bytes != null ? reply.bytes : reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        log(ex.getRequestMethod() + " " + host + path + " " + reply.params + " -> " + reply.code);
    }

    static synchronized void log(String line) {
        System.out.println("[server " + new SimpleDateFormat("HH:mm:ss").format(new Date()) + "] " + line);
    }

    static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The app's AES key: the first 16 characters of the app key. */
    static String aesKey(String appid) {
        if (!appId.equals(appid)) {
            throw new Fail(-2, "appid错误");
        }
        return appKey.substring(0, 16);
    }

    static String encrypt(String key, String text) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decrypt(String key, String base64) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // A '+' that reached the query unencoded arrives as a space.
            return new String(c.doFinal(Base64.getDecoder().decode(base64.trim().replace(' ', '+'))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Fail(-2, "数据解密失败");
        }
    }

    /** The platform's MD5 sign: values in key order, secret appended, lowercase hex. */
    static String sign(Map<String, String> params, String secret) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            sb.append(params.get(k));
        }
        return md5(sb.append(secret).toString());
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A refusal: answered as {"code":code,"msg":message}. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class Reply {
        int status = 200;
        int code;
        String contentType;
        String body = "";
        byte[] bytes;
        Object params;

        static Reply json(int code, String msg, Object data, Object params) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", code);
            m.put("msg", msg);
            if (data != null) {
                m.put("data", data);
            }
            Reply r = new Reply();
            r.code = code;
            r.contentType = "application/json; charset=utf-8";
            r.body = GSON.toJson(m);
            r.params = params;
            return r;
        }

        static Reply http(int status, String type, String body, Object params) {
            Reply r = new Reply();
            r.status = status;
            r.code = status;
            r.contentType = type + "; charset=utf-8";
            r.body = body;
            r.params = params;
            return r;
        }

        static Reply png(byte[] png, Object params) {
            Reply r = http(200, "image/png", "", params);
            r.contentType = "image/png";
            r.bytes = png;
            return r;
        }
    }
}
