package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ByteDance ad SDK (not the real SDK, which cannot be had here): the settings the
 * SDK is set up with.
 */
public class TTAdConfig {

    private String appName;

    public static class Builder {

        private final TTAdConfig config = new TTAdConfig();

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
