// Stand-in for the evmerel account SDK (com.evmerel.account.base): result of the retrieved-info request.
package com.evmerel.account.base;

public interface OnRetrievedInfoListener {
    void onRetrievedInfoResult(int code, String msg);
}
