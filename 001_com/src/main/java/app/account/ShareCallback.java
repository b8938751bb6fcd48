/*
 * Callback that receives which of four sharing targets was chosen.
 */
package app.account;

public interface ShareCallback {
    enum Platform {qq, sina, torbedor, weixin}

    void onShare(Platform tag);
}
