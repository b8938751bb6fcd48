// Stand-in for the BBK account SDK (com.bbk.account.base): result of a user info request.
package com.bbk.account.base;

import android.os.Bundle;

public interface OnUserInfoReceiveListener {
    void userInfoReceive(AccountSDKRspCode code, Bundle info);
}
