// Stand-in for the LINE-style login SDK (jp.line.android.sdk): the SDK context with its auth manager.
package jp.line.android.sdk;

import jp.line.android.sdk.login.LineAuthManager;

public class LineSdkContext {
    private final LineAuthManager authManager = new LineAuthManager();

    public LineAuthManager getAuthManager() {
        return authManager;
    }
}
