// Stand-in for the BBK account SDK (com.bbk.account.base): callback for child account info.
package com.bbk.account.base;

public interface OnGetChildAccountInfoListener {
}
