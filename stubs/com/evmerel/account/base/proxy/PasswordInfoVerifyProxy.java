// Stand-in for the evmerel account SDK (com.evmerel.account.base): password check; without the account app it reports -4.
package com.evmerel.account.base.proxy;

import com.evmerel.account.base.OnPasswordInfoVerifyListener;
import com.evmerel.account.base.listener.UnRegisterble;
import com.evmerel.account.base.presenter.BasePresenter;

public class PasswordInfoVerifyProxy extends BasePresenter {
    public UnRegisterble verify(String pkg, boolean forRemoveAccount, OnPasswordInfoVerifyListener listener) {
        if (listener != null) listener.onPasswordInfoVerifyResult(-4, "account app not installed", pkg);
        return this;
    }
}
