/*
 * Encodes root state as string codes: ISROOT is "1" and UNROOT is "0".
 */
package payment.device;

public enum RootStatus {
    ISROOT("1"),
    UNROOT("0");

    public String code;

    private RootStatus(String str) {
        this.code = str;
    }

    public final String getCode() {
        return code;
    }
}
