// Stand-in for the BBK account SDK (com.bbk.account.base): told when the system accounts change.
package com.bbk.account.base;

public interface OnAccountsChangeListener {
    void onAccountsChanged(String accountName);
}
