/*
 * One eagerly built, process-wide holder for session state, reached through getInstance, with
 * plain get and set pairs. The setters for the user, the switches and the app info turn null into
 * a new empty object, so those getters never return null. The token and username setters store
 * what they are given.
 */
package app.sdk.core.manager;

import com.lanrenia.sdk.net.bean.AppInfoBean;
import com.lanrenia.sdk.net.bean.StatusBean;
import com.lanrenia.sdk.net.bean.UserInfo;

/**
 * The SDK session: the logged-in user, the auth token, the server switches and app info, and the
 * state flags. One value per thing, each set and read under one name.
 */
public class SdkManager {

    private static final SdkManager INSTANCE = new SdkManager();

    /**
     * Volatile makes each new reference visible to other threads, but it covers the reference
     * only, so changes made through getUserInfo().setUid are not ordered by it.
     */
    private volatile UserInfo userInfo = new UserInfo();
    private volatile String token = "";
    private volatile String username = "";
    private volatile StatusBean config = new StatusBean();
    private volatile AppInfoBean gameConfig = new AppInfoBean();
    private volatile boolean loggedIn;
    private volatile boolean initialized;
    private volatile boolean tipShown;
    private volatile int onlineTime;
    /**
     * The fields from here on are not volatile, so a write on one thread is not guaranteed to be
     * seen on another.
     */
    private String payTip = "";
    private boolean floatBallShown;
    private boolean primaryChannel;
    private boolean secondaryChannel;
    private boolean extraChannel;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        // Null becomes a new empty UserInfo, so callers such as the login page can call
        // getUserInfo().setUid without a null check.
        this.userInfo = userInfo == null ? new UserInfo() : userInfo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        // There is no null substitution here: a null token is stored and returned as null, unlike
        // the empty starting value.
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public StatusBean getConfig() {
        return config;
    }

    public void setConfig(StatusBean config) {
        this.config = config == null ? new StatusBean() : config;
    }

    public AppInfoBean getGameConfig() {
        return gameConfig;
    }

    public void setGameConfig(AppInfoBean gameConfig) {
        this.gameConfig = gameConfig == null ? new AppInfoBean() : gameConfig;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isTipShown() {
        return tipShown;
    }

    public void setTipShown(boolean tipShown) {
        this.tipShown = tipShown;
    }

    public int getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(int onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getPayTip() {
        return payTip;
    }

    public void setFloatBallShown(boolean floatBallShown) {
        this.floatBallShown = floatBallShown;
    }

    public void setPrimaryChannel(boolean primaryChannel) {
        this.primaryChannel = primaryChannel;
    }

    public void setSecondaryChannel(boolean secondaryChannel) {
        this.secondaryChannel = secondaryChannel;
    }

    public void setExtraChannel(boolean extraChannel) {
        this.extraChannel = extraChannel;
    }
}
