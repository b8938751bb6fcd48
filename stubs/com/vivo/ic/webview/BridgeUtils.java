// Stand-in for vivo's JS bridge URL helper (com.vivo.ic.webview.BridgeUtils).
package com.vivo.ic.webview;

public class BridgeUtils {
    public static final String BRIDGE_SCHEME = "vivobridge://";

    public static boolean isJsBridge(String url) {
        return url != null && url.startsWith(BRIDGE_SCHEME);
    }
}
