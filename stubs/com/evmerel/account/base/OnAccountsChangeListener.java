// Stand-in for the evmerel account SDK (com.evmerel.account.base): told when the system accounts change.
package com.evmerel.account.base;

public interface OnAccountsChangeListener {
    void onAccountsChanged(String accountName);
}
