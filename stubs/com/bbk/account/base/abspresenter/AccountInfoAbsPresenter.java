// Stand-in for the BBK account SDK (com.bbk.account.base): asks the account app for an open token; without it the answer is "not signed in".
package com.bbk.account.base.abspresenter;

import android.app.Activity;

import com.bbk.account.base.OnOpentokenResultListener;
import com.bbk.account.base.presenter.BasePresenter;

public class AccountInfoAbsPresenter extends BasePresenter {
    public void requestOpenToken(boolean autoLogin, Activity act, String fromcontext, OnOpentokenResultListener listener) {
        if (listener != null) {
            listener.onOpentokenResult("{\"stat\":-4,\"msg\":\"account is not login\"}");
        }
    }
}
