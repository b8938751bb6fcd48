// Stand-in for the BBK account SDK (com.bbk.account.base): result of a custom verification.
package com.bbk.account.base;

public interface OnCustomVerifyListener {
    void onCustomVerifyResult(int code, String msg, String fromContext);
}
