// Stand-in for the BBK account SDK (com.bbk.account.base): callback for an open token request.
package com.bbk.account.base;

public interface OnOpentokenResultListener {
    void onOpentokenResult(String result);
}
