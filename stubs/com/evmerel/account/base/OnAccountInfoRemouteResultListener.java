// Stand-in for the evmerel account SDK (com.evmerel.account.base): callback with the account app's answer (JSON text).
package com.evmerel.account.base;

public interface OnAccountInfoRemouteResultListener {
    void onAccountInfoResult(String info);
}
