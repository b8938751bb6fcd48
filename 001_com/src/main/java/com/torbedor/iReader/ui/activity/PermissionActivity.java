package com.torbedor.iReader.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.torbedor.iReader.app.APP;

import app.permission.PermissionUtils;

/**
 * An invisible screen that asks the system for permissions on behalf of code without an activity
 * of its own, hands the answer to PermissionUtils under the request's key, and closes.
 */
public class PermissionActivity extends Activity {

    public static final String KEY_REQUEST_KEY = "requestKey";
    public static final String KEY_REQUEST_CODE = "requestCode";
    public static final String KEY_PERMISSIONS = "permissions";

    private int mRequestKey;

    public static void start(int requestKey, int requestCode, String[] permissions) {
        Context context = APP.getCurrActivity() != null ? APP.getCurrActivity() : APP.getAppContext();
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_REQUEST_KEY, requestKey);
        intent.putExtra(KEY_REQUEST_CODE, requestCode);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestKey = getIntent().getIntExtra(KEY_REQUEST_KEY, -1);
        String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        if (savedInstanceState != null) {
            return;
        }
        if (permissions == null || permissions.length == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            PermissionUtils.onRequestPermissionsResult(mRequestKey, new int[0]);
            finish();
            return;
        }
        requestPermissions(permissions, getIntent().getIntExtra(KEY_REQUEST_CODE, 0));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(mRequestKey, grantResults);
        finish();
        overridePendingTransition(0, 0);
    }
}
