package net.jalvovia.util;

public interface ResponseListener {
    /**
     * 请求成功回调
     *
     * @param url http请求的url
     * @param responseObject 服务器响应的内容
     */
    void onSuccess(String url, Object responseObject);

    /**
     * 请求失败回调
     *
     * @param url       http请求的url
     * @param throwable 失败信息
     */
    void onError(String url, Throwable throwable);
}
