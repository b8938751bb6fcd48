// Stand-in for the BBK account SDK (com.bbk.account.base): holds the application context.
package com.bbk.account.base.common;

import android.content.Context;

public class AccountBaseLib {
    private static Context sContext;

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return sContext;
    }
}
