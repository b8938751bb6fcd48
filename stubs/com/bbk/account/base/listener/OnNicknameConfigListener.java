// Stand-in for the BBK account SDK (com.bbk.account.base): whether the nickname page should open.
package com.bbk.account.base.listener;

public interface OnNicknameConfigListener {
    void onNicknameConfig(boolean open, String config);
}
