package app.device.oaid;

/**
 * OAID获取结果回调
 */
public interface OaidCallback {

    void onResult(OaidResult result);

    class OaidResult {
        /**
         * The device OAID, or "" when no identifier service answered.
         */
        public String value = "";
    }
}
