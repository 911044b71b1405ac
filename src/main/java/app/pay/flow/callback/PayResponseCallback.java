/*
 * Single-method callback through which a PayEvent is delivered; PayRequestBase implements it and
 * registers itself with the dispatcher.
 */
package app.pay.flow.callback;

import app.pay.sdk.net.api.model.PayEvent;

/**
 * 请求数据获取后的响应接口
 */
public interface PayResponseCallback {

    public void onResponse(PayEvent event);

}
