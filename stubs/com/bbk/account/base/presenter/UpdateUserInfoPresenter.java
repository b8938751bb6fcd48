// Stand-in for the BBK account SDK (com.bbk.account.base): user info update request.
package com.bbk.account.base.presenter;

import com.bbk.account.base.AccountSDKRspCode;
import com.bbk.account.base.OnUserInfoUpdateListener;

public class UpdateUserInfoPresenter extends BasePresenter {
    public OnUserInfoUpdateListener listener;

    @Override
    public void onRequestResult(int code, String body) {
        super.onRequestResult(code, body);
        if (listener != null) listener.userInfoUpdate(new AccountSDKRspCode(code, new Exception(body)), null);
    }
}
