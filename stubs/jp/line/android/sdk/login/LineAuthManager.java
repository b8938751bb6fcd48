// Stand-in for the LINE-style login SDK (jp.line.android.sdk.login): no LINE app or service is
// here, so a login ends as cancelled and there is never a session to log out of.
package jp.line.android.sdk.login;

import android.app.Activity;

public class LineAuthManager {
    public LineLoginFuture login(Activity activity) {
        LineLoginFuture future = new LineLoginFuture();
        future.complete(LineLoginFuture.Progress.CANCELED, null);
        return future;
    }

    public void logout() {
    }
}
