// Stand-in for the BBK account SDK (com.bbk.account.base): sign-in through the account app (absent here) and the accounts-changed listeners.
package com.bbk.account.base.manager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.app.Activity;

import com.bbk.account.base.OnAccountsChangeListener;
import com.bbk.account.base.common.AccountBaseLib;
import com.bbk.account.base.presenter.AccountManagerInfoPresenter;
import com.bbk.account.base.utils.AccountLogger;

import java.util.ArrayList;
import java.util.List;

public class AccountLoginManager implements OnAccountsUpdateListener {
    public final List<OnAccountsChangeListener> listeners = new ArrayList<>();

    public void accountLoginForExternalApp(String userName, String userOpenId, String fromcontext, Activity act) {
        AccountLogger.warn("AccountLoginManager", "login: no account app");
    }

    public void registerOnAccountsChangeListeners(OnAccountsChangeListener listener) {
        if (listener == null || listeners.contains(listener)) return;
        if (listeners.isEmpty() && AccountBaseLib.getContext() != null) {
            AccountManager.get(AccountBaseLib.getContext()).addOnAccountsUpdatedListener(this, null, false);
        }
        listeners.add(listener);
    }

    public void unRegisterOnAccountsChangeListeners(OnAccountsChangeListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty() && AccountBaseLib.getContext() != null) {
            AccountManager.get(AccountBaseLib.getContext()).removeOnAccountsUpdatedListener(this);
        }
    }

    @Override
    public void onAccountsUpdated(Account[] accounts) {
        String name = null;
        for (Account account : accounts) {
            if (AccountManagerInfoPresenter.ACCOUNT_TYPE.equals(account.type)) name = account.name;
        }
        for (OnAccountsChangeListener listener : new ArrayList<>(listeners)) {
            listener.onAccountsChanged(name);
        }
    }
}
