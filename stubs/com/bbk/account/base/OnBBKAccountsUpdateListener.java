// Stand-in for the BBK account SDK (com.bbk.account.base): told when the system account data changes.
package com.bbk.account.base;

public interface OnBBKAccountsUpdateListener {
}
