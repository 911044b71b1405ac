package app.pay.config.service;

/**
 * The pay channels, by the code an order names in payChannelType.
 */
public enum ChannelType {
    UPMP("11", "银联支付"),
    ALIPAY("12", "支付宝"),
    WECHAT_WAPORBANK_PAY("13", "微信支付"),
    WECHAT_PLUGIN_PAY("14", "微信支付"),
    BAIDU_PAY("15", "百度钱包"),
    QQ_PAY("16", "QQ钱包");

    private final String code;
    private final String title;

    ChannelType(String code, String title) {
        this.code = code;
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    /** The channel's name on the pay-method screen. */
    public String getTitle() {
        return title;
    }
}
