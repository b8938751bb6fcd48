package account;

import android.content.Context;

import thirdauthor.AuthListener;
import thirdauthor.AuthToken2;
import thirdauthor.ThirdAuthorManager;

/**
 * Binds a third-party account to the current one: signs in on the platform (ThirdAuthorManager),
 * then sends the token to the bind request. A cancelled or failed sign-in cancels the binding.
 */
public class BindWrapper {
    public final ThirdPartyBind request;

    public final AuthListener authListener = new AuthListener() {
        @Override
        public void onAuthResult(String platform, int status, AuthToken2 token, String msg) {
            if (status == 1 && token != null) {
                // "weixin" signs in with auth mode 2, every other platform with 0 (as ThirdPartyLoginHelper).
                int authMode = "weixin".equals(platform) ? 2 : 0;
                request.startBind(platform, authMode, token.uid, token.accessToken, String.valueOf(token.expiresIn),
                        token.refreshToken, null);
            } else if (request.callback != null) {
                request.callback.onBundCancel();
            }
        }
    };

    public BindWrapper(ThirdPartyBind request) {
        this.request = request;
    }

    public void start(Context context, String platform) {
        ThirdAuthorManager.authorize(context, platform, authListener);
    }
}
