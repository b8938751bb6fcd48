// Stand-in for the evmerel account SDK (com.evmerel.account.base): result of a user info request.
package com.evmerel.account.base;

import android.os.Bundle;

public interface OnUserInfoReceiveListener {
    void userInfoReceive(AccountSDKRspCode code, Bundle info);
}
