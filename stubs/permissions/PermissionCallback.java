// Stand-in for a runtime-permission library's callback (the library is not served by Maven):
// the granted ones (all = every asked permission granted) and the denied ones.
package permissions;

import java.util.List;

public interface PermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
