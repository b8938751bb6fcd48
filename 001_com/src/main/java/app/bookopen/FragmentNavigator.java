package app.bookopen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.BookStoreMainActivity;

/**
 * Opens a page that is a fragment: a fragment class goes in a new BookStoreMainActivity, which
 * reads it from KEY_FRAGMENT_CLASS and its arguments from "bundle"; replaceFragment puts a
 * fragment into a container of the activity on screen.
 */
public final class FragmentNavigator {
    public static final String KEY_FRAGMENT_CLASS = "KEY_FRAGMENT_CLASS";

    private static final FragmentNavigator INSTANCE = new FragmentNavigator();

    public static FragmentNavigator getInstance() {
        return INSTANCE;
    }

    public void startFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        Activity activity = APP.getCurrActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, BookStoreMainActivity.class);
        intent.putExtra(KEY_FRAGMENT_CLASS, fragmentClass);
        intent.putExtra("bundle", args);
        activity.startActivity(intent);
    }

    public void openFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        startFragment(fragmentClass, args);
    }

    public void showFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        startFragment(fragmentClass, args);
    }

    /** Puts the fragment in the container, on the back stack, when the activity on screen has it. */
    public void replaceFragment(int containerId, Fragment fragment, Bundle args) {
        Activity activity = APP.getCurrActivity();
        if (!(activity instanceof FragmentActivity) || activity.findViewById(containerId) == null) {
            return;
        }
        fragment.setArguments(args);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment).addToBackStack(null).commitAllowingStateLoss();
    }
}
