// Stand-in for the evmerel account SDK (com.evmerel.account.base): whether the nickname page should open.
package com.evmerel.account.base.listener;

public interface OnNicknameConfigListener {
    void onNicknameConfig(boolean open, String config);
}
