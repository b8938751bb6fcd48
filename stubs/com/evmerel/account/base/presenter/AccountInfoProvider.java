// Stand-in for the evmerel account SDK (com.evmerel.account.base): account values of the system account.
package com.evmerel.account.base.presenter;

import com.evmerel.account.base.proxy.AccountProxyManager;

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
