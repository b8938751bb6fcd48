// Stand-in for the BBK account SDK (com.bbk.account.base): result of a user info update.
package com.bbk.account.base;

public interface OnUserInfoUpdateListener {
    void userInfoUpdate(AccountSDKRspCode code, String result);
}
