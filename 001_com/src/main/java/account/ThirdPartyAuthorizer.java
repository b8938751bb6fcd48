/*
 * Runs third-party authorization through ThirdAuthorManager and, on success, passes the returned
 * identity to a ThirdPartyLoginManager to log in. authorize hands shareListener to the manager.
 * The listener's callback goes through dispatchResult to onShareResult, which maps the platform
 * name to a type code and forwards the uid, access token and expiry.
 */
package account;

import android.content.Context;

import com.torbedor.iReader.account.ThirdPartyLoginManager;
import com.torbedor.iReader.tools.LOG;

import thirdauthor.AuthListener;
import thirdauthor.AuthToken2;
import thirdauthor.ThirdAuthorManager;

public class ThirdPartyAuthorizer {
    public AuthListener shareListener = new AuthListener() {
        @Override
        public void onAuthResult(String authorType, int gotoPageType,
                AuthToken2 token, String msg) {
            dispatchResult(ThirdPartyAuthorizer.this, authorType, gotoPageType, token, msg);
        }
    };
    public ThirdPartyLoginManager listener;

    public ThirdPartyAuthorizer(ThirdPartyLoginManager listener) {
        this.listener = listener;
    }

    public static void dispatchResult(ThirdPartyAuthorizer _this, String authorType,
            int gotoPageType, AuthToken2 token, String msg) {
        _this.onShareResult(authorType, gotoPageType, token, msg);
    }

    public void authorize(Context context, String platform) {
        ThirdAuthorManager.authorize(context, platform, shareListener);
    }

    /**
     * 分享回调
     */
    private void onShareResult(String authorType, int gotoPageType,
            AuthToken2 token, String msg) {
        // Only "weixin" maps to 2; every other platform name is sent as type 0.
        int type = 0;// 平台类型
        if (authorType.equals("weixin")) {
            type = 2;// 微信登录
        }
        // Only gotoPageType 1 continues; any other value ends the call without contacting the
        // listener.
        if (gotoPageType == 1) {// 授权成功
            String uid = token.uid;
            String aToken = token.accessToken;
            // expiresIn is turned into a string because login takes the expiry as a String.
            String expires = String.valueOf(token.expiresIn);
            LOG.I("Author", "authorType:" + authorType + " uid:" + uid + " expires:" + expires);
            // When listener is null, a successful authorization is only logged.
            if (listener != null) {
                listener.setNick(token.refreshToken);
                listener.setAvatar(token.avatar);
                // Nick and avatar are set first so they are present when login runs.
                listener.login(authorType, type, uid, aToken, expires);
            }
        }
    }
}
