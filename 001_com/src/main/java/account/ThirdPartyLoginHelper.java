/*
 * Connects a third-party authorization to the account manager. startLogin hands loginListener to
 * ThirdAuthorManager, and the result comes back through handleLogin. On success the token's uid,
 * access token and expiry are passed on, either to auto-bind or to log in, depending on the
 * manager's isAutoBind().
 */
package account;

import android.content.Context;

import com.torbedor.iReader.account.ThirdPartyLoginManager;
import thirdauthor.AuthListener;
import thirdauthor.AuthToken2;
import thirdauthor.ThirdAuthorManager;

public class ThirdPartyLoginHelper {
    public ThirdPartyLoginManager accountManager;

    /**
     * Kept as a field so that every authorization started here reports back to handleLogin on this
     * instance.
     */
    public AuthListener loginListener = new AuthListener() {
        @Override
        public void onAuthResult(String platform, int result, AuthToken2 token, String scene) {
            handleLogin(platform, result, token, scene);
        }
    };

    public ThirdPartyLoginHelper(ThirdPartyLoginManager manager) {
        this.accountManager = manager;
    }

    public final void handleLogin(String platform, int result, AuthToken2 token, String scene) {
        // platform must be non-null. "weixin" maps to login type 2 and every other platform maps
        // to 0. Any result other than 1 does nothing and produces no callback.
        int loginType = 0;
        if (platform.equals("weixin"))
            loginType = 2;
        else
            loginType = 0;

        // 授权成功
        if (result == 1) {
            String openId = token.uid;
            String access = token.accessToken;
            // expiresIn is sent as its decimal string, for example 7200 becomes "7200".
            String expire = String.valueOf(token.expiresIn);
            // With a null manager, a successful authorization is dropped.
            if (accountManager != null) {
                if (accountManager.isAutoBind())
                    accountManager.autoBindAccount(platform, loginType, openId, access, expire);
                else
                    accountManager.login(platform, loginType, openId, access, expire);
            }
        }
    }

    public void startLogin(Context ctx, String platform) {
        ThirdAuthorManager.authorize(ctx, platform, loginListener);
    }
}
