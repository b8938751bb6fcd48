// Stand-in for the BBK account SDK (com.bbk.account.base): account info request; passes the server answer on.
package com.bbk.account.base.presenter;

import android.app.Activity;

import com.bbk.account.base.OnAccountInfoResultListener;

public class AccountInfoResultPresenter extends BasePresenter {
    public String openid;
    public boolean showDialog;
    public Activity activity;
    public boolean shouldValidateToken;
    public OnAccountInfoResultListener listener;

    @Override
    public void onRequestResult(int code, String body) {
        super.onRequestResult(code, body);
        if (listener != null) listener.onAccountInfoResult(body);
    }
}
