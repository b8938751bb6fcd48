// Stand-in for the QQ SDK's token holder: the app id and the signed-in user's token and open id.
package com.tencent.tauth;

public class QQToken {
    String appId;
    String accessToken;
    String openId;
    long expiresAt;

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }
}
