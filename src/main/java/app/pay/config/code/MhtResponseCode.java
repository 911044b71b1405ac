package app.pay.config.code;

/**
 * The respCode of the result handed to the merchant's ReceivePayResult.
 */
public enum MhtResponseCode {
    CALL_MHT_SUCCESS("00"),
    CALL_MHT_FAIL("01"),
    CALL_MHT_CANCEL("02"),
    CALL_MHT_UNKNOWN("03");

    private final String code;

    MhtResponseCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
