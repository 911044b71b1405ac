package app.pay.manager.sign;

import app.pay.manager.state.PayStateManager;
import lib.payment.sdk.device.info.DeviceInfo;

import net.jalvovia.UrlEncoder;
import net.jalvovia.util.Md5Util;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs the engine's requests for one app and device. A request is a form body: its fields with
 * the app, channel and device fields, in key order, then "sign", the MD5 (lowercase hex) of
 * "key=value" pairs joined by '&' in key order, unencoded. The server computes the same.
 */
public final class RequestSigner {
    private final String appId;
    private final String payChannelType;
    private final DeviceInfo device;

    private RequestSigner(String appId, String payChannelType, DeviceInfo device) {
        this.appId = appId;
        this.payChannelType = payChannelType;
        this.device = device;
    }

    public static RequestSigner create(String appId, String payChannelType, DeviceInfo device) {
        return new RequestSigner(appId, payChannelType, device);
    }

    /** The signer PayChecker made for this process. */
    public static RequestSigner getInstance() {
        return PayStateManager.getInstance().getSigner();
    }

    /** The order init: the order's fields as JSON (ParamsJsonWriter). */
    public String signOrder(String requestData) {
        Map<String, String> fields = fields();
        fields.put("orderData", requestData);
        return sign(fields);
    }

    public String signVoucher(String appId, String orderNo, String orderSysReserveSign, String payType) {
        Map<String, String> fields = fields();
        fields.put("appId", appId);
        fields.put("nowPayOrderNo", orderNo);
        fields.put("orderSysReserveSign", orderSysReserveSign);
        fields.put("payChannelType", payType);
        return sign(fields);
    }

    public String signQuery(String orderNo, String signature) {
        Map<String, String> fields = fields();
        fields.put("nowPayOrderNo", orderNo);
        fields.put("orderSysReserveSign", signature);
        return sign(fields);
    }

    private Map<String, String> fields() {
        Map<String, String> fields = new TreeMap<>();
        fields.put("appId", appId);
        fields.put("payChannelType", payChannelType);
        device.putInto(fields);
        return fields;
    }

    private static String sign(Map<String, String> fields) {
        StringBuilder plain = new StringBuilder();
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            String value = e.getValue() == null ? "" : e.getValue();
            plain.append(plain.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(value);
            body.append(e.getKey()).append('=').append(UrlEncoder.encode(value)).append('&');
        }
        return body.append("sign=").append(Md5Util.md5(plain.toString())).toString();
    }
}
