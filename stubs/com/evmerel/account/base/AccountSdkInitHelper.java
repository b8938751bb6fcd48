// Stand-in for the evmerel account SDK (com.evmerel.account.base): keeps the context and the caller's package.
package com.evmerel.account.base;

import android.content.Context;

import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.data.AccountSdkConfig;

public class AccountSdkInitHelper {
    public static void init(Context context) {
        AccountBaseLib.init(context);
        if (context != null) {
            AccountSdkConfig.getInstance().packageName = context.getPackageName();
        }
    }
}
