// Stand-in for the BBK account SDK (com.bbk.account.base): the system account of type BBKOnLineService, read through AccountManager.
package com.bbk.account.base.presenter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;

import com.bbk.account.base.common.AccountBaseLib;
import com.bbk.account.base.common.absinterface.AccountInfoInterface;
import com.bbk.account.base.data.AccountDataReader;
import com.bbk.account.base.utils.AccountLogger;

public class AccountManagerInfoPresenter implements AccountInfoInterface {
    public static final String ACCOUNT_TYPE = "BBKOnLineService";

    @Override
    public void login(String userName, String passWord, String fromcontext, Activity act) {
        // signing in happens in the account app, which is not installed here
        AccountLogger.warn("AccountManagerInfoPresenter", "login: no account app");
    }

    @Override
    public void removeAccount() {
        Context context = AccountBaseLib.getContext();
        if (context == null) return;
        AccountManager manager = AccountManager.get(context);
        for (Account account : manager.getAccountsByType(ACCOUNT_TYPE)) {
            manager.removeAccountExplicitly(account);
        }
    }

    @Override
    public String getUserName(boolean z) {
        return getAccountInfo("username");
    }

    @Override
    public String getSignKey() {
        return getAccountInfo("signkey");
    }

    @Override
    public String getVivoId() {
        return getAccountInfo("vivoid");
    }

    @Override
    public String getAccountInfo(String key) {
        return new AccountDataReader(AccountBaseLib.getContext()).readAccountData(ACCOUNT_TYPE).getString(key);
    }

    @Override
    public boolean isLogin() {
        return !new AccountDataReader(AccountBaseLib.getContext()).readAccountData(ACCOUNT_TYPE).isEmpty();
    }
}
