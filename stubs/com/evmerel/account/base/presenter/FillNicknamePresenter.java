// Stand-in for the evmerel account SDK (com.evmerel.account.base): nickname completion config request.
package com.evmerel.account.base.presenter;

import com.evmerel.account.base.listener.OnNicknameConfigListener;

public class FillNicknamePresenter extends BasePresenter {
    public String bizIdentification;
    public String clientId;
    public OnNicknameConfigListener listener;

    public void onConfigResult(boolean open, String config) {
        if (listener != null) listener.onNicknameConfig(open, config);
    }

    @Override
    public void onRequestResult(int code, String body) {
        super.onRequestResult(code, body);
        onConfigResult(false, "");
    }
}
