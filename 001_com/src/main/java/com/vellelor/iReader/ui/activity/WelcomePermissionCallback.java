/*
 * A Runnable handed by WelcomePermissionTask to the permission dialog; it requests the task's
 * permissions with request code 0 and WelcomeActivity's callback, then calls trackAuthorityShow.
 */
package com.vellelor.iReader.ui.activity;

import app.permission.PermissionUtils;
import app.privacy.PrivacyPolicyHelper;

public class WelcomePermissionCallback implements Runnable {

    public final WelcomePermissionTask task;

    public WelcomePermissionCallback(WelcomePermissionTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        PermissionUtils.requestPermissions(task.permissions, 0, WelcomeActivity.getPermissionCallback(task.activity));
        PrivacyPolicyHelper.trackAuthorityShow();
    }
}
