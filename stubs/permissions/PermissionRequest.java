// Stand-in for a runtime-permission library's request builder (the library is not served by
// Maven): with(activity).permission(...).request(callback) asks the system for the permissions not
// yet granted through a headless fragment and reports granted and denied ones.
package permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequest {

    private final Activity activity;
    private final List<String> permissions = new ArrayList<String>();

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public void request(PermissionCallback callback) {
        List<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            if (activity != null && activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (activity == null || activity.isFinishing()) {
            callback.onDenied(new ArrayList<String>(permissions), false);
        } else if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onGranted(new ArrayList<String>(permissions), true);
        } else {
            RequestFragment fragment = new RequestFragment();
            fragment.all = new ArrayList<String>(permissions);
            fragment.missing = missing;
            fragment.callback = callback;
            activity.getFragmentManager().beginTransaction().add(fragment, "permission_request").commitAllowingStateLoss();
        }
    }

    /** Asks once when attached, reports, then removes itself. */
    public static class RequestFragment extends Fragment {
        List<String> all;
        List<String> missing;
        PermissionCallback callback;

        @Override
        public void onStart() {
            super.onStart();
            if (missing != null) {
                requestPermissions(missing.toArray(new String[0]), 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            List<String> granted = new ArrayList<String>();
            List<String> denied = new ArrayList<String>();
            for (String p : all) {
                if (getActivity().checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(p);
                } else {
                    denied.add(p);
                }
            }
            boolean never = false;
            for (String p : denied) {
                never |= !shouldShowRequestPermissionRationale(p);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) {
                callback.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.onDenied(denied, never);
            }
            missing = null;
        }
    }
}
