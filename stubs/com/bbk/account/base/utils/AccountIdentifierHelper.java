// Stand-in for the BBK account SDK (com.bbk.account.base): holds the identifier callback.
package com.bbk.account.base.utils;

import com.bbk.account.base.listener.IAccountIdentifierCallback;

public class AccountIdentifierHelper {
    private static final AccountIdentifierHelper INSTANCE = new AccountIdentifierHelper();
    public IAccountIdentifierCallback callback;

    public static AccountIdentifierHelper getInstance() {
        return INSTANCE;
    }
}
