/*
 * Stand-in for the ipaynow payment server that the in-tree pay engine talks to
 * (PayRequestDispatcher.HOST, https://pay.ipaynow.example/api): form requests named by "funcode",
 * signed as RequestSigner signs them; replies are {code,msg,data}. ORDER_INIT takes a platform
 * order (Platform's beginPay) and answers an order number, its reserve sign and the channels;
 * VOUCHER_GET answers a voucher for the asked channel (UnionPay "11": a transaction number,
 * WeChat "13": a WeChat pay link); the two queries answer the trade status, which is never paid.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import server.Server.Fail;
import server.Server.Reply;

class Engine {
    static final String HOST = "pay.ipaynow.example";
    static final String CHANNELS = "11,13";

    /** nowPayOrderNo -> {mhtOrderNo, orderSysReserveSign, the channels allowed, comma-separated}. */
    static final Map<String, String[]> orders = new HashMap<>();
    static int nextId = 1;

    static synchronized Reply handle(Map<String, String> p) {
        try {
            return Reply.json(1, "success", route(p), p);
        } catch (Fail f) {
            return Reply.json(f.code, f.getMessage(), null, p);
        }
    }

    static Object route(Map<String, String> p) {
        Map<String, String> signed = new TreeMap<>(p);
        signed.remove("funcode");
        String sign = Platform.nz(signed.remove("sign"));
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            plain.append(plain.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        if (!Server.md5(plain.toString()).equals(sign)) {
            throw new Fail(-1, "签名错误");
        }
        if (!Server.appId.equals(p.get("appId"))) {
            throw new Fail(-2, "appId错误");
        }
        switch (Platform.nz(p.get("funcode"))) {
            case "ORDER_INIT": return orderInit(p);
            case "VOUCHER_GET": return voucher(p);
            case "QUERY_SK001_RESULT":
            case "QUERY_TRADE_RESULT": return query(p);
            default: throw new Fail(0, "不支持的功能码");
        }
    }

    /** The platform's order named by the order data, checked: app and amount (in fen). */
    static Object orderInit(Map<String, String> p) {
        JsonObject order = JsonParser.parseString(Platform.nz(p.get("orderData"))).getAsJsonObject();
        if (!Server.appId.equals(field(order, "appId"))) {
            throw new Fail(-2, "appId错误");
        }
        String mhtOrderNo = field(order, "mhtOrderNo");
        Platform.Order o = Platform.findOrder(mhtOrderNo);
        if (o.paid) {
            throw new Fail(0, "订单已支付");
        }
        if (!String.valueOf(Math.round(o.payMoney * 100)).equals(field(order, "mhtOrderAmt"))) {
            throw new Fail(0, "订单金额不符");
        }
        String channel = field(order, "payChannelType");
        if (!channel.isEmpty() && !allows(CHANNELS, channel)) {
            throw new Fail(0, "不支持的支付渠道");
        }
        String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", nextId++);
        String reserveSign = Server.md5(no + mhtOrderNo + Server.appKey);
        orders.put(no, new String[]{mhtOrderNo, reserveSign, channel.isEmpty() ? CHANNELS : channel});
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("nowPayOrderNo", no);
        r.put("orderSysReserveSign", reserveSign);
        r.put("channelDispOrder", channel.isEmpty() ? CHANNELS : channel);
        return r;
    }

    static Object voucher(Map<String, String> p) {
        String no = p.get("nowPayOrderNo");
        String[] order = order(p);
        String channel = Platform.nz(p.get("payChannelType"));
        if (!allows(order[2], channel)) {
            throw new Fail(0, "订单不支持该支付渠道");
        }
        String digest = Server.md5(no + channel + Server.appKey);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("appId", Server.appId);
        r.put("payVoucher", "11".equals(channel) ? new BigInteger(digest, 16).toString().substring(0, 21)
                : "weixin://wap/pay?prepayid%3Dwx" + no + "%26noncestr%3D" + digest.substring(0, 16));
        return r;
    }

    static Object query(Map<String, String> p) {
        String[] order = order(p);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("nowPayOrderNo", p.get("nowPayOrderNo"));
        r.put("mhtOrderNo", order[0]);
        // A001 paid; A003 not paid yet (the payer left the channel).
        r.put("tradeStatus", Platform.findOrder(order[0]).paid ? "A001" : "A003");
        return r;
    }

    /** The order named by nowPayOrderNo, if the reserve sign is the one given at its init. */
    static String[] order(Map<String, String> p) {
        String[] order = orders.get(Platform.nz(p.get("nowPayOrderNo")));
        if (order == null) {
            throw new Fail(0, "订单不存在");
        }
        if (!order[1].equals(p.get("orderSysReserveSign"))) {
            throw new Fail(-1, "订单签名错误");
        }
        return order;
    }

    static boolean allows(String channels, String channel) {
        return Arrays.asList(channels.split(",")).contains(channel);
    }

    static String field(JsonObject json, String key) {
        return json.has(key) ? json.get(key).getAsString() : "";
    }
}
