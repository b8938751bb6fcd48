package user;

import account.AutoLogin;

/** After a full logout: signs in afresh as a guest, so that the app has a user again. */
public class LogoutTask {
    public void execute() {
        new AutoLogin().startAutoLogin();
    }
}
