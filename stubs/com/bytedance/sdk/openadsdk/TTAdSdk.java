// Stand-in for the Pangle SDK's TTAdSdk entry (not served here): it keeps the config, but with
// no ad service behind it the start is reported as failed and no ad is ever loaded.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    public static final int CODE_NO_SERVICE = -1;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static TTAdManager adManager;

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        adManager = new TTAdManager(config);
        if (callback != null) {
            callback.fail(CODE_NO_SERVICE, "ad service not available");
        }
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
