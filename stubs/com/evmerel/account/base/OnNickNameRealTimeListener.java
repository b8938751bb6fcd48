// Stand-in for the evmerel account SDK (com.evmerel.account.base): real-time nickname callback.
package com.evmerel.account.base;

public interface OnNickNameRealTimeListener {
}
