// Stand-in for the BBK account SDK (com.bbk.account.base): callback for an account info request.
package com.bbk.account.base;

public interface OnAccountInfoResultListener {
    void onAccountInfoResult(String result);
}
