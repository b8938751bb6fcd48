// Stand-in for the Pangle SDK's TTAdManager (not served here): the started SDK's handle.
package com.bytedance.sdk.openadsdk;

public class TTAdManager {
    private final TTAdConfig config;

    TTAdManager(TTAdConfig config) {
        this.config = config;
    }

    public TTAdConfig getConfig() {
        return config;
    }
}
