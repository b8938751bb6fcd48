// Stand-in for the LINE-style login SDK (jp.elvivan.android.sdk.login): told when a login ends.
package jp.elvivan.android.sdk.login;

public interface LineLoginFutureListener {
    void loginComplete(LineLoginFuture future);
}
