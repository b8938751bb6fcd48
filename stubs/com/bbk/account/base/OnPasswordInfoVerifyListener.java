// Stand-in for the BBK account SDK (com.bbk.account.base): result of a password check.
package com.bbk.account.base;

public interface OnPasswordInfoVerifyListener {
    void onPasswordInfoVerifyResult(int code, String msg, String fromContext);
}
