// Stand-in for the BBK account SDK (com.bbk.account.base): keeps the account data listener.
package com.bbk.account.base.manager;

import com.bbk.account.base.OnAccountDataListener;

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
