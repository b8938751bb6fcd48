// Stand-in for the BBK account SDK (com.bbk.account.base): avatar upload request.
package com.bbk.account.base.presenter;

import com.bbk.account.base.AccountSDKRspCode;
import com.bbk.account.base.OnUserAvatarUploadListener;

public class UploadAvatarPresenter extends BasePresenter {
    public OnUserAvatarUploadListener listener;

    @Override
    public void onRequestResult(int code, String body) {
        super.onRequestResult(code, body);
        if (listener != null) listener.userAvatarUpload(new AccountSDKRspCode(code, new Exception(body)), null);
    }
}
