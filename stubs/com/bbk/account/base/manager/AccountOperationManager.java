// Stand-in for the BBK account SDK (com.bbk.account.base): the connection to the account app's service; it exists only when that app is installed.
package com.bbk.account.base.manager;

import com.bbk.account.base.utils.AccountUtils;

public class AccountOperationManager {
    private static final AccountOperationManager INSTANCE = new AccountOperationManager();
    public boolean connected;

    public static AccountOperationManager getInstance() {
        return INSTANCE;
    }

    public void connect() {
        connected = AccountUtils.getAccountAppVersion() > 0;
    }

    public void releaseIfUnused() {
        if (AccountManagerFactory.getVerifyPasswordManager().listeners.isEmpty()
                && AccountManagerFactory.getCustomVerifyManager().listeners.isEmpty()) {
            connected = false;
        }
    }
}
