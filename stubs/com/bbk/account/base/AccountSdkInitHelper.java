// Stand-in for the BBK account SDK (com.bbk.account.base): keeps the context and the caller's package.
package com.bbk.account.base;

import android.content.Context;

import com.bbk.account.base.common.AccountBaseLib;
import com.bbk.account.base.data.AccountSdkConfig;

public class AccountSdkInitHelper {
    public static void init(Context context) {
        AccountBaseLib.init(context);
        if (context != null) {
            AccountSdkConfig.getInstance().packageName = context.getPackageName();
        }
    }
}
