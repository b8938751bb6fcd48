// Stand-in for the BBK account SDK (com.bbk.account.base): callback for account data.
package com.bbk.account.base;

public interface OnAccountDataListener {
}
