/*
 * Static helpers for WRITE_EXTERNAL_STORAGE. They check whether permissions are granted and
 * whether a rationale is due, start requests from an activity or a fragment (first showing an
 * explanation dialog from PermissionDialogs when the user denied before), and handle results for
 * request code 4101. Activity requests go through requestStoragePermission, which returns false
 * only when the permission is already held. shouldSkipStoragePermission and needsStoragePermission
 * wrap it with Android version checks and, in the second case, user checks. A denial the system
 * will not ask about again leads to the app settings screen through
 * PermissionDialogs.showSettingsDialog.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public final class StoragePermissions {

    public static final String[] STORAGE_PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Returns false at the first result that is not PERMISSION_GRANTED. An empty array, which an
     * interrupted request can deliver, returns true.
     */
    public static boolean allGranted(int... grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null activity gives true, and Android 11 or later gives false without asking. Below
     * Android 11 it returns requestStoragePermission's result, for example true when a request or
     * explanation has just been started.
     */
    public static boolean shouldSkipStoragePermission(Activity activity) {
        if (activity == null) {
            return true;
        }
        // 更新安卓版本为11时，不处理存储权限
        if (Util.isAndroidVersionAtLeastR()) {
            return false;
        }
        // 在安卓11以下版本中
        return requestStoragePermission(activity, STORAGE_PERMISSIONS, 4101);
    }

    /**
     * Every permission must be granted. Any other PermissionChecker result, including a denial
     * through app ops, counts as missing. With no permissions passed, it returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(context, permission)
                    != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True if any one permission calls for a rationale; with no permissions passed, it returns
     * false.
     */
    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        for (String perm : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }

    public static boolean requestFromFragment(Fragment fragment, String[] permissions,
                                              int requestCode) {
        // Returns false when there is no fragment or it has no activity, and true only when every
        // permission is already held. Otherwise it starts the request and returns false, and the
        // outcome goes to the fragment's own permission result callback.
        if (fragment == null) return false;
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return false;
        }
        if (hasPermissions(activity, permissions)) return true;
        // Explain first when the user has already denied the request once.
        if (shouldShowRationale(activity, permissions)) {
            // Uses the Allow/Deny overload. Deny does nothing, so no request is made and no result
            // arrives.
            PermissionDialogs.showDialog(activity, R.string.sdcard_permission_tip, new PermissionCallback() {
                @Override
                public void onAllow() {
                    fragment.requestPermissions(permissions, requestCode);
                }

                @Override
                public void cancel() {
                }
            });
        } else {
            fragment.requestPermissions(permissions, requestCode);
        }
        return false;
    }

    public static boolean needsStoragePermission(Activity activity) {
        if (activity == null) {
            return true;
        }
        if (Util.isAndroidVersionAtLeastR()) {
            return false;
        }
        // 安卓10及以下版本
        if (Util.isNewUser() || SPHelper.getInstance().getBoolean("has_migrated_data", false)) {
            return false;
        }
        return requestStoragePermission(activity, STORAGE_PERMISSIONS, 4101);
    }

    /**
     * @return true if required permission, otherwise false
     */
    public static boolean requestStoragePermission(Activity activity, String[] permissions, int requestCode) {
        // A null activity counts as still needing the permission (true), even though nothing is
        // requested.
        if (activity == null) return true;
        if (hasPermissions(activity, permissions)) return false;
        // After an earlier denial, the user is told why first: Allow asks the system with the
        // given request code, and Deny opens the settings prompt instead.
        if (shouldShowRationale(activity, permissions)) {
            PermissionDialogs.showDialog(activity, R.string.sdcard_permission_tip, new PermissionCallback() {
                @Override
                public void onAllow() {
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                }

                @Override
                public void cancel() {
                    PermissionDialogs.showSettingsDialog(activity);
                }
            });
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
        // True here means a dialog or a system request is now showing, so the answer is not known
        // yet.
        return true;
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                                  @NonNull String[] permissions,
                                                  @NonNull int[] grantResults) {
        // Handles only code 4101, the code used by shouldSkipStoragePermission and
        // needsStoragePermission; a full grant needs no action here.
        if (requestCode == 4101) {
            if (!allGranted(grantResults)) {
                // Without a rationale, the system will not ask again, so only settings can grant
                // the permission. Otherwise a one-button dialog requests it again with 4101, and
                // that result comes back to this method.
                if (!shouldShowRationale(activity, STORAGE_PERMISSIONS)) {
                    PermissionDialogs.showSettingsDialog(activity);
                } else {
                    PermissionDialogs.showDialog(activity,
                            APP.getString(R.string.sdcard_permission_denied),
                            APP.getString(R.string.sdcard_permission_update),
                            (dInterface, i) -> ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 4101));
                }
            }
        }
    }

}
