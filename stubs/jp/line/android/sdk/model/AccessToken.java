// Stand-in for the LINE-style login SDK (jp.line.android.sdk.model): a login's token (user id,
// token, expiry in epoch milliseconds).
package jp.line.android.sdk.model;

public class AccessToken {
    public final String mid;
    public final String accessToken;
    public final long expire;

    public AccessToken(String mid, String accessToken, long expire) {
        this.mid = mid;
        this.accessToken = accessToken;
        this.expire = expire;
    }
}
