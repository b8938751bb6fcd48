// Stand-in for the evmerel account SDK (com.evmerel.account.base): retrieved-info request.
package com.evmerel.account.base.presenter;

import com.evmerel.account.base.OnRetrievedInfoListener;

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
