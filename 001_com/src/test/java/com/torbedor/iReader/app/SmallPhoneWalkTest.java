package com.torbedor.iReader.app;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.ui.fragment.MainTabFragment;

import app.shelf.tab.ShelfTabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * A 360 x 740 dp phone, walked by touch from the launcher: the welcome screen and its consent, each tab of the home
 * screen's tab bar, and the shelf's "+" menu. On each screen every control that shows and takes a click has a size,
 * lies inside the window, and is the view (or holds the view) that a finger's touch at its middle reaches; every text
 * that shows has a size and lies inside the window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmallPhoneWalkTest {
    private final StringBuilder faults = new StringBuilder();

    @Test
    public void everyControlWithinReachShowsAndTakesATouch() throws Exception {
        ActivityBookShelf home = FromLauncher.home();
        MainTabFragment main = home.mainTabFragment;
        View window = home.getWindow().getDecorView();
        for (int i = 0; i < main.getTabLayout().getTabCount(); i++) {
            View tab = main.getTabLayout().getTab(i);
            String label = tab instanceof ShelfTabView ? ((ShelfTabView) tab).label : null;
            note("tab bar", label == null || label.isEmpty() ? tab : null, "has no word");
            note("tab bar", tab, fault(window, tab, true));
            Thread.sleep(600);
            FromLauncher.tap(tab);
            FromLauncher.idle(500);
            check("tab " + i + " (" + main.getCurrentFragment().getClass().getSimpleName() + ")", window, window);
        }
        BookShelfFragment shelf = FromLauncher.openShelf(home);
        Thread.sleep(600);
        FromLauncher.tap(shelf.addMenuItem.getActionView());
        FromLauncher.idle(600);
        View menu = shelf.menuHelper.getRootView();
        assertTrue("the shelf's + menu does not show", menu.isShown());
        check("shelf + menu", menu.getRootView(), menu);
        assertTrue("controls not usable on a 360 x 740 dp phone:" + faults, faults.length() == 0);
    }

    /** Checks every shown clickable control and every shown text at or under from, in the window whose root is root. */
    private void check(String screen, View root, View from) {
        FromLauncher.idle(0);
        boolean control = from.isClickable() && (from.getId() != View.NO_ID || from.hasOnClickListeners());
        boolean words = from instanceof TextView && ((TextView) from).getText().length() > 0;
        note(screen, from, from.isShown() && (control || words) ? fault(root, from, control) : null);
        for (int i = 0; from instanceof ViewGroup && i < ((ViewGroup) from).getChildCount(); i++) {
            check(screen, root, ((ViewGroup) from).getChildAt(i));
        }
    }

    private void note(String screen, View view, String fault) {
        String line = "\n  " + screen + ": " + (view == null ? "" : name(view)) + ' ' + fault;
        if (view != null && fault != null && faults.indexOf(line) < 0) {
            faults.append(line);
        }
    }

    /** What is wrong with the control (touched: a tap at its middle must reach it) or text, else null. */
    private static String fault(View root, View control, boolean touched) {
        int[] at = new int[2];
        control.getLocationInWindow(at);
        Rect box = new Rect(at[0], at[1], at[0] + control.getWidth(), at[1] + control.getHeight());
        if (box.isEmpty()) {
            return "is 0 px: " + box.toShortString();
        }
        if (!new Rect(0, 0, root.getWidth(), root.getHeight()).contains(box)) {
            // Off the window's edge; a page or row that its scrolling parent holds outside is not.
            return scrolledAway(control) ? null : "lies off the screen: " + box.toShortString();
        }
        Rect seen = new Rect();
        if (!touched || !control.getGlobalVisibleRect(seen) && scrolledAway(control)) {
            return null;
        }
        View reached = reached(root, box.exactCenterX(), box.exactCenterY());
        for (View v = reached; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == control) {
                return null;
            }
        }
        return "is not reached by a touch at its middle " + box.toShortString() + ", " + name(reached) + " takes it";
    }

    /** Whether a parent that scrolls holds the view outside its own visible area. */
    private static boolean scrolledAway(View control) {
        for (View v = control; v.getParent() instanceof View; v = (View) v.getParent()) {
            View parent = (View) v.getParent();
            if (parent.canScrollHorizontally(1) || parent.canScrollHorizontally(-1) || parent.canScrollVertically(1)
                    || parent.canScrollVertically(-1) || parent instanceof androidx.viewpager.widget.ViewPager) {
                Rect inside = new Rect();
                return !control.getGlobalVisibleRect(inside) || inside.width() < control.getWidth() || inside.height() < control.getHeight();
            }
        }
        return false;
    }

    /** The view that a finger put down at (x, y) reaches, as the window dispatches it (then the touch is cancelled). */
    private static View reached(View root, float x, float y) {
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        View v = root;
        while (v instanceof ViewGroup) {
            Object target = ReflectionHelpers.getField(v, "mFirstTouchTarget");
            if (target == null) {
                break;
            }
            v = ReflectionHelpers.getField(target, "child");
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, x, y, 0));
        FromLauncher.idle(0);
        return v;
    }

    private static String name(View v) {
        String id = v.getId() == View.NO_ID ? "" : v.getId() > 0 && (v.getId() >>> 24) != 0 ? safeName(v) : "#" + v.getId();
        return v.getClass().getSimpleName() + id;
    }

    private static String safeName(View v) {
        try {
            return "/" + v.getResources().getResourceEntryName(v.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return "#" + v.getId();
        }
    }
}
