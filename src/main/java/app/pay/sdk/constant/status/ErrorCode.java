package app.pay.sdk.constant.status;

/**
 * The pay engine's error codes, reported by name with their text (EventReporter.reportError).
 */
public enum ErrorCode {
    PE001("支付信息校验未通过"),
    PE002("网络连接异常或请求超时"),
    PE004("支付失败或支付结果处理中"),
    PE007("未安装支付所需的客户端"),
    PE010("支付结果未知或支付渠道调起异常"),
    PE011("服务器返回数据格式错误"),
    PE012("未添加该支付渠道子包"),
    PE013("请添加视图控件子包/或传入非空支付渠道标识");

    private final String message;

    ErrorCode(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
