// Stand-in for the evmerel account SDK (com.evmerel.account.base): keeps the account data listener.
package com.evmerel.account.base.manager;

import com.evmerel.account.base.OnAccountDataListener;

public class AccountDataManager {
    private static final AccountDataManager INSTANCE = new AccountDataManager();
    public OnAccountDataListener listener;

    public static AccountDataManager getInstance() {
        return INSTANCE;
    }

    public void getAccountData(OnAccountDataListener listener) {
        this.listener = listener;
    }
}
