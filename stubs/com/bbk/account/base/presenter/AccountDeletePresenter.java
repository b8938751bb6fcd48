// Stand-in for the BBK account SDK (com.bbk.account.base): account deletion happens in the account app, which is not installed: logs.
package com.bbk.account.base.presenter;

import android.app.Activity;

import com.bbk.account.base.common.absinterface.AccountDeleteInterface;
import com.bbk.account.base.utils.AccountLogger;

public class AccountDeletePresenter implements AccountDeleteInterface {
    @Override
    public void deleteAccountForResult(Activity activity, int requestCode) {
        AccountLogger.warn(getClass().getSimpleName(), "deleteAccount: no account app");
    }
}
