/*
 * Holds an OAuth access token, an optional refresh token and an absolute expiry time in
 * milliseconds, and builds it from a JSON token response or moves it to and from a Bundle. parse
 * turns a relative expires_in into an absolute expiresAt, while toBundle and fromBundle pass the
 * absolute value through unchanged, so a token can travel in Message data without its expiry
 * shifting. Callers check hasAccessToken, because parse can return a token whose access token is
 * empty.
 */
package oauth;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessToken2 {

    public String accessToken = "";

    public String refreshToken = "";

    /**
     * Absolute expiry in epoch milliseconds; it stays 0 unless a nonzero expires_in or a stored
     * time is applied.
     */
    public long expiresAt = 0;

    public AccessToken2() {

    }

    public AccessToken2(String accessToken) {
        this.accessToken = accessToken;
    }

    public static AccessToken2 parse(String response) {
        // Returns null for null input, for input without "{", or for JSON that fails to parse.
        // optString yields "" for missing fields, so a response lacking access_token still returns
        // a token object with an empty access token.
        if (response != null && response.indexOf("{") >= 0) {
            try {
                AccessToken2 accessToken = new AccessToken2();

                JSONObject json = new JSONObject(response);

                String at = json.optString(OAuthParams.ACCESS_TOKEN);
                String rt = json.optString(OAuthParams.REFRESH_TOKEN);
                String expiresIn = json.optString(OAuthParams.EXPIRES_IN);

                accessToken.setAccessToken(at);

                if (!TextUtils.isEmpty(rt)) {
                    accessToken.setRefreshToken(rt);
                }

                if (!TextUtils.isEmpty(expiresIn)) {
                    accessToken.setExpiresIn(expiresIn);
                }
                return accessToken;
            } catch (JSONException e) {
            }
        }
        return null;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresIn(String expiresIn) {
        // Converts seconds to an absolute time, e.g. "3600" at current time T gives T + 3,600,000
        // ms; "0", null or a non-numeric string leave expiresAt unchanged.
        if (expiresIn != null && !expiresIn.equals("0")) {
            try {
                setExpiresAt(System.currentTimeMillis()
                        + Long.parseLong(expiresIn) * 1000);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public static Bundle toBundle(AccessToken2 token) {
        Bundle bundle = new Bundle();
        bundle.putString(OAuthParams.ACCESS_TOKEN, token.getAccessToken());
        bundle.putString(OAuthParams.REFRESH_TOKEN, token.getRefreshToken());
        bundle.putLong(OAuthParams.EXPIRES_IN, token.getExpiresAt());
        return bundle;
    }

    public static AccessToken2 fromBundle(Bundle bundle) {
        // Returns null when the bundle is null or has no nonempty access token; a missing refresh
        // token or a zero expiry keeps the field defaults.
        if (bundle != null) {
            String at = bundle.getString(OAuthParams.ACCESS_TOKEN);
            String rt = bundle.getString(OAuthParams.REFRESH_TOKEN);
            long expires = bundle.getLong(OAuthParams.EXPIRES_IN, 0);

            if (!TextUtils.isEmpty(at)) {
                AccessToken2 token = new AccessToken2(at);
                if (!TextUtils.isEmpty(rt)) {
                    token.setRefreshToken(rt);
                }
                if (expires != 0) {
                    // The stored value is an absolute time and is restored as is, so
                    // round-tripping through a Bundle preserves expiresAt.
                    token.setExpiresAt(expires);
                }
                return token;
            }
        }
        return null;
    }

    public boolean hasAccessToken() {
        return !TextUtils.isEmpty(accessToken);
    }
}
