// Stand-in for the evmerel account SDK (com.evmerel.account.base): told when the system account data changes.
package com.evmerel.account.base;

public interface OnBBKAccountsUpdateListener {
}
