// Stand-in for the evmerel account SDK (com.evmerel.account.base): result of a user info update.
package com.evmerel.account.base;

public interface OnUserInfoUpdateListener {
    void userInfoUpdate(AccountSDKRspCode code, String result);
}
