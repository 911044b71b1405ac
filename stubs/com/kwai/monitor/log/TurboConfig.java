// Stand-in for the Kuaishou ad-attribution SDK's config (not served publicly): holds what it is given.
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {

    boolean enableDebug;
    String appChannel;
    String appName;
    String appId;
    OAIDProxy oaidProxy;

    @Override
    public String toString() {
        return "appId=" + appId + ", appName=" + appName + ", channel=" + appChannel + ", debug=" + enableDebug
                + ", oaid=" + (oaidProxy == null ? null : oaidProxy.getOAID());
    }

    public static class TurboConfigBuilder {

        private final TurboConfig config = new TurboConfig();

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            config.enableDebug = enableDebug;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            config.appChannel = appChannel;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public TurboConfigBuilder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public TurboConfigBuilder setOAIDProxy(OAIDProxy oaidProxy) {
            config.oaidProxy = oaidProxy;
            return this;
        }

        public TurboConfig build() {
            return config;
        }
    }
}
