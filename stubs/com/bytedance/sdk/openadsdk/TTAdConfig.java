// Stand-in for the Pangle SDK's TTAdConfig (not served here): the settings the app starts the
// SDK with.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public String appId;
    public String appName;
    public boolean useTextureView;
    public int titleBarTheme;
    public boolean allowShowNotify;
    public boolean debug;
    public int[] directDownloadNetworkType;
    public boolean supportMultiProcess;
    public TTCustomController customController;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) { config.appId = appId; return this; }
        public Builder appName(String appName) { config.appName = appName; return this; }
        public Builder useTextureView(boolean use) { config.useTextureView = use; return this; }
        public Builder titleBarTheme(int theme) { config.titleBarTheme = theme; return this; }
        public Builder allowShowNotify(boolean allow) { config.allowShowNotify = allow; return this; }
        public Builder debug(boolean debug) { config.debug = debug; return this; }
        public Builder directDownloadNetworkType(int... types) { config.directDownloadNetworkType = types; return this; }
        public Builder supportMultiProcess(boolean support) { config.supportMultiProcess = support; return this; }
        public Builder customController(TTCustomController c) { config.customController = c; return this; }

        public TTAdConfig build() {
            return config;
        }
    }
}
