/*
 * Pairs an account string with the login type decoded from an integer code.
 */
package account;

public class LoginRequest {
    public String account;
    public LoginType2 type;

    public LoginRequest(String account, int type) {
        this.account = account;
        this.type = LoginType2.fromCode(type);
    }
}
