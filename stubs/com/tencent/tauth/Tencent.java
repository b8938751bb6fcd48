// Stand-in for the QQ SDK's Tencent entry (com.tencent.tauth): QQ is not installed here, so sign-in
// and share requests end as cancelled; a token handed in is kept and read back.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    private static boolean sPermissionGranted;
    private final QQToken token = new QQToken();

    private Tencent(String appId) {
        token.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    public static void setIsPermissionGranted(boolean granted) {
        sPermissionGranted = granted;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) listener.onCancel();
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) listener.onCancel();
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) listener.onCancel();
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) listener.onCancel();
    }

    /** Answers from QQ's screens; none come here, so nothing is handled. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** expiresIn: seconds from now, as QQ sends it. */
    public void setAccessToken(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            // no expiry given
        }
        token.expiresAt = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : 0;
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    public String getOpenId() {
        return token.openId;
    }

    public QQToken getQQToken() {
        return token;
    }

    /** The expiry as epoch milliseconds, 0 when none was given. */
    public long getExpiresIn() {
        return token.expiresAt;
    }
}
