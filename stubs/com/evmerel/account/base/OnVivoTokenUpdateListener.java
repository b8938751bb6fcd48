// Stand-in for the evmerel account SDK (com.evmerel.account.base): told when the account token changes.
package com.evmerel.account.base;

public interface OnVivoTokenUpdateListener {
    void onVivoTokenUpdate(String vivoToken);
}
