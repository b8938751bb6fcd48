// Stand-in for the BBK account SDK (com.bbk.account.base): reads the system account's data through AccountManager.
package com.bbk.account.base.data;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

public class AccountDataReader {
    static final String[] KEYS = {"openid", "uuid", "vivotoken", "email", "phonenum", "sk", "signkey", "vivoid",
            "regionCode", "accountNameType", "retrievedinfo"};
    private final Context mContext;

    public AccountDataReader(Context context) {
        mContext = context;
    }

    /** The first account of the type, its name as "username" plus the known user data keys; empty when none. */
    public Bundle readAccountData(String type) {
        Bundle data = new Bundle();
        if (mContext == null) return data;
        AccountManager manager = AccountManager.get(mContext);
        Account[] accounts = manager.getAccountsByType(type);
        if (accounts == null || accounts.length == 0) return data;
        data.putString("username", accounts[0].name);
        for (String key : KEYS) {
            String value = manager.getUserData(accounts[0], key);
            if (value != null) data.putString(key, value);
        }
        return data;
    }
}
