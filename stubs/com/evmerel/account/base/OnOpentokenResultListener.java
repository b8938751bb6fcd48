// Stand-in for the evmerel account SDK (com.evmerel.account.base): callback for an open token request.
package com.evmerel.account.base;

public interface OnOpentokenResultListener {
    void onOpentokenResult(String result);
}
