/*
 * Keeps three entries of a raw pay result map; missing keys stay null, and toString prints them as
 * null inside the braces.
 */
package app.pay.web.result;

import java.util.Map;

/**
 * 支付宝支付结果，resultStatus为9000表示支付成功，6001为用户取消
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    /**
     * The map is read only here, so later changes to it do not reach this object.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
