// Stand-in for the evmerel account SDK (com.evmerel.account.base): callback for an account info request.
package com.evmerel.account.base;

public interface OnAccountInfoResultListener {
    void onAccountInfoResult(String result);
}
