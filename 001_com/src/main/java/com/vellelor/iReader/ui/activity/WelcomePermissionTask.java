/*
 * Chooses how to request permissions. If phone permissions need no rationale and this is the first
 * phone-state request, a dialog is shown first, with WelcomePermissionCallback as its action to
 * make the request. Otherwise it stores today's day of year and the requested flag, then requests
 * directly. Both paths use request code 0, WelcomeActivity's callback and trackAuthorityShow.
 */
package com.vellelor.iReader.ui.activity;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;

import java.util.Calendar;

import app.permission.PermissionUtils;
import app.privacy.PrivacyPolicyHelper;

public class WelcomePermissionTask implements Runnable {

    public final String[] permissions;

    public final WelcomeActivity activity;

    public WelcomePermissionTask(WelcomeActivity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public void run() {
        if (!PermissionUtils.shouldShowRationale(activity, PermissionUtils.REQUIRED_PHONE_PERMISSIONS)
                && APP.isFirstRequestedPhoneStatePermission()) {
            PermissionUtils.showPermissionDialogWithAction(permissions, new WelcomePermissionCallback(this));
        } else {
            // Stores the day of year, a value from 1 to 366, in custom_permission_day_time.
            SPHelper.getInstance().setInt("custom_permission_day_time", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
            // Marks the phone-state permission as already requested in the temporary preferences.
            SPHelperTemp.getInstance().setBoolean("SP_KEY_IS_HAS_REQUESTED_PHONE_STATE_PERMISSION", true);
            PermissionUtils.requestPermissions(permissions, 0, WelcomeActivity.getPermissionCallback(activity));
            PrivacyPolicyHelper.trackAuthorityShow();
        }
    }
}
