/*
 * Tracks the windows layered over an activity's content, keyed by id in a LinkedHashMap whose
 * insertion order makes the last entry the topmost. show builds a window, attaches it with
 * addContentView under the static WINDOW_LOCK and may add an overlay. A window's close reaches
 * windowStatusCallback, which posts the removal onto the main handler. The back key closes the
 * last-added window, and the menu queries all test for the id 900000000.
 */
package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.iReader.tools.LOG;

import overlay.WindowOverlay;

import com.torbedor.iReader.app.APP;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import listener.WindowListener;

public class WindowControl {
    public Activity activity;
    public LinkedHashMap<Integer, AbsWindow> windows;
    /**
     * Static, so it serializes window adds and removals across every WindowControl instance, not
     * just this one.
     */
    public static final ReentrantLock WINDOW_LOCK = new ReentrantLock();
    /**
     * Default full-screen params, used by the show overloads that take none.
     */
    public FrameLayout.LayoutParams layoutParams;

    public WindowControl(Activity activity) {
        this.activity = activity;
        windows = new LinkedHashMap<Integer, AbsWindow>();
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    public void show(int id, AbsWindow window) {
        show(id, window, true);
    }

    /**
     * @param id     窗口唯一Id
     * @param window 显示的窗口
     */
    public void show(int id, AbsWindow window, boolean isNeedAddAdView) {
        // build runs before addWindow checks for a duplicate id, so a window shown under an id
        // already in use is still built but never attached.
        if (window == null) return;
        LOG.I("LOG", "----------showWindowControl------------");
        window.build(id);
        addWindow(id, window, layoutParams);
        if(isNeedAddAdView && WindowOverlay.shouldShowOverlay()){
            WindowOverlay.showOverlay(window);
        }
    }

    /** Shows the window laid out with the given params instead of the full-screen default. */
    public void show(int id, AbsWindow window, FrameLayout.LayoutParams params) {
        if (window == null) return;
        window.build(id);
        addWindow(id, window, params);
        if (WindowOverlay.shouldShowOverlay()) {
            WindowOverlay.showOverlay(window);
        }
    }

    public WindowListener windowStatusCallback = new WindowListener() {

        @Override
        public void onWindowOpened(int windowId, AbsWindow window) {
            if (window.getListenerWindowStatus() != null)
                window.getListenerWindowStatus().onOpened(windowId);
        }

        // The removal is only posted, so the status listener's onClosed runs while the window is
        // still in the map and still attached; isShowing(windowId) returns true inside it.
        @Override
        public void onWindowClosed(int windowId, AbsWindow window) {
            dismissWindow(WindowControl.this, windowId);
            if (window.getListenerWindowStatus() != null) {
                window.getListenerWindowStatus().onClosed(windowId);
            }
        }
    };

    private void addWindow(int windowId, AbsWindow window, FrameLayout.LayoutParams params) {
        try {
            WINDOW_LOCK.lock();
            // An id already present in the view tree or the map makes this a no-op, so showing the
            // same id twice adds nothing. A failed attach unregisters the window and the lock is
            // always released.
            if (activity.getWindow().findViewById(windowId) != null) return;
            if (windows.get(windowId) != null) return;
            windows.put(windowId, window);
            // The status callback is installed before attaching, so a close triggered from the
            // window can reach dismissWindow.
            window.setListenerWindow(windowStatusCallback);
            activity.getWindow().addContentView(window, params);
            window.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
            // The entry is dropped only if the window never got a parent; if addContentView
            // succeeded and onOpen threw, the window stays both attached and registered.
            if (windows.get(windowId) == window && window.getParent() == null) {
                windows.remove(windowId);
            }
        } finally {
            WINDOW_LOCK.unlock();
        }
    }

    private static void dismissWindow(WindowControl windowControl, int id) {
        windowControl.postRemove(id);
    }

    /**
     * Runs later on the main thread, detaching the window from its parent and dropping its map
     * entry. An id with no entry is a no-op, so repeated close calls do nothing more, and
     * exceptions are swallowed with the lock still released.
     */
    private void postRemove(final int id) {
        APP.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                try {
                    WINDOW_LOCK.lock();
                    AbsWindow window = windows.get(id);
                    if (window != null) {
                        LOG.I("LOG", "----------tryCloseWindowControl------------");
                        ViewGroup viewGroup = (ViewGroup) window.getParent();
                        if (viewGroup != null) {
                            viewGroup.removeView(window);
                        }
                        windows.remove(id);
                    }
                } catch (Exception e) {

                } finally {
                    WINDOW_LOCK.unlock();
                }
            }
        });
    }

    public boolean hasShowWindow() {
        // Counts map entries, so it stays true until a posted removal has actually run.
        return windows.size() != 0;
    }

    /**
     * Synchronizes on this instance, not on WINDOW_LOCK.
     */
    public synchronized boolean isShowing(int id) {
        return windows.containsKey(id);
    }

    public AbsWindow getWindow(int id) {
        return windows.get(id);
    }

    /**
     * Only back presses act. With any window registered, ACTION_UP of back is consumed without
     * effect and ACTION_DOWN closes the last entry in insertion order; other keys, other actions
     * and an empty map return false.
     */
    public boolean dispathKey(KeyEvent event) {
        if (windows.isEmpty()) {
            return false;
        }
        AbsWindow topWindow = null;
        int keyCode = event.getAction();
        if (keyCode == KeyEvent.ACTION_DOWN || keyCode == KeyEvent.ACTION_UP) {
            keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (KeyEvent.ACTION_UP == event.getAction()) {
                    return true;
                }
                Iterator<Map.Entry<Integer, AbsWindow>> iter = windows.entrySet()
                                                                       .iterator();
                while (iter.hasNext()) {
                    Map.Entry<Integer, AbsWindow> entry = iter.next();
                    topWindow = entry.getValue();
                }
            }
        }

        if (topWindow != null) {
            topWindow.close();
            return true;
        } else {
            return false;
        }
    }

    public void dissmiss(int windowId) {
        // Finds the window by view id in the activity's window, so it works only once the window
        // is attached. The view found there is assumed to be an AbsWindow, and close sends the
        // removal through windowStatusCallback.
        View v = activity.getWindow()
                         .findViewById(windowId);
        if (v == null) return;
        ((AbsWindow) v).close();
    }

    public void clear() {
        // Forgets every entry without detaching their views.
        windows.clear();
    }

    public boolean isWindowTopMenu() {
        // Walks to the last inserted key; an empty map leaves -1, so the result is false.
        Iterator<Map.Entry<Integer, AbsWindow>> iter = windows.entrySet()
                                                               .iterator();
        int windowId = -1;
        while (iter.hasNext()) {
            Map.Entry<Integer, AbsWindow> entry = iter.next();
            windowId = entry.getKey();
        }
        return windowId == 900000000;
    }

    public boolean canCloseMenu() {
        return isWindowTopMenu();
    }

    /**
     * Returns true only when the map is empty: any entry, including the 900000000 one, gives
     * false.
     */
    public boolean canOpenMenu() {
        if (windows.isEmpty()) {
            return true;
        } else if (windows.containsKey(900000000)) {
            return false;
        } else {
            return !(windows.size() > 0);
        }
    }

    public boolean hasShowMenu() {
        return windows.containsKey(900000000);
    }

    /**
     * Like canOpenMenu, this is true only for an empty map.
     */
    public boolean canShowMenu() {
        if (windows.containsKey(900000000)) {
            return false;
        } else return windows.containsKey(900000000)
                || windows.isEmpty();
    }

    public AbsWindow getMenuWindows() {
        return getWindow(900000000);
    }

    /** The window size changed (multi-window): shown windows take the new immersive flag and lay out again. */
    public void resetByMultiWindow(boolean immersive) {
        for (AbsWindow window : windows.values()) {
            window.isImmersive = immersive;
            window.requestLayout();
        }
    }

    /** Entering or leaving multi-window mode: shown windows lay out again for the new size. */
    public void onMultiWindowModeChanged(boolean inMultiWindow) {
        for (AbsWindow window : windows.values()) {
            window.requestLayout();
        }
    }
}
