// Stand-in for the BBK account SDK (com.bbk.account.base): family account screens.
package com.bbk.account.base.common.absinterface;

import android.content.Context;

public interface AccountFamilyRouterInterface {
    void jumpToCreateChildAccountActivity(Context context, int requestCode, String packageName, int type);

    void jumpToDeleteChildAccount(Context context, int requestCode, String openId, String childAccount, String packageName, int type);

    void jumpToChildBindPhone(Context context, int requestCode, String openId, String childAccount, String bindPhoneToken,
            String packageName, boolean isCreateError, int type);

    void jumpToFamilyListActivity(Context context, int requestCode);
}
