/*
 * Holds the game's result listeners. The SDK reads them when a result is ready; any of them may
 * still be null if the game has not set it.
 */
package com.lanrenia.sdk.api;

import com.lanrenia.sdk.api.listener.ExitNotifier;
import com.lanrenia.sdk.api.listener.InitNotifier;
import com.lanrenia.sdk.api.listener.LoginNotifier;
import com.lanrenia.sdk.api.listener.LogoutNotifier;
import com.lanrenia.sdk.api.listener.PayNotifier;

public class SDK7477Notifier {

    /**
     * Volatile, so the double-checked getInstance hands every thread a fully built instance.
     */
    private static volatile SDK7477Notifier instance;

    /**
     * One listener of each kind: a setter replaces the previous one, and passing null removes it.
     */
    private InitNotifier initNotifier;
    private LoginNotifier loginNotifier;
    private LogoutNotifier logoutNotifier;
    private PayNotifier payNotifier;
    private ExitNotifier exitNotifier;

    /**
     * Every caller gets the same object, so listeners set through one getInstance call are read
     * through any other.
     */
    public static SDK7477Notifier getInstance() {
        if (instance == null) {
            // Checked again inside the lock, because another thread may have created the instance
            // between the first check and taking the lock.
            synchronized (SDK7477Notifier.class) {
                if (instance == null) {
                    instance = new SDK7477Notifier();
                }
            }
        }
        return instance;
    }

    public InitNotifier getInitNotifier() {
        return initNotifier;
    }

    public void setInitNotifier(InitNotifier initNotifier) {
        this.initNotifier = initNotifier;
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public void setLoginNotifier(LoginNotifier loginNotifier) {
        this.loginNotifier = loginNotifier;
    }

    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    public void setLogoutNotifier(LogoutNotifier logoutNotifier) {
        this.logoutNotifier = logoutNotifier;
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }

    public void setPayNotifier(PayNotifier payNotifier) {
        this.payNotifier = payNotifier;
    }

    public ExitNotifier getExitNotifier() {
        return exitNotifier;
    }

    public void setExitNotifier(ExitNotifier exitNotifier) {
        this.exitNotifier = exitNotifier;
    }
}
