// Stand-in for the BBK account SDK (com.bbk.account.base): real-time nickname callback.
package com.bbk.account.base;

public interface OnNickNameRealTimeListener {
}
