/*
 * Logout outcome: argument-free success, or failure carrying an SDKException.
 */
package com.lanrenia.sdk.api.listener;

import com.lanrenia.sdk.api.SDKException;

/**
 * 登出结果回调
 */
public interface LogoutNotifier {

    void onSuccess();

    void onFailed(SDKException exception);
}
