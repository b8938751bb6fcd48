// Stand-in for the LINE-style login SDK (jp.line.android.sdk.login): told when a login ends.
package jp.line.android.sdk.login;

public interface LineLoginFutureListener {
    void loginComplete(LineLoginFuture future);
}
