/*
 * Gates screens that change system settings on the write-settings permission:
 * checkWriteSettingPermission returns true below API 23 or when this app can already write system
 * settings. Otherwise it shows a tip dialog and returns false. The positive button opens the
 * system write-settings screen for this package, and any other button clears writeSettingPending.
 */
package com.torbedor.iReader.setting.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.read.R;

import app.permission.PermissionDialogs;

public class ActivityBaseSetting extends ActivityBase {
    public boolean writeSettingPending = false;

    public boolean checkWriteSettingPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !android.provider.Settings.System.canWrite(this)) {
            PermissionDialogs.showTipDialog(this, R.string.setting_write_tip, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        try {
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                            // The reply comes back to onActivityResult with request code 20. If no
                            // activity can handle the intent, the exception is only printed.
                            startActivityForResult(intent, 20);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        writeSettingPending = false;
                    }
                }
            }, null);
            return false;
        }

        return true;
    }
}
