/*
 * Initialization outcome: success, or failure carrying an SDKException with code and message.
 */
package com.lanrenia.sdk.api.listener;

import com.lanrenia.sdk.api.SDKException;

/**
 * 初始化结果回调
 */
public interface InitNotifier {

    void onSuccess();

    void onFailed(SDKException exception);
}
