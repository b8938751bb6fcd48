/*
 * Callback told about a login, with its type, user id and mobile number.
 */
package listeners;

import com.torbedor.iReader.account.LoginType;

public interface LoginListener {

    void onLogin(LoginType loginType, String uid, String mobileNumber);
}
