// Stand-in for the BBK account SDK (com.bbk.account.base): answer to "is an account signed in".
package com.bbk.account.base;

public interface OnAccountsLoginListener {
    void onAccountLogin(int code, boolean isLogin, String msg);
}
