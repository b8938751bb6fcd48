// Stand-in for a runtime-permission helper library (not served by Maven): asks for the given
// permissions and tells whether all were granted.
package permissionkit;

import android.app.Activity;

import java.util.List;

import permissions.PermissionCallback;
import permissions.PermissionRequest;

public class PermissionManager {

    private static final PermissionManager INSTANCE = new PermissionManager();

    public interface PermissionListener {
        void passPermissions();

        void forbidPermissions();
    }

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public void requestPermissions(Activity activity, String[] permissions, final PermissionListener listener) {
        PermissionRequest request = PermissionRequest.with(activity);
        for (String p : permissions) {
            request.permission(p);
        }
        request.request(new PermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                if (all) {
                    listener.passPermissions();
                }
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                listener.forbidPermissions();
            }
        });
    }
}
