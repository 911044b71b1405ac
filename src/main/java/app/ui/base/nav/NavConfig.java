/*
 * Holds the process-wide navigation settings. A Builder collects values and build() replaces the
 * shared instance, while getInstance lazily creates a default instance if none was built.
 */
package app.ui.base.nav;

import app.ui.base.nav.strategy.NavStrategy;

public class NavConfig {

    public NavStrategy strategy;
    public boolean enabled;
    public int mode = 2;
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    public static volatile NavConfig instance;

    public NavConfig(Builder builder) {
        enabled = builder.enabled;
        // The constructor always overwrites mode. setEnabled(true).setMode(3) gives 3, while a
        // disabled builder gives 0 whatever mode was set; the default from getInstance is disabled
        // and also gives 0.
        if (this.enabled) {
            mode = builder.mode;
        } else {
            mode = 0;
        }
        strategy = builder.strategy;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static NavConfig getInstance() {
        if (instance == null) {
            synchronized (NavConfig.class) {
                if (instance == null) instance = new NavConfig(new Builder());
            }
        }
        return instance;
    }

    public static class Builder {

        public boolean enabled;
        public NavStrategy strategy;
        public int mode;

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public NavConfig build() {
            // Replaces any earlier instance without locking, so later getInstance calls return
            // this one.
            instance = new NavConfig(this);
            return instance;
        }
    }

    public NavStrategy getStrategy() {
        return strategy;
    }

    public int getMode() {
        return mode;
    }
}
