/*
 * Pairs each client platform with a string code: ANDROID is "0" and IOS is "1".
 */
package payment.device;

public enum Platform {
    ANDROID("0"),
    IOS("1");

    public String code;

    private Platform(String str) {
        this.code = str;
    }

    public final String getCode() {
        return code;
    }
}
