// Stand-in for the BBK account SDK (com.bbk.account.base): account values, read from the system account.
package com.bbk.account.base.proxy;

import com.bbk.account.base.common.absinterface.AccountInfoInterface;
import com.bbk.account.base.presenter.AccountManagerInfoPresenter;

public class AccountProxyManager {
    private static final AccountProxyManager INSTANCE = new AccountProxyManager();
    public AccountInfoInterface accountInterface = new AccountManagerInfoPresenter();

    public static AccountProxyManager getInstance() {
        return INSTANCE;
    }

    public String getAccountInfo(String key) { return accountInterface.getAccountInfo(key); }
    public boolean isLogin() { return accountInterface.isLogin(); }
    public String getOpenid() { return getAccountInfo("openid"); }
    public String getEmail(boolean z) { return getAccountInfo("email"); }
    public String getPhonenum(boolean z) { return getAccountInfo("phonenum"); }
    public String getvivoToken() { return getAccountInfo("vivotoken"); }
    public String getvivoTokenNew() { return getAccountInfo("vivotoken"); }
    public String getUuid() { return getAccountInfo("uuid"); }
    public String getSk() { return getAccountInfo("sk"); }
    public String getAccountRegionCode() { return getAccountInfo("regionCode"); }
    public String getAccountNameType() { return getAccountInfo("accountNameType"); }
}
