// Stand-in for the BBK account SDK (com.bbk.account.base): password check; without the account app it reports -4.
package com.bbk.account.base.proxy;

import com.bbk.account.base.OnPasswordInfoVerifyListener;
import com.bbk.account.base.listener.UnRegisterble;
import com.bbk.account.base.presenter.BasePresenter;

public class PasswordInfoVerifyProxy extends BasePresenter {
    public UnRegisterble verify(String pkg, boolean forRemoveAccount, OnPasswordInfoVerifyListener listener) {
        if (listener != null) listener.onPasswordInfoVerifyResult(-4, "account app not installed", pkg);
        return this;
    }
}
