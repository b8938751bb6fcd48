package fragmentmanager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.nativeBookStore.fragment.CommonFragmentBase;

import java.util.ArrayList;

/**
 * The stack of pages that a screen of fragments (FragmentActivityBase) shows one over another.
 * Each page is added to the host's FragmentManager with a back-stack entry, so popping the stack
 * takes the top page away; popping a host's last page closes the host (the home screen's tabs stay).
 */
public class BaseFragmentManager {
    public final ArrayList<Fragment> fragments = new ArrayList<>();
    public String currentPageTag;
    public String currentFragmentName;
    public int fragmentIndex;

    /** A new screen starts with an empty stack. */
    public void init() {
        fragments.clear();
    }

    /** The screen is going: its pages are let go. */
    public void release() {
        fragments.clear();
    }

    public void clear() {
        release();
    }

    /** A screen goes: its own pages are let go; other screens' pages stay. */
    public void clear(Activity host) {
        fragments.removeIf(f -> f.getActivity() == host);
    }

    public void onActivityFinish() {
        release();
    }

    /** The screen that shows the pages: the current one, if it is a screen of fragments. */
    public FragmentActivityBase getHostActivity() {
        Activity activity = APP.getCurrActivity();
        return activity instanceof FragmentActivityBase ? (FragmentActivityBase) activity : null;
    }

    /** What a page is told its host is: this manager. */
    public BaseFragmentManager getFragmentHost() {
        return this;
    }

    /** Whether a page of this host may open in a new screen instead of over the host's pages. */
    public boolean canSplitStack(FragmentActivityBase host, int maxActivities) {
        return host != null && maxActivities > 1;
    }

    public void addFragment(int containerId, Fragment fragment) {
        addFragment(containerId, fragment, null);
    }

    /** Puts fragment (with args, when given) over the container's pages. */
    public void addFragment(int containerId, Fragment fragment, Bundle args) {
        FragmentActivityBase host = getHostActivity();
        if (host == null || fragment == null) {
            return;
        }
        if (args != null) {
            fragment.setArguments(args);
        }
        host.getSupportFragmentManager().beginTransaction().addToBackStack(null)
                .add(containerId, fragment, tagOf(fragment)).commitAllowingStateLoss();
        fragments.add(fragment);
    }

    public void showFragment(int containerId, Fragment fragment, Bundle args) {
        addFragment(containerId, fragment, args);
    }

    /** Shows fragment in the container in place of what it shows. */
    public void replaceFragment(int containerId, Fragment fragment) {
        FragmentActivityBase host = getHostActivity();
        if (host == null || fragment == null) {
            return;
        }
        host.getSupportFragmentManager().beginTransaction().addToBackStack(null)
                .replace(containerId, fragment, tagOf(fragment)).commitAllowingStateLoss();
        fragments.add(fragment);
    }

    public int getFragmentCount() {
        return fragments.size();
    }

    public Fragment getTopFragment() {
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    public String getTopTag() {
        return tagOf(getTopFragment());
    }

    /**
     * Takes the top page away. The last page over the home screen's tabs goes as the others do;
     * the only page of any other host (none of its own under it) closes the host. False when
     * there is no page.
     */
    public boolean popFragment() {
        return popFragment(true);
    }

    public boolean popFragment(boolean animate) {
        if (fragments.isEmpty()) {
            return false;
        }
        FragmentActivityBase host = getHostActivity();
        if (host == null) {
            return false;
        }
        if (closedAlone(host)) {
            return true;
        }
        Fragment top = fragments.remove(fragments.size() - 1);
        if (!animate && top instanceof CommonFragmentBase) {
            ((CommonFragmentBase) top).setAnimationEnabled(false);
        }
        host.getSupportFragmentManager().popBackStack();
        return true;
    }

    /** Finishes a host, other than the home screen, with no page of its own under the top page in its container. */
    private boolean closedAlone(FragmentActivityBase host) {
        if (host instanceof HomeActivity) {
            return false;
        }
        Fragment top = getTopFragment();
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f != top && f.getId() == top.getId()) {
                return false;
            }
        }
        host.finish();
        return true;
    }

    /** Pops the top page with the given animations. */
    public boolean popWithAnim(int enterAnim, int exitAnim) {
        if (fragments.isEmpty()) {
            return false;
        }
        FragmentActivityBase host = getHostActivity();
        if (host == null) {
            return false;
        }
        if (closedAlone(host)) {
            return true;
        }
        Fragment top = fragments.remove(fragments.size() - 1);
        FragmentManager fm = host.getSupportFragmentManager();
        fm.beginTransaction().setCustomAnimations(enterAnim, exitAnim).remove(top).commitAllowingStateLoss();
        fm.popBackStack();
        return true;
    }

    public boolean goBack() {
        return popFragment(true);
    }

    public boolean popTopFragment() {
        return popFragment(true);
    }

    public boolean removeTopFragment(boolean animate) {
        return popFragment(animate);
    }

    /** Back goes to the top page first; true when it used it. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment top = getTopFragment();
        if (top instanceof CommonFragmentBase && top.isAdded()) {
            return ((CommonFragmentBase) top).onKeyDown(keyCode, event);
        }
        return false;
    }

    /** A message of the host goes to the top page. */
    public void handleMessage(Message msg) {
        Fragment top = getTopFragment();
        if (top instanceof CommonFragmentBase) {
            ((CommonFragmentBase) top).handleMessage(msg);
        }
    }

    /** A number for the next page that needs one (counts up for the process). */
    public int nextFragmentIndex() {
        return ++fragmentIndex;
    }

    public void setCurrentPageTag(String tag) {
        currentPageTag = tag;
    }

    public String getCurrentPageTag() {
        return currentPageTag;
    }

    public void setCurrentFragmentName(String name) {
        currentFragmentName = name;
    }

    public String getCurrentFragmentName() {
        return currentFragmentName;
    }

    public static String tagOf(Fragment fragment) {
        if (fragment == null) {
            return null;
        }
        if (fragment instanceof CommonFragmentBase) {
            return ((CommonFragmentBase) fragment).getFragmentTag();
        }
        return fragment.getClass().getName() + "@" + System.identityHashCode(fragment);
    }
}
