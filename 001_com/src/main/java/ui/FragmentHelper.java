package ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vellelor.iReaderFree.R;

/** Adds, shows and hides the home screen's tab pages in its content (HomeLayout's child 1). */
public class FragmentHelper {

    public static void add(FragmentActivity activity, Fragment fragment, String tag) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.tabcontent, fragment, tag).commitAllowingStateLoss();
    }

    public static void show(FragmentActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
    }

    public static void hide(FragmentActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
    }
}
