// Stand-in for the evmerel account SDK (com.evmerel.account.base): real-time family group callback.
package com.evmerel.account.base;

public interface OnFamilyGroupRealTimeListener {
}
