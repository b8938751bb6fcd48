package thirdauthor;

/**
 * A token from a third-party sign-in: the platform's user id and access token, the expiry as
 * epoch milliseconds (0 = not given), and what some platforms add (refresh token, token secret,
 * nickname, avatar).
 */
public class AuthToken2 {
    public String platform;
    public String uid;
    public String accessToken;
    public long expiresIn;
    public String refreshToken;
    public String tokenSecret;
    public String nickname;
    public String avatar;

    public AuthToken2(String platform) {
        this.platform = platform;
    }
}
