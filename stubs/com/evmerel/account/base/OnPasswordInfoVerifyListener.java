// Stand-in for the evmerel account SDK (com.evmerel.account.base): result of a password check.
package com.evmerel.account.base;

public interface OnPasswordInfoVerifyListener {
    void onPasswordInfoVerifyResult(int code, String msg, String fromContext);
}
