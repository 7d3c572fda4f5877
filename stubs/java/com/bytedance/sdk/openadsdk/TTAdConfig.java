// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: it hands
// back plain placeholder ads and loads nothing from the network.
package com.bytedance.sdk.openadsdk;

/** The app's ad account: id and name. */
public class TTAdConfig {
    final String appId;
    final String appName;

    private TTAdConfig(Builder b) {
        appId = b.appId;
        appName = b.appName;
    }

    public static class Builder {
        private String appId;
        private String appName;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
