/*
 * Stand-in for the platform's account/pay API (https://api.m.gamecenter.example, the captcha at
 * https://api.example/verify/codeImg): accounts, auth tokens, phones and SMS codes, ID cards,
 * passwords and payment PINs, coins and coin logs, vouchers, gift cards, notices and orders, all
 * in memory. Requests carry appid + data (AES of a JSON object); replies are {code,msg,data}.
 * Payment through a channel is never completed here: such orders stay unpaid.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import server.Server.Fail;
import server.Server.Reply;

class Platform {
    static final String API = "https://api.m.gamecenter.example";
    static final String APP_NAME = System.getProperty("server.appname", "演示游戏");
    static final Random RND = new SecureRandom();
    static final long DAY = 86400;

    static final Map<String, Account> accounts = new LinkedHashMap<>();
    static final Map<String, String> sessions = new HashMap<>();
    static final Map<String, String[]> smsCodes = new HashMap<>();
    static final Map<String, String> captchas = new HashMap<>();
    static final List<Order> orders = new ArrayList<>();
    static final List<Notice> notices = new ArrayList<>();
    static final List<Card> cards = new ArrayList<>();
    static final int[] COIN_PRODUCTS = {6, 30, 68, 128, 328, 648};
    static int nextUid = 100001;
    static int nextId = 1;

    static {
        notice("notice", null, "健康游戏公告", "抵制不良游戏，拒绝盗版游戏。注意自我保护，谨防受骗上当。适度游戏益脑，沉迷游戏伤身。合理安排时间，享受健康生活。");
        notice("message", null, "充值说明", "手游币可在游戏内直接消费，1元可兑换1手游币。");
        notice("message", null, "账号安全提示", "请绑定手机并设置支付密码，保护您的账号安全。");
        notice("message", null, "礼包上线", "新手礼包已上线，可在个人中心的礼包页领取。");
        cards.add(new Card("新手礼包", "金币×1000，体力药水×5", 100));
        cards.add(new Card("每日礼包", "金币×200，经验卡×1", 500));
        cards.add(new Card("限量礼包", "稀有坐骑×1", 3));
    }

    static class Account {
        String uid, username, password = "", phone = "", realname = "", idcard = "", secPwd = "";
        double coins;
        long regTime = now();
        final List<Map<String, Object>> coinLog = new ArrayList<>();
        final List<Voucher> vouchers = new ArrayList<>();
        final Set<String> readNotices = new HashSet<>();
        final Map<String, Map<String, Object>> claimedCards = new LinkedHashMap<>();
    }

    static class Voucher {
        String id = "T" + (nextId++), name = "新人代金券";
        int money = 5, minPay = 30;
        long getTime = now(), expire = now() + 30 * DAY;
        boolean used;
    }

    static class Order {
        String id, uid, serverId, outOrderId, goods, param, productId, payType, ticketId;
        double money, payMoney;
        boolean paid;
        long time = now();
    }

    static class Notice {
        String id, kind, uid, title, content;
        long time = now();
    }

    static class Card {
        String id = String.valueOf(cards.size() + 1), name, content;
        int total, remain;
        long expire = now() + 90 * DAY;

        Card(String name, String content, int total) {
            this.name = name;
            this.content = content;
            this.total = this.remain = total;
        }
    }

    static synchronized Reply handle(String path, Map<String, String> raw) {
        Map<String, String> p = decode(raw);
        try {
            Object data = route(path, p);
            return Reply.json(1, data instanceof String ? (String) data : "success", data, p);
        } catch (Fail f) {
            return Reply.json(f.code, f.getMessage(), null, p);
        }
    }

    /** The request envelope: appid + data, data = AES(JSON) with the app key's first 16 chars. */
    static Map<String, String> decode(Map<String, String> raw) {
        String data = raw.get("data");
        if (data == null) {
            throw new Fail(-2, "参数错误");
        }
        JsonObject json = JsonParser.parseString(Server.decrypt(Server.aesKey(raw.get("appid")), data)).getAsJsonObject();
        Map<String, String> p = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            if (!e.getValue().isJsonNull()) {
                p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        return p;
    }

    static Object route(String path, Map<String, String> p) {
        switch (path) {
            case "/user/accountRegister": return register(p);
            case "/user/accountLogin": return login(byName(p.get("username")), p.get("password"));
            case "/user/autoLogin": return autoLogin(p);
            case "/user/phoneCodeLogin": return phoneCodeLogin(p);
            case "/user/userinfo": return userInfo(byUid(p));
            case "/app/init": return init();
            case "/app/appinfo": auth(p); return appInfo();
            case "/send/sendSmsCode": return sendSms(p);
            case "/modify/findPwd": return findPwd(p);
            case "/modify/bindPhone": return bindPhone(auth(p), p);
            case "/modify/changePwd": return changePwd(auth(p), p);
            case "/modify/setPwd": return setPwd(auth(p), p);
            case "/modify/setPhonePwd": return setPhonePwd(auth(p), p);
            case "/modify/bindIdcard": return bindIdcard(auth(p), p);
            case "/user/setSecPassword": return setSecPwd(byUid(p), p.get("sec_pwd"));
            case "/user/checkSecPwd": return checkSecPwd(byUid(p), p.get("sec_pwd"));
            case "/user/modifySecPwd": return modifySecPwd(auth(p), p);
            case "/user/getHandCoin": return coinBalance(auth(p));
            case "/HandCoin/listInfo": return coinProducts();
            case "/userlog/handCoinLog": return coinLog(auth(p), p);
            case "/User/couponList": return vouchers(auth(p));
            case "/userlog/paylog": return payLog(auth(p), p);
            case "/pay/beginpay_android": return beginPay(auth(p), p);
            case "/pay/payPlatformGame": return payWithCoins(auth(p), p);
            case "/card/cardlist": return cardList(auth(p));
            case "/card/getcard": return claimCard(auth(p), p.get("card_id"));
            case "/card/getCardLog": return new ArrayList<>(auth(p).claimedCards.values());
            case "/operate/notice": return noticeList("notice", null);
            case "/operate/messageList": return noticeList("message", auth(p));
            case "/operate/userNotice": return userNotices(auth(p));
            case "/operate/messageDetail": return messageDetail(auth(p), p.get("msg_id"));
            default: throw new Fail(0, "接口不存在");
        }
    }

    // ---- accounts and sessions ----

    static Account auth(Map<String, String> p) {
        String uid = sessions.get(nz(p.get("auth")));
        if (uid == null) {
            throw new Fail(-1, "登录已失效，请重新登录");
        }
        return accounts.get(uid);
    }

    /** Calls that name the user by uid; a token sent along must be one of that user's. */
    static Account byUid(Map<String, String> p) {
        Account a = accounts.get(nz(p.get("uid")));
        if (a == null) {
            throw new Fail(0, "用户不存在");
        }
        String token = nz(p.get("token"));
        if (!token.isEmpty() && !a.uid.equals(sessions.get(token))) {
            throw new Fail(-1, "登录已失效，请重新登录");
        }
        return a;
    }

    static Account byName(String name) {
        for (Account a : accounts.values()) {
            if (a.username.equalsIgnoreCase(nz(name)) || (!a.phone.isEmpty() && a.phone.equals(name))) {
                return a;
            }
        }
        throw new Fail(0, "账号不存在");
    }

    static Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (!a.phone.isEmpty() && a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    static Object register(Map<String, String> p) {
        String name = nz(p.get("username"));
        if (!name.matches("[A-Za-z0-9_]{4,20}")) {
            throw new Fail(0, "账号须为4-20位字母、数字或下划线");
        }
        checkPassword(p.get("password"));
        if (nameTaken(name)) {
            throw new Fail(0, "该账号已被注册");
        }
        if (!nz(p.get("idcard")).isEmpty()) {
            checkIdentity(p.get("realname"), p.get("idcard"));
        }
        Account a = newAccount(name, p.get("password"));
        a.realname = nz(p.get("realname"));
        a.idcard = nz(p.get("idcard")).toUpperCase();
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("uid", a.uid);
        r.put("username", a.username);
        r.put("auth", newSession(a));
        return r;
    }

    static boolean nameTaken(String name) {
        for (Account a : accounts.values()) {
            if (a.username.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    static Account newAccount(String name, String password) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.username = name;
        a.password = password;
        a.vouchers.add(new Voucher());
        accounts.put(a.uid, a);
        notice("user", a.uid, "欢迎加入", "您的账号" + name + "已注册成功，新人代金券已发放到您的账户。");
        return a;
    }

    static Object login(Account a, String password) {
        if (a.password.isEmpty() || !a.password.equals(password)) {
            throw new Fail(0, "密码错误");
        }
        return loginResult(a, newSession(a));
    }

    static Object autoLogin(Map<String, String> p) {
        String auth = nz(p.get("auth"));
        Account a = accounts.get(nz(p.get("uid")));
        if (a == null || !a.uid.equals(sessions.get(auth))) {
            throw new Fail(-1, "登录已失效，请重新登录");
        }
        return loginResult(a, auth);
    }

    /** login_type "1": the SMS code (an unknown phone gets a new account); else the password. */
    static Object phoneCodeLogin(Map<String, String> p) {
        String phone = nz(p.get("phone"));
        Account a = byPhone(phone);
        if (!"1".equals(p.get("login_type"))) {
            if (a == null) {
                throw new Fail(0, "该手机号未绑定账号");
            }
            return login(a, p.get("password"));
        }
        useSmsCode(phone, p.get("code"), "phonelogin");
        if (a == null) {
            a = newAccount(nameTaken(phone) ? "m" + phone : phone, "");
            a.phone = phone;
        }
        return loginResult(a, newSession(a));
    }

    static String newSession(Account a) {
        String auth = Server.md5(a.uid + ":" + System.nanoTime() + ":" + RND.nextLong());
        sessions.put(auth, a.uid);
        return auth;
    }

    /** LoginNetResult; tcpuid, the id the game gets, is the account's uid. */
    static Object loginResult(Account a, String auth) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("uid", a.uid);
        r.put("username", a.username);
        r.put("auth", auth);
        r.put("tcpuid", a.uid);
        return r;
    }

    static Object userInfo(Account a) {
        int age = age(a.idcard);
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("uid", a.uid);
        u.put("username", a.username);
        u.put("nickname", a.username);
        u.put("show_name", a.username);
        u.put("phone", a.phone);
        u.put("id_card", a.idcard);
        u.put("realname", a.realname);
        u.put("register_time", String.valueOf(a.regTime));
        u.put("wangye_enable", "-1");
        u.put("is_fcm", age >= 0 && age < 18 ? 1 : 0);
        u.put("phone_status", a.phone.isEmpty() ? 0 : 1);
        u.put("pwd_status", a.password.isEmpty() ? 0 : 1);
        u.put("coin_sec_pwd", a.secPwd.isEmpty() ? 0 : 1);
        u.put("coin_money", (float) a.coins);
        double paid = 0;
        for (Order o : orders) {
            if (o.paid && o.uid.equals(a.uid)) {
                paid += o.payMoney;
            }
        }
        u.put("is_reach_vip", paid >= 500 ? 1 : 0);
        u.put("is_limit", 0);
        // Minors get a one-hour online limit (seconds); others none.
        u.put("online_time", age >= 0 && age < 18 ? "3600" : "");
        return u;
    }

    // ---- app settings ----

    static Object init() {
        Map<String, Object> s = new LinkedHashMap<>();
        String[][] defaults = {
                {"login_fcm", "off"}, {"pay_fcm", "off"}, {"regster_fcm", "off"}, {"active_fcm", "off"},
                {"default_idcard_fcm", "off"}, {"pay_type", "off"}, {"get_card_way", "off"}, {"nav_huodong", ""},
                {"float_ball", "on"}, {"reg_auto", "on"}, {"login_phone", "on"}, {"nav_account", "on"},
                {"nav_homepage", "on"}, {"nav_gift", "on"}, {"nav_publish", "on"}, {"nav_kefu", "on"},
                {"captcha_switch", "off"}, {"alipay_switch", "on"}, {"wechat_switch", "on"}, {"bankcard_switch", "on"},
                {"coin_status", "on"}, {"coupon_switch", "on"}, {"wechat_native_switch", "on"},
                {"login_switch", "0"}, {"addiction_switch", "off"}};
        for (String[] d : defaults) {
            s.put(d[0], System.getProperty("switch." + d[0], d[1]));
        }
        s.put("wangye_enable", Integer.getInteger("switch.wangye_enable", 0));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("data", Server.encrypt(Server.aesKey(Server.appId), Server.GSON.toJson(s)));
        return r;
    }

    static boolean switchOn(String name) {
        return "on".equals(System.getProperty("switch." + name, "off"));
    }

    static Object appInfo() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("appid", Server.appId);
        r.put("appname", APP_NAME);
        r.put("dev_name", APP_NAME + "工作室");
        r.put("content", APP_NAME + "，本地替身服务器提供的应用信息。");
        r.put("logo", API + "/img/logo.png");
        r.put("home_url", API + "/page/home");
        r.put("qrcode_url", API + "/img/qrcode.png");
        // The players' QQ group, as the kefu page reads it: its name, then its key.
        r.put("qq_url", APP_NAME + "玩家群&&&" + Server.md5("qq-group:" + Server.appId));
        r.put("tg_url", API + "/page/tg");
        r.put("kf_url", API + "/page/kf");
        r.put("kf_vip_url", API + "/page/kf_vip");
        return r;
    }

    // ---- SMS, captcha, passwords, phone, identity ----

    static synchronized Reply captcha(Map<String, String> raw) {
        Map<String, String> p = decode(raw);
        String code = String.format("%04d", RND.nextInt(10000));
        captchas.put(nz(p.get("device")), code);
        Server.log("captcha for device " + p.get("device") + ": " + code);
        return Reply.png(Pages.digits(code), p);
    }

    static Object sendSms(Map<String, String> p) {
        String phone = nz(p.get("phone"));
        String source = nz(p.get("source"));
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(0, "手机号格式错误");
        }
        if (switchOn("captcha_switch")) {
            String expected = captchas.remove(nz(p.get("device")));
            if (expected == null || !expected.equals(nz(p.get("vfcode")))) {
                throw new Fail(0, "图形验证码错误");
            }
        }
        Account owner = byPhone(phone);
        // An account upgrade may use a phone that the account itself owns, as setPhonePwd takes it.
        if (owner != null && ("phonebind".equals(source)
                || "accountupgrade".equals(source) && !owner.uid.equals(sessions.get(nz(p.get("token")))))) {
            throw new Fail(0, "该手机号已被绑定");
        }
        if (("modifypwd".equals(source) || "modifysecpwd".equals(source)) && owner == null) {
            throw new Fail(0, "该手机号未绑定账号");
        }
        String code = String.format("%06d", RND.nextInt(1000000));
        smsCodes.put(phone, new String[]{code, source, String.valueOf(now())});
        Server.log("SMS to " + phone + " (" + source + "): code " + code);
        return new ArrayList<String>();
    }

    static String smsCode(String phone) {
        synchronized (Platform.class) {
            String[] e = smsCodes.get(phone);
            return e == null ? null : e[0];
        }
    }

    static void useSmsCode(String phone, String code, String source) {
        String[] e = smsCodes.get(phone);
        if (e == null || !e[0].equals(code) || (source != null && !source.equals(e[1])) || now() - Long.parseLong(e[2]) > 600) {
            throw new Fail(0, "验证码错误或已过期");
        }
        smsCodes.remove(phone);
    }

    static void checkPassword(String password) {
        if (nz(password).length() < 6 || password.length() > 20) {
            throw new Fail(0, "密码须为6-20位");
        }
    }

    static void checkPin(String pin) {
        if (!nz(pin).matches("\\d{6}")) {
            throw new Fail(0, "支付密码须为6位数字");
        }
    }

    static Object findPwd(Map<String, String> p) {
        Account a = byPhone(nz(p.get("phone")));
        if (a == null) {
            throw new Fail(0, "该手机号未绑定账号");
        }
        checkPassword(p.get("password"));
        useSmsCode(a.phone, p.get("code"), "modifypwd");
        a.password = p.get("password");
        return "密码重置成功";
    }

    static Object bindPhone(Account a, Map<String, String> p) {
        String phone = nz(p.get("phone"));
        if (!a.phone.isEmpty()) {
            throw new Fail(0, "账号已绑定手机");
        }
        if (byPhone(phone) != null) {
            throw new Fail(0, "该手机号已被绑定");
        }
        useSmsCode(phone, p.get("code"), "phonebind");
        a.phone = phone;
        return "绑定成功";
    }

    static Object setPhonePwd(Account a, Map<String, String> p) {
        String phone = nz(p.get("phone"));
        Account owner = byPhone(phone);
        if (owner != null && owner != a) {
            throw new Fail(0, "该手机号已被绑定");
        }
        checkPassword(p.get("password"));
        useSmsCode(phone, p.get("code"), "accountupgrade");
        a.phone = phone;
        a.password = p.get("password");
        return "账号升级成功";
    }

    static Object changePwd(Account a, Map<String, String> p) {
        if (a.password.isEmpty() || !a.password.equals(p.get("password"))) {
            throw new Fail(0, "原密码错误");
        }
        checkPassword(p.get("repassword"));
        a.password = p.get("repassword");
        return "密码修改成功";
    }

    static Object setPwd(Account a, Map<String, String> p) {
        if (!a.password.isEmpty()) {
            throw new Fail(0, "已设置过密码");
        }
        checkPassword(p.get("password"));
        if (!p.get("password").equals(p.get("repassword"))) {
            throw new Fail(0, "两次输入的密码不一致");
        }
        a.password = p.get("password");
        return "密码设置成功";
    }

    static Object bindIdcard(Account a, Map<String, String> p) {
        if (!a.idcard.isEmpty()) {
            throw new Fail(0, "已完成实名认证");
        }
        checkIdentity(p.get("realname"), p.get("idcard"));
        a.realname = p.get("realname").trim();
        a.idcard = p.get("idcard").trim().toUpperCase();
        return "实名认证成功";
    }

    /** A name of 2-20 characters and an 18-character ID number with a valid check character. */
    static void checkIdentity(String realname, String idcard) {
        if (nz(realname).trim().length() < 2 || realname.trim().length() > 20 || realname.matches(".*\\d.*")) {
            throw new Fail(0, "请输入正确的姓名");
        }
        String id = nz(idcard).trim().toUpperCase();
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        boolean ok = id.matches("\\d{17}[\\dX]") && age(id) >= 0;
        for (int i = 0; ok && i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        if (!ok || "10X98765432".charAt(sum % 11) != id.charAt(17)) {
            throw new Fail(0, "身份证号码不正确");
        }
    }

    /** Age from an ID number's birth date, or -1. */
    static int age(String idcard) {
        try {
            LocalDate birth = LocalDate.parse(idcard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static Object setSecPwd(Account a, String pin) {
        if (!a.secPwd.isEmpty()) {
            throw new Fail(0, "支付密码已设置");
        }
        checkPin(pin);
        a.secPwd = pin;
        return "支付密码设置成功";
    }

    static Object checkSecPwd(Account a, String pin) {
        if (a.secPwd.isEmpty()) {
            throw new Fail(0, "请先设置支付密码");
        }
        if (!a.secPwd.equals(pin)) {
            throw new Fail(0, "支付密码错误");
        }
        return "验证成功";
    }

    static Object modifySecPwd(Account a, Map<String, String> p) {
        if (a.phone.isEmpty()) {
            throw new Fail(0, "请先绑定手机");
        }
        if (!a.phone.equals(p.get("phone"))) {
            throw new Fail(0, "手机号与绑定手机不一致");
        }
        checkPin(p.get("sec_pwd"));
        useSmsCode(a.phone, p.get("code"), "modifysecpwd");
        a.secPwd = p.get("sec_pwd");
        return "支付密码修改成功";
    }

    // ---- coins, vouchers, orders ----

    static void logCoins(Account a, int type, String name, double amount, String port) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("type", type);
        e.put("name", name);
        e.put("pay_really_money", money(amount));
        e.put("balance", money(a.coins));
        e.put("pay_time", String.valueOf(now()));
        e.put("pay_port", port);
        a.coinLog.add(0, e);
    }

    static Object coinBalance(Account a) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("coin_money", (float) a.coins);
        return r;
    }

    static Object coinProducts() {
        List<Object> list = new ArrayList<>();
        for (int money : COIN_PRODUCTS) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("money", money);
            c.put("name", money + "手游币");
            c.put("product_id", "coin_" + money);
            list.add(c);
        }
        return list;
    }

    static Object coinLog(Account a, Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> e : a.coinLog) {
            if (String.valueOf(e.get("type")).equals(p.get("type"))) {
                list.add(e);
            }
        }
        return page(list, p);
    }

    static Object vouchers(Account a) {
        List<Object> list = new ArrayList<>();
        for (Voucher v : a.vouchers) {
            if (!v.used && v.expire > now()) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("userticketid", v.id);
                c.put("uid", a.uid);
                c.put("expiretime", String.valueOf(v.expire));
                c.put("minpaymoney", String.valueOf(v.minPay));
                c.put("paytypelimit", "");
                c.put("name", v.name);
                c.put("money", String.valueOf(v.money));
                c.put("game", APP_NAME);
                c.put("get_time", String.valueOf(v.getTime));
                c.put("expireTitle", "有效期至" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(v.expire * 1000)));
                list.add(c);
            }
        }
        return list;
    }

    /** The voucher named by ticket_id ("" or "0": none), checked against the price. */
    static Voucher voucher(Account a, String ticketId, double price) {
        if (nz(ticketId).isEmpty() || "0".equals(ticketId)) {
            return null;
        }
        for (Voucher v : a.vouchers) {
            if (v.id.equals(ticketId) && !v.used) {
                if (v.expire <= now()) {
                    throw new Fail(0, "代金券已过期");
                }
                if (price < v.minPay) {
                    throw new Fail(0, "未满足代金券使用条件");
                }
                return v;
            }
        }
        throw new Fail(0, "代金券不可用");
    }

    static Order order(Account a, Map<String, String> p, String serverKey, String moneyKey, String payType) {
        Order o = new Order();
        o.id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextId++ % 10000);
        o.uid = a.uid;
        o.serverId = nz(p.get(serverKey));
        o.outOrderId = nz(p.get("out_orderid"));
        o.goods = nz(p.get("goods_name"));
        o.param = nz(p.get("param"));
        o.productId = nz(p.get("product_id"));
        o.ticketId = nz(p.get("ticket_id"));
        o.payType = payType;
        o.money = number(p.get(moneyKey));
        if (o.money <= 0) {
            throw new Fail(0, "支付金额错误");
        }
        o.payMoney = o.money;
        return o;
    }

    static Object beginPay(Account a, Map<String, String> p) {
        String type = nz(p.get("pay_type"));
        if (!type.matches("alipay|nowpaywx|weixinh5|onekeypay")) {
            throw new Fail(0, "不支持的支付方式");
        }
        Order o = order(a, p, "server_id", "pay_money", type);
        if ("1".equals(p.get("pay_way_num"))) {
            // Coin recharge: the product fixes the price; pay_money is what is left after the voucher.
            int price = -1;
            for (int m : COIN_PRODUCTS) {
                if (("coin_" + m).equals(o.productId)) {
                    price = m;
                }
            }
            if (price < 0) {
                throw new Fail(0, "商品不存在");
            }
            Voucher v = voucher(a, o.ticketId, price);
            if (Math.abs(price - (v == null ? 0 : v.money) - o.money) > 0.005) {
                throw new Fail(0, "支付金额错误");
            }
            o.money = price;
        } else {
            Voucher v = voucher(a, o.ticketId, o.money);
            o.payMoney = o.money - (v == null ? 0 : v.money);
        }
        orders.add(o);
        String payUrl = Pages.PAY + "/pay/h5?order_id=" + o.id;
        String info;
        if ("weixinh5".equals(type)) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("pay_url", payUrl);
            m.put("pay_referer", Pages.PAY);
            info = Server.GSON.toJson(m);
        } else if ("alipay".equals(type)) {
            info = "out_trade_no=" + o.id + "&total_amount=" + money(o.payMoney) + "&subject=" + o.goods;
        } else {
            String s = "appId=" + Server.appId + "&mhtOrderNo=" + o.id + "&mhtOrderName=" + o.goods
                    + "&mhtOrderAmt=" + Math.round(o.payMoney * 100) + "&payChannelType=" + ("onekeypay".equals(type) ? "11" : "13");
            info = s + "&mhtSignature=" + Server.md5(s + Server.appKey);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("order_id", o.id);
        r.put("pay_money", (float) o.payMoney);
        r.put("orderinfo", info);
        r.put("pay_referer", Pages.PAY);
        r.put("pay_url", payUrl);
        return r;
    }

    /** The web pay page's order (PayLauncher's signed /pay/wap URL); it stays unpaid. */
    static synchronized Order webOrder(Map<String, String> p) {
        Order o = order(auth(p), p, "serverid", "paymoney", "wap");
        orders.add(o);
        return o;
    }

    static synchronized Order findOrder(String id) {
        for (Order o : orders) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        throw new Fail(0, "订单不存在");
    }

    static Object payWithCoins(Account a, Map<String, String> p) {
        if (a.secPwd.isEmpty()) {
            throw new Fail(0, "请先设置支付密码");
        }
        if (!a.secPwd.equals(p.get("sec_pwd"))) {
            throw new Fail(0, "支付密码错误");
        }
        Order o = order(a, p, "server_id", "pay_money", "coin");
        Voucher v = voucher(a, o.ticketId, o.money);
        o.payMoney = o.money - (v == null ? 0 : v.money);
        if (a.coins + 0.005 < o.payMoney) {
            throw new Fail(0, "手游币余额不足");
        }
        a.coins -= o.payMoney;
        if (v != null) {
            v.used = true;
        }
        o.paid = true;
        orders.add(o);
        logCoins(a, 2, o.goods, o.payMoney, "游戏消费");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("orderId", o.id);
        return r;
    }

    static Object payLog(Account a, Map<String, String> p) {
        boolean paid = "1".equals(p.get("status_type"));
        List<Object> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.uid.equals(a.uid) && o.paid == paid) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("payname", o.goods);
                r.put("pay_time", String.valueOf(o.time));
                r.put("pay_money", money(o.payMoney));
                r.put("payType", payTypeName(o.payType));
                r.put("isPaySuccess", o.paid);
                list.add(r);
            }
        }
        return page(list, p);
    }

    static String payTypeName(String type) {
        switch (type) {
            case "alipay": return "支付宝";
            case "nowpaywx":
            case "weixinh5": return "微信";
            case "onekeypay": return "银行卡";
            case "coin": return "手游币";
            default: return "网页支付";
        }
    }

    // ---- gift cards ----

    static Map<String, Object> cardBean(Card c) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("card_id", c.id);
        r.put("appid", Server.appId);
        r.put("appname", APP_NAME);
        r.put("card_type_id", c.id);
        r.put("card_name", c.name);
        r.put("card_content", c.content);
        r.put("logo", API + "/img/card_" + c.id + ".png");
        r.put("total", String.valueOf(c.total));
        r.put("remain", String.valueOf(c.remain));
        r.put("expired_time", String.valueOf(c.expire));
        r.put("get_mothed", "个人中心领取");
        return r;
    }

    static Object cardList(Account a) {
        List<Object> list = new ArrayList<>();
        for (Card c : cards) {
            Map<String, Object> b = cardBean(c);
            Map<String, Object> mine = a.claimedCards.get(c.id);
            b.put("card_num", mine == null ? "" : mine.get("card_num"));
            list.add(b);
        }
        return list;
    }

    static Object claimCard(Account a, String cardId) {
        for (Card c : cards) {
            if (c.id.equals(cardId)) {
                if (a.claimedCards.containsKey(c.id)) {
                    throw new Fail(0, "您已领取过该礼包");
                }
                if (c.remain <= 0) {
                    throw new Fail(0, "礼包已领完");
                }
                if (c.expire <= now()) {
                    throw new Fail(0, "礼包已过期");
                }
                c.remain--;
                StringBuilder code = new StringBuilder();
                for (int i = 0; i < 12; i++) {
                    code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RND.nextInt(32)));
                }
                Map<String, Object> b = cardBean(c);
                b.put("card_num", code.toString());
                b.put("get_time", String.valueOf(now()));
                a.claimedCards.put(c.id, b);
                return b;
            }
        }
        throw new Fail(0, "礼包不存在");
    }

    // ---- notices ----

    static void notice(String kind, String uid, String title, String content) {
        Notice n = new Notice();
        n.id = String.valueOf(notices.size() + 1);
        n.kind = kind;
        n.uid = uid;
        n.title = title;
        n.content = content;
        notices.add(n);
    }

    static Map<String, Object> noticeBean(Notice n, Account a) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("appid", Server.appId);
        r.put("msg_id", n.id);
        r.put("title", n.title);
        r.put("content", n.content);
        r.put("url", "");
        r.put("has_read", a != null && a.readNotices.contains(n.id) ? "1" : "0");
        r.put("sendtime", String.valueOf(n.time));
        r.put("end_time", String.valueOf(n.time + 30 * DAY));
        return r;
    }

    /** Startup notices ("notice") or the user's message list (platform and personal). */
    static Object noticeList(String kind, Account a) {
        List<Object> list = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            Notice n = notices.get(i);
            boolean mine = a != null && a.uid.equals(n.uid);
            if ((n.kind.equals(kind) && n.uid == null) || (kind.equals("message") && mine)) {
                list.add(noticeBean(n, a));
            }
        }
        return list;
    }

    /** Personal notices not yet shown; each is shown once, after a login. */
    static Object userNotices(Account a) {
        List<Object> list = new ArrayList<>();
        for (Notice n : notices) {
            if ("user".equals(n.kind) && a.uid.equals(n.uid) && !a.readNotices.contains("shown:" + n.id)) {
                a.readNotices.add("shown:" + n.id);
                list.add(noticeBean(n, a));
            }
        }
        return list;
    }

    static Object messageDetail(Account a, String id) {
        for (Notice n : notices) {
            if (n.id.equals(id) && (n.uid == null || n.uid.equals(a.uid))) {
                a.readNotices.add(n.id);
                return noticeBean(n, a);
            }
        }
        throw new Fail(0, "公告不存在");
    }

    // ---- small helpers ----

    static List<Object> page(List<Object> list, Map<String, String> p) {
        int page = Math.max(1, (int) number(p.getOrDefault("page", "1")));
        int size = Math.max(1, (int) number(p.getOrDefault("pageSize", "10")));
        int from = Math.min(list.size(), (page - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    static double number(String s) {
        try {
            return Double.parseDouble(nz(s));
        } catch (NumberFormatException e) {
            throw new Fail(0, "参数错误");
        }
    }

    static String money(double m) {
        return m == Math.rint(m) ? String.valueOf((long) m) : String.format("%.2f", m);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }
}
