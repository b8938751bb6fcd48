/*
 * Asks the user to confirm an account switch and blocks the calling thread until an answer
 * arrives. onBeforeAccountChange posts a dialog request to the fragment's mailActivity handler
 * with a DialogListener attached, then waits on lock. The listener stores the choice through
 * setConfirmed and calls notifyAll on the same lock, which ends the wait so confirmed can be
 * returned.
 */
package com.torbedor.iReader.account.Login.ui;

import android.os.Message;
import android.text.TextUtils;

import com.torbedor.read.R;

import account.AccountChangeListener;

/* 账号改变回调 */
public class AccountChangeConfirmer implements AccountChangeListener {
    public final LoginMailRegCodeFragment fragment;
    public AccountChangeConfirmer(LoginMailRegCodeFragment fragment) {
        this.fragment = fragment;
        lock = new Object();
    }

    @Override
    public boolean onAfterAccountChange(String oldAccount, String newAccount) {
        return false;
    }

    public boolean confirmed;
    public final Object lock;
    @Override
    public boolean onBeforeAccountChange(String oldAccount, String newAccount) {

        // No previous account, or the same account again, means nothing is being switched, so the
        // change goes ahead without a dialog.
        if (TextUtils.isEmpty(oldAccount)) {
            return true;
        } else if (oldAccount.equals(newAccount)) {
            return true;
        } else {
            String msgTitle = String.format(this.fragment.getString(R.string.login_msg_switch_account),
                                            newAccount);

            // Without an activity no dialog can be shown, so the switch is refused.
            if (this.fragment.mailActivity == null) {
                return false;
            }

            this.fragment.mailActivity.setDialogEventListener(new DialogListener(AccountChangeConfirmer.this), null);
            Message m = new Message();
            String[] b = new String[] { this.fragment.getString(R.string.login_switch_account), msgTitle };
            m.what = 3103;
            m.arg1 = R.array.alert_btn_d;
            m.arg2 = 0;
            m.obj = b;
            this.fragment.mailActivity.mHandler.sendMessage(m);

            // 等待用户在对话框中做出选择
            synchronized (lock) {
                try {
                    // Returns once DialogListener notifies the lock. If interrupted, the current
                    // value of confirmed is returned as it stands.
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return confirmed;
        }

    }

    /**
     * Stores the answer before the lock is notified, so the woken thread reads the user's choice.
     */
    public static boolean setConfirmed(AccountChangeConfirmer confirmer, boolean forward) {
        return confirmer.confirmed = forward;
    }

    public static Object getLock(AccountChangeConfirmer confirmer) {
        return confirmer.lock;
    }
}
