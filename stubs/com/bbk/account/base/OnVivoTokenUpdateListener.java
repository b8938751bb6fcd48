// Stand-in for the BBK account SDK (com.bbk.account.base): told when the account token changes.
package com.bbk.account.base;

public interface OnVivoTokenUpdateListener {
    void onVivoTokenUpdate(String vivoToken);
}
