// Stand-in for the BBK account SDK (com.bbk.account.base): real-time family group callback.
package com.bbk.account.base;

public interface OnFamilyGroupRealTimeListener {
}
