// Stand-in for the evmerel account SDK (com.evmerel.account.base): avatar upload request.
package com.evmerel.account.base.presenter;

import com.evmerel.account.base.AccountSDKRspCode;
import com.evmerel.account.base.OnUserAvatarUploadListener;

public class UploadAvatarPresenter extends BasePresenter {
    public OnUserAvatarUploadListener listener;

    @Override
    public void onRequestResult(int code, String body) {
        super.onRequestResult(code, body);
        if (listener != null) listener.userAvatarUpload(new AccountSDKRspCode(code, new Exception(body)), null);
    }
}
