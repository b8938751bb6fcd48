// Stand-in for the evmerel account SDK (com.evmerel.account.base): holds the identifier callback.
package com.evmerel.account.base.utils;

import com.evmerel.account.base.listener.IAccountIdentifierCallback;

public class AccountIdentifierHelper {
    private static final AccountIdentifierHelper INSTANCE = new AccountIdentifierHelper();
    public IAccountIdentifierCallback callback;

    public static AccountIdentifierHelper getInstance() {
        return INSTANCE;
    }
}
