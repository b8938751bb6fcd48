// Stand-in for the BBK account SDK (com.bbk.account.base): nickname completion config request.
package com.bbk.account.base.presenter;

import com.bbk.account.base.listener.OnNicknameConfigListener;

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
