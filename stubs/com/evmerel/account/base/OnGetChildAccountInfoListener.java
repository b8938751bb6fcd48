// Stand-in for the evmerel account SDK (com.evmerel.account.base): callback for child account info.
package com.evmerel.account.base;

public interface OnGetChildAccountInfoListener {
}
