/*
 * Login outcome: a LoginResult on success, an SDKException on failure, nothing on cancellation.
 */
package com.lanrenia.sdk.api.listener;

import com.lanrenia.sdk.api.SDKException;
import com.lanrenia.sdk.api.bean.LoginResult;

/**
 * 登录结果回调
 */
public interface LoginNotifier {

    void onSuccess(LoginResult result);

    void onFailed(SDKException exception);

    void onCancel();
}
