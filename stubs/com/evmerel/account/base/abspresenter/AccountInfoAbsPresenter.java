// Stand-in for the evmerel account SDK (com.evmerel.account.base): asks the account app for an open token; without it the answer is "not signed in".
package com.evmerel.account.base.abspresenter;

import android.app.Activity;

import com.evmerel.account.base.OnOpentokenResultListener;
import com.evmerel.account.base.presenter.BasePresenter;

public class AccountInfoAbsPresenter extends BasePresenter {
    public void requestOpenToken(boolean autoLogin, Activity act, String fromcontext, OnOpentokenResultListener listener) {
        if (listener != null) {
            listener.onOpentokenResult("{\"stat\":-4,\"msg\":\"account is not login\"}");
        }
    }
}
