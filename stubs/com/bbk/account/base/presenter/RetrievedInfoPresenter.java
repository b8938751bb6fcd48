// Stand-in for the BBK account SDK (com.bbk.account.base): retrieved-info request.
package com.bbk.account.base.presenter;

import com.bbk.account.base.OnRetrievedInfoListener;

public class RetrievedInfoPresenter extends BasePresenter {
    public OnRetrievedInfoListener listener;

    public void notifySuccess(int code, String msg) {
        if (listener != null) listener.onRetrievedInfoResult(code, msg);
    }

    public void notifyFailure(int code, String msg) {
        if (listener != null) listener.onRetrievedInfoResult(code, msg);
    }

    @Override
    public void onRequestResult(int code, String body) {
        super.onRequestResult(code, body);
        notifyFailure(code, body);
    }
}
