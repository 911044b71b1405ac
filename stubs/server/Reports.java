/*
 * Stand-in for the platform's report servers: the mtj, mcv_third and h5tj services
 * (https://api.report.example/<service>/index.php/..., and the pay log at
 * https://tg.gamecenter.example/mtj/index.php/pay/pay_log_fix) and the collect service
 * (https://collect.report.example/...). Accepts GET queries and POSTed forms, checks gid and the
 * MD5 sign made with the app's tgkey, and keeps the events.
 * Tests read the events and can make the next requests to a path fail (Server.reportEvents,
 * clearReportEvents, failNext).
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.Server.Reply;

class Reports {
    static final Map<String, Set<String>> ENDPOINTS = new HashMap<>();
    /** Fields the clients add after signing. */
    static final Set<String> UNSIGNED = new HashSet<>(Arrays.asList("sign", "oaid", "role", "os_version_name",
            "os_version_code", "manufacturer", "model", "isTablet", "isEmulator"));
    static final List<Map<String, String>> events = new ArrayList<>();
    static final Map<String, Integer> failures = new HashMap<>();

    static {
        ENDPOINTS.put("mtj", new HashSet<>(Arrays.asList("user/install", "user/roleinfo_v1", "pay/paylog", "pay/pay_log_fix",
                "user/phoneLogin", "user/login", "user/register", "user/tryplay", "user/login_trial", "user/logout", "index/sdk")));
        ENDPOINTS.put("mcv_third", new HashSet<>(Arrays.asList("user/install", "user/login", "user/logout", "pay/paylog",
                "user/roleinfo_v1", "index/sdk")));
        ENDPOINTS.put("h5tj", new HashSet<>(Arrays.asList("user/install")));
        ENDPOINTS.put("ocean", new HashSet<>(Arrays.asList("user/install", "user/register", "user/login_trial", "user/active",
                "user/login", "user/logout", "pay/paylog", "user/roleinfo", "index/sdk")));
    }

    static synchronized List<Map<String, String>> events() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> e : events) {
            copy.add(new LinkedHashMap<>(e));
        }
        return copy;
    }

    static synchronized void clear() {
        events.clear();
    }

    static synchronized void failNext(String path, int times) {
        failures.put(path, times);
    }

    static synchronized Reply handle(String method, String host, String path, Map<String, String> p) {
        boolean ocean = host.endsWith("collect.report.example");
        String service = ocean ? "ocean" : path.substring(1, path.indexOf('/', 1));
        String endpoint = ocean ? path.substring(1) : path.replaceFirst("^/[^/]+/index\\.php/", "");
        // The pay log fix answers 1 on success, the report services 200.
        int ok = endpoint.equals("pay/pay_log_fix") ? 1 : 200;
        if (!ENDPOINTS.containsKey(service) || !ENDPOINTS.get(service).contains(endpoint)) {
            return Reply.http(404, "application/json", "{\"code\":-100,\"msg\":\"not found\"}", p);
        }
        for (Map.Entry<String, Integer> f : failures.entrySet()) {
            if (path.endsWith(f.getKey()) && f.getValue() > 0) {
                f.setValue(f.getValue() - 1);
                return Reply.http(500, "text/plain", "failing on request", p);
            }
        }
        Map<String, String> event = new LinkedHashMap<>(p);
        event.put("path", service + "/" + endpoint);
        event.put("method", method);
        event.put("signOk", "false");
        events.add(event);
        if (!Server.appId.equals(p.get("gid"))) {
            return Reply.json(-102, "gid错误", null, p);
        }
        Map<String, String> signed = new LinkedHashMap<>(p);
        signed.keySet().removeAll(UNSIGNED);
        if (ocean && endpoint.equals("pay/paylog")) {
            signed.remove("sid");
        }
        if (!Server.sign(signed, Server.tgKey).equals(p.get("sign"))) {
            return Reply.json(-101, "sign错误", null, p);
        }
        event.put("signOk", "true");
        return Reply.json(ok, "success", null, p);
    }
}
