package app.pay.wxnotify.tasks;

/**
 * The pay-link request of a WeChat notify screen (see PayRequestFailTask).
 */
public final class PayRequestContext {
    public final WeChatPayHost host;

    public PayRequestContext(WeChatPayHost host) {
        this.host = host;
    }
}
