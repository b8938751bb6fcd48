// Stand-in for the evmerel account SDK (com.evmerel.account.base): callback for account data.
package com.evmerel.account.base;

public interface OnAccountDataListener {
}
