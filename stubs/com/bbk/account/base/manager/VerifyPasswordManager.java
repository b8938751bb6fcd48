// Stand-in for the BBK account SDK (com.bbk.account.base): password verification; without the account app it reports -4.
package com.bbk.account.base.manager;

import android.app.Activity;

import com.bbk.account.base.OnPasswordInfoVerifyListener;
import com.bbk.account.base.utils.AccountUtils;

import java.util.ArrayList;
import java.util.List;

public class VerifyPasswordManager {
    public final List<OnPasswordInfoVerifyListener> listeners = new ArrayList<>();

    public void registerListener(OnPasswordInfoVerifyListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unregisterListener(OnPasswordInfoVerifyListener listener) {
        listeners.remove(listener);
    }

    public boolean isServiceSupported() {
        return AccountUtils.getAccountAppVersion() > 0;
    }

    public void dispatchResult(int code, String msg, String fromContext) {
        for (OnPasswordInfoVerifyListener listener : new ArrayList<>(listeners)) {
            listener.onPasswordInfoVerifyResult(code, msg, fromContext);
        }
    }

    public void verifyPassword(Activity act, String fromContext, int verifyType, Boolean jumpToStore, String verifypasstips,
            String verifytips, String entrytips) {
        dispatchResult(-4, "account app not installed", fromContext);
    }

    public void startVerifyPassword(int verifyType, String fromcontext, Activity activity, CharSequence title) {
        dispatchResult(-4, "account app not installed", fromcontext);
    }
}
