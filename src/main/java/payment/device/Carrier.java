/*
 * Gives each carrier constant a fixed string code from "0" to "3", with UNKNOWN as "3".
 */
package payment.device;

public enum Carrier {
    DIANXIN("0"),
    LIANTONG("1"),
    YIDONG("2"),
    UNKNOWN("3");

    public String code;

    private Carrier(String str) {
        this.code = str;
    }

    public final String getCode() {
        return code;
    }
}
