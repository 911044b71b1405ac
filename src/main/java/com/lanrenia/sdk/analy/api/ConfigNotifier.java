package com.lanrenia.sdk.analy.api;

/**
 * Told by AnalyAgent.startWithConfigure whether the config was accepted ("success") or not ("fail").
 */
public interface ConfigNotifier {

    void onFinish(int code, String msg);
}
