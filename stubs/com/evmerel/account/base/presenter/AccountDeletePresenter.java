// Stand-in for the evmerel account SDK (com.evmerel.account.base): account deletion happens in the account app, which is not installed: logs.
package com.evmerel.account.base.presenter;

import android.app.Activity;

import com.evmerel.account.base.common.absinterface.AccountDeleteInterface;
import com.evmerel.account.base.utils.AccountLogger;

public class AccountDeletePresenter implements AccountDeleteInterface {
    @Override
    public void deleteAccountForResult(Activity activity, int requestCode) {
        AccountLogger.warn(getClass().getSimpleName(), "deleteAccount: no account app");
    }
}
