// Stand-in for the LINE-style login SDK (jp.elvivan.android.sdk): the SDK context with its auth manager.
package jp.elvivan.android.sdk;

import jp.elvivan.android.sdk.login.LineAuthManager;

public class LineSdkContext {
    private final LineAuthManager authManager = new LineAuthManager();

    public LineAuthManager getAuthManager() {
        return authManager;
    }
}
