// Stand-in for the BBK account SDK (com.bbk.account.base): result of the retrieved-info request.
package com.bbk.account.base;

public interface OnRetrievedInfoListener {
    void onRetrievedInfoResult(int code, String msg);
}
