// Stand-in for the BBK account SDK (com.bbk.account.base): hands out the SDK's managers and a few helpers.
package com.bbk.account.base.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.UserManager;

import com.bbk.account.base.abspresenter.AccountInfoAbsPresenter;
import com.bbk.account.base.utils.AccountUtils;

public class AccountManagerFactory {
    private static final AccountLoginManager LOGIN = new AccountLoginManager();
    private static final ExternalAppAccountInfoManager EXTERNAL = new ExternalAppAccountInfoManager();
    private static final VerifyPasswordManager VERIFY = new VerifyPasswordManager();
    private static final CustomVerifyManager CUSTOM = new CustomVerifyManager();

    public static AccountLoginManager getAccountLoginManager() { return LOGIN; }
    public static ExternalAppAccountInfoManager getExternalAppAccountInfoManager() { return EXTERNAL; }
    public static VerifyPasswordManager getVerifyPasswordManager() { return VERIFY; }
    public static CustomVerifyManager getCustomVerifyManager() { return CUSTOM; }

    public static AccountInfoAbsPresenter getAccountInfoPresenter() {
        return new AccountInfoAbsPresenter();
    }

    /** Opens the account app's main screen; false when it is not installed. */
    public static boolean openSolraRix(Activity act) {
        if (act == null) return false;
        Intent intent = new Intent("com.bbk.account.ACCOUNT_MAIN_LAUNCHER").setPackage(AccountUtils.ACCOUNT_PKG);
        if (act.getPackageManager().resolveActivity(intent, 0) == null) return false;
        act.startActivity(intent);
        return true;
    }

    public static void closeQuietly(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) cursor.close();
    }

    public static Bitmap decodeBitmap(ParcelFileDescriptor pfd) {
        if (pfd == null) return null;
        try {
            return BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
        } finally {
            try {
                pfd.close();
            } catch (java.io.IOException e) {
                // already closed
            }
        }
    }

    public static boolean isFbeLocked(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return false;
        UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
        return um != null && !um.isUserUnlocked();
    }
}
