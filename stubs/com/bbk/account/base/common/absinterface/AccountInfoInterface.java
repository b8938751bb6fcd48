// Stand-in for the BBK account SDK (com.bbk.account.base): the account data source.
package com.bbk.account.base.common.absinterface;

import android.app.Activity;

public interface AccountInfoInterface {
    void login(String userName, String passWord, String fromcontext, Activity act);

    void removeAccount();

    String getUserName(boolean z);

    String getSignKey();

    String getVivoId();

    String getAccountInfo(String key);

    boolean isLogin();
}
