package helper;

import android.app.Activity;

import com.torbedor.iReader.account.Account;

import account.LoginLauncher;

/** Gate for store actions that need an account: true when logged in, else the login page opens. */
public class LoginHelper {
    public static boolean checkLogin(Activity activity) {
        if (Account.getInstance().isLoggedIn()) {
            return true;
        }
        if (activity != null) {
            LoginLauncher.launchLogin(activity);
        }
        return false;
    }
}
