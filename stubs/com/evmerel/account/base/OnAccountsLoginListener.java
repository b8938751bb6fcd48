// Stand-in for the evmerel account SDK (com.evmerel.account.base): answer to "is an account signed in".
package com.evmerel.account.base;

public interface OnAccountsLoginListener {
    void onAccountLogin(int code, boolean isLogin, String msg);
}
