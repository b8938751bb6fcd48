package thirdauthor;

/** Result of a third-party sign-in: status 1 signed in, 2 cancelled, 3 failed (token only with 1). */
public interface AuthListener {
    void onAuthResult(String platform, int status, AuthToken2 token, String msg);
}
