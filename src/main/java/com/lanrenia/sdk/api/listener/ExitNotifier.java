/*
 * Receives an exit prompt's outcome as one of two argument-free calls.
 */
package com.lanrenia.sdk.api.listener;

/**
 * 退出游戏回调：确认退出或返回游戏
 */
public interface ExitNotifier {

    void onSuccess();

    void onCancel();
}
