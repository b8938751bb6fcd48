// Stand-in for the evmerel account SDK (com.evmerel.account.base): user info update request.
package com.evmerel.account.base.presenter;

import com.evmerel.account.base.AccountSDKRspCode;
import com.evmerel.account.base.OnUserInfoUpdateListener;

public class UpdateUserInfoPresenter extends BasePresenter {
    public OnUserInfoUpdateListener listener;

    @Override
    public void onRequestResult(int code, String body) {
        super.onRequestResult(code, body);
        if (listener != null) listener.userInfoUpdate(new AccountSDKRspCode(code, new Exception(body)), null);
    }
}
