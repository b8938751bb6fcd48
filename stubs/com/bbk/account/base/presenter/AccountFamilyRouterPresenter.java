// Stand-in for the BBK account SDK (com.bbk.account.base): family screens live in the account app, which is not installed: logs.
package com.bbk.account.base.presenter;

import android.content.Context;

import com.bbk.account.base.common.absinterface.AccountFamilyRouterInterface;
import com.bbk.account.base.utils.AccountLogger;

public class AccountFamilyRouterPresenter implements AccountFamilyRouterInterface {
    private void absent(String what) {
        AccountLogger.warn(getClass().getSimpleName(), what + ": no account app");
    }

    @Override
    public void jumpToCreateChildAccountActivity(Context context, int requestCode, String packageName, int type) {
        absent("createChildAccount");
    }

    @Override
    public void jumpToDeleteChildAccount(Context context, int requestCode, String openId, String childAccount, String packageName, int type) {
        absent("deleteChildAccount");
    }

    @Override
    public void jumpToChildBindPhone(Context context, int requestCode, String openId, String childAccount, String bindPhoneToken,
            String packageName, boolean isCreateError, int type) {
        absent("childBindPhone");
    }

    @Override
    public void jumpToFamilyListActivity(Context context, int requestCode) {
        absent("familyList");
    }
}
