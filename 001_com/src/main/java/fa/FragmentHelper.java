/*
 * Wraps four single-fragment operations (add, show, hide, remove) for a FragmentActivity, each in
 * its own transaction that is committed at once. Every method ignores a null fragment. Every
 * method commits with commitAllowingStateLoss, so the call does not throw once the activity has
 * saved its state, but the change may be lost if that saved state is restored.
 */
package fa;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentHelper {

    public static void addFragment(FragmentActivity activity, Fragment fragment, String tag) {
        if (fragment == null) return;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Fragments go into the container with the platform id android.R.id.tabcontent, so the
        // activity's layout must contain a view with that id; the tag lets the fragment be found
        // again later.
        transaction.add(android.R.id.tabcontent, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    public static void showFragment(FragmentActivity activity, Fragment fragment) {
        if (fragment == null) return;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    public static void removeFragment(FragmentActivity activity, Fragment fragment) {
        if (fragment == null) return;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
    }

    public static void hideFragment(FragmentActivity activity, Fragment fragment) {
        if (fragment == null) return;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(fragment);
        transaction.commitAllowingStateLoss();
    }
}
