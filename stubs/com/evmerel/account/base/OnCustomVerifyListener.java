// Stand-in for the evmerel account SDK (com.evmerel.account.base): result of a custom verification.
package com.evmerel.account.base;

public interface OnCustomVerifyListener {
    void onCustomVerifyResult(int code, String msg, String fromContext);
}
