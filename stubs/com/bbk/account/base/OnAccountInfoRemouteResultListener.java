// Stand-in for the BBK account SDK (com.bbk.account.base): callback with the account app's answer (JSON text).
package com.bbk.account.base;

public interface OnAccountInfoRemouteResultListener {
    void onAccountInfoResult(String info);
}
