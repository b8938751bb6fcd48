// Stand-in for the BBK account SDK (com.bbk.account.base): reads the account kept for recovery from the account app's provider (empty without it).
package com.bbk.account.base.presenter;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bbk.account.base.common.AccountBaseLib;

public class RecoveryAccountPresenter {
    public static final Uri SETUP_ACCOUNT_URI = Uri.parse("content://com.bbk.account.accountinfo/setupAccount");
    public static final Uri RECOVERY_URI = Uri.parse("content://com.bbk.account.accountinfo/recoveryAccount");

    /** Rows of key (column 0) and value (column 1); empty when the provider is absent. */
    public Bundle getRecoveryAccount() {
        Bundle bundle = new Bundle();
        if (AccountBaseLib.getContext() == null) return bundle;
        try (Cursor cursor = AccountBaseLib.getContext().getContentResolver().query(RECOVERY_URI, null, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String key = cursor.getString(0);
                String value = cursor.getString(1);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) bundle.putString(key, value);
            }
        } catch (Exception e) {
            // no provider: nothing to recover
        }
        return bundle;
    }
}
