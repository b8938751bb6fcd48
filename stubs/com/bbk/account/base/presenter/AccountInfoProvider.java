// Stand-in for the BBK account SDK (com.bbk.account.base): account values of the system account.
package com.bbk.account.base.presenter;

import com.bbk.account.base.proxy.AccountProxyManager;

public class AccountInfoProvider {
    private static final AccountInfoProvider INSTANCE = new AccountInfoProvider();

    public static AccountInfoProvider getInstance() {
        return INSTANCE;
    }

    public String getAccountInfo(String key) {
        return AccountProxyManager.getInstance().getAccountInfo(key);
    }

    public boolean isLogin() {
        return AccountProxyManager.getInstance().isLogin();
    }

    public String getAccountRegionCode() {
        return AccountProxyManager.getInstance().getAccountRegionCode();
    }
}
