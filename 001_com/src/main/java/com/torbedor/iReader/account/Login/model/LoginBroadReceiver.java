/*
 * Listens for login-finished broadcasts through ActionObservable and passes the outcome to a
 * LoginListener. Before choosing the plain or animated callback, it requests VIP data from the
 * account.
 */
package com.torbedor.iReader.account.Login.model;

import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.tools.LOG;

public class LoginBroadReceiver extends ActionObservable.ActionReceiver {
    public static final String ACTION_LOGIN_FINISH = "MSG_NOTIFIY_LOGIN_FINISH";
    public static final String ACTION_CHANGE_PWD_SUCCESS = "MSG_NOTIFIY_CHANGE_PWD_SUCCESSS";
    public static final String EXTRA_LOGIN_SUCCESS = "loginSuccess";
    public static final String EXTRA_NEED_FINISH_ANIMATION = "needFinishAnimation";
    public LoginListener listener;

    public LoginBroadReceiver(LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a listener the intent is ignored entirely, including the VIP request below.
        if (listener != null) {
            // A missing extra counts as a failed login.
            boolean loginSuccess = intent.getBooleanExtra(EXTRA_LOGIN_SUCCESS, false);
            // Runs for every delivered intent, whether the login succeeded or failed, and before
            // the listener is told.
            Account.getInstance().requestVipAb(true);
            LOG.D("limitvoucher","登录后领取");
            // The animation extra alone decides which callback fires; both receive the same
            // success flag.
            if (intent.getBooleanExtra(EXTRA_NEED_FINISH_ANIMATION, false)) {
                listener.onLoginFinishWithAnimation(loginSuccess);
            } else {
                listener.onLoginFinish(loginSuccess);
            }

        }
    }

    public interface LoginListener {

        void onLoginFinish(boolean loginSuccess);

        void onLoginFinishWithAnimation(boolean loginSuccess);

    }


}
