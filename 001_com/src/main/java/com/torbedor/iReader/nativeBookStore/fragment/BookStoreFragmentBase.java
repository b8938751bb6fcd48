package com.torbedor.iReader.nativeBookStore.fragment;

import android.view.KeyEvent;

import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.tools.Util;

public abstract class BookStoreFragmentBase extends CommonFragmentBase {
    public static final String NAV_DATA_KEY = "NAV_DATA";
    public static final int STYLE_TYPE = 2;

    /**
     * Back pops the book store stack; a second press inside the double-click filter is consumed
     * without popping.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!Util.doubleClickFilter(0L)) {
                return BookStoreFragmentManager.getInstance().popFragment();
            } else {
                return true;
            }
        }
        return false;
    }

    /** whether this page is the shown tab of the home screen */
    public boolean tabVisible;

    /** The home screen shows or hides this page's tab; a change is passed to onVisibleChanged. */
    public void setTabVisible(boolean visible) {
        if (tabVisible != visible) {
            tabVisible = visible;
            onVisibleChanged(visible);
        }
    }

    /** Called when the page's tab is shown or hidden. */
    public void onVisibleChanged(boolean isVisibleToUser) {
    }

    /**
     * True only when this page's stat id matches the manager's current page tag; a null id is
     * never current.
     */
    public boolean isCurrentNavPage() {
        return statPageId != null && statPageId.equals(BookStoreFragmentManager.getInstance().getCurrentPageTag());
    }
}
