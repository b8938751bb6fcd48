/*
 * Runs the storage permission step of WelcomeActivity. The first checkStoragePermission decides
 * whether any check is needed, then either reports success through activity.onPermissionGranted or
 * asks the activity to show an explanation dialog. Pressing Allow in that dialog, or a later
 * non-first pass, requests WRITE_EXTERNAL_STORAGE with request code 0. Results are handled in
 * onRequestPermissionsResult here once the activity forwards them: it reports a grant, points the
 * user to settings, or shows the denial dialog.
 */
package app.permission;

import androidx.core.app.ActivityCompat;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.ui.activity.WelcomeActivity;

import java.lang.ref.WeakReference;

public class StoragePermissionFlow {

    public static final String[] STORAGE_PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final int REQUEST_CODE = 0;

    public static void checkStoragePermission(WelcomeActivity activity) {
        // Storage is checked only when one of the two APP flags is set. Devices on Android 11 or
        // later, new users and users with has_migrated_data set go straight to
        // onPermissionGranted.
        if (APP.isStorageCheckEnabled() || APP.isStorageCheckRequested()) {
            if (Util.isAndroidVersionAtLeastR() ||
                    Util.isNewUser() || SPHelper.getInstance().getBoolean("has_migrated_data", false)) {
                activity.onPermissionGranted();
            } else {
                checkStoragePermission(activity, true);
            }
        } else {
            activity.onPermissionGranted();
        }
    }

    /**
     * isFirstCheck chooses between explaining and asking: the first pass shows one of the
     * activity's dialogs, while a later pass asks the system directly.
     */
    public static void checkStoragePermission(WelcomeActivity activity, boolean isFirstCheck) {
        if (StoragePermissions.hasPermissions(activity, STORAGE_PERMISSIONS)) {
            activity.onPermissionGranted();
        } else if (isFirstCheck) {
            // Rationale is true after an earlier denial without never-ask, so the explanation
            // dialog is shown; its Allow button requests the permission through
            // WeakPermissionCallback.
            if (StoragePermissions.shouldShowRationale(activity, STORAGE_PERMISSIONS)) {
                activity.showStoragePermissionDialog(new WeakPermissionCallback(activity));
            } else {
                activity.showPermissionReasonDialog();
            }
        } else {
            requestStoragePermission();
        }
    }

    public static void requestStoragePermission() {
        // Requests only when APP.getCurrActivity() is a WelcomeActivity; otherwise nothing is
        // asked and no result arrives.
        if (APP.getCurrActivity() instanceof WelcomeActivity)
            ActivityCompat.requestPermissions(APP.getCurrActivity(), STORAGE_PERMISSIONS, REQUEST_CODE);
    }

    /**
     * Holds the activity weakly so that a dialog which outlives it does not keep it in memory;
     * once the activity is collected, both callbacks do nothing.
     */
    public static final class WeakPermissionCallback implements PermissionCallback {

        public final WeakReference<WelcomeActivity> activityRef;

        public WeakPermissionCallback(WelcomeActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onAllow() {
            WelcomeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, REQUEST_CODE);
        }

        @Override
        public void cancel() {
            WelcomeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.showSdcardDeniedDialog();
        }
    }

    public static void onRequestPermissionsResult(WelcomeActivity activity,
                                                  int requestCode, int[] grantResults) {
        // Only REQUEST_CODE 0 is handled; any other code is ignored.
        if (requestCode == REQUEST_CODE) {
            // An empty grantResults array passes allGranted and counts as a grant.
            if (StoragePermissions.allGranted(grantResults)) {
                activity.onPermissionGranted();
            } else {
                // No rationale after a denial means the system will not ask again, so the user is
                // sent toward settings; otherwise the activity shows its denied dialog.
                if (!StoragePermissions.shouldShowRationale(activity, STORAGE_PERMISSIONS)) {
                    activity.showSettingsPermissionDialog();
                } else {
                    activity.showSdcardDeniedDialog();
                }
            }
        }
    }

}
