package app.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.activity.ActivityNotFullScreen;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * A page that PageRouter resolved: its class, how it opens (1 = activity, 2 = fragment), its
 * arguments and, for a plugin page, the plugin id.
 */
public class LaunchTarget {
    public Class pageClass;
    public int launchType;
    public Bundle arguments;
    public String pluginId;

    /** The intent that opens an activity page, carrying the arguments. */
    public Intent createIntent(android.content.Context context) {
        Intent intent = new Intent(context, pageClass);
        if (arguments != null) {
            intent.putExtras(arguments);
        }
        return intent;
    }

    /** The fragment of a fragment page, built with the arguments; null for any other page. */
    public BaseFragment createFragment() {
        if (launchType != 2 || pageClass == null) {
            return null;
        }
        try {
            BaseFragment fragment = (BaseFragment) pageClass.newInstance();
            fragment.setArguments(arguments);
            return fragment;
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            return null;
        }
    }

    /**
     * Opens the page from the activity: an activity page by intent, a fragment page on the
     * activity's cover fragment manager, or in the panel screen when the arguments ask for it.
     * A request code below 0 opens without waiting for a result.
     */
    public boolean launch(boolean startImmediately, final Activity activity, final int requestCode) {
        if (activity == null || pageClass == null) {
            return false;
        }
        final Intent intent;
        if (launchType == 1) {
            intent = new Intent(activity, pageClass);
        } else if (launchType == 2 && arguments != null && arguments.getBoolean(PageRouter.NOT_FULLSCREEN_KEY)) {
            intent = new Intent(activity, ActivityNotFullScreen.class);
        } else {
            intent = null;
        }
        if (intent != null) {
            if (arguments != null) {
                intent.putExtras(arguments);
            }
            run(startImmediately, activity, new Runnable() {
                @Override
                public void run() {
                    if (requestCode >= 0) {
                        activity.startActivityForResult(intent, requestCode);
                    } else {
                        activity.startActivity(intent);
                    }
                }
            });
            return true;
        }
        if (launchType != 2 || !(activity instanceof ActivityBase)) {
            return false;
        }
        final BaseFragment fragment = createFragment();
        if (fragment == null) {
            return false;
        }
        run(startImmediately, activity, new Runnable() {
            @Override
            public void run() {
                if (requestCode >= 0) {
                    ((ActivityBase) activity).getCoverFragmentManager().startFragmentForResult(fragment, requestCode);
                } else {
                    ((ActivityBase) activity).getCoverFragmentManager().startFragment(fragment);
                }
            }
        });
        return true;
    }

    /** Runs the opening now, or after the current work of the activity's thread. */
    public static void run(boolean startImmediately, Activity activity, Runnable open) {
        if (startImmediately) {
            open.run();
        } else {
            activity.getWindow().getDecorView().post(open);
        }
    }
}
