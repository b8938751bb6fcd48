/*
 * Base activity whose fragment stack is run by the BookStoreFragmentManager singleton. The manager
 * is initialised in onCreate and gets first refusal on key presses. It removes the top fragment
 * with or without animation and is released in both finish paths before the activity closes.
 */
package com.torbedor.iReader.app.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;

public class CommonFragmentActivityBase extends FragmentActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BookStoreFragmentManager.getInstance().init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys the manager consumes stop here; all other keys reach the base activity.
        if (BookStoreFragmentManager.getInstance().onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void removeTopFragment() {
        BookStoreFragmentManager.getInstance().popTopFragment();
    }

    @Override
    public void removeTopFragmentNoAnim() {
        BookStoreFragmentManager.getInstance().removeTopFragment(false);
    }

    @Override
    public void refreshGuesture() {
        // Gestures stay on only while there is one fragment or none. With two or more fragments
        // they are turned off.
        if (BookStoreFragmentManager.getInstance().getFragmentCount() <= 1) {
            setGuestureEnable(true);
        } else {
            setGuestureEnable(false);
        }
    }

    @Override
    public void finish() {
        // The manager is released before super.finish(), in the same order as finishNoAnim.
        BookStoreFragmentManager.getInstance().release();
        super.finish();
    }

    @Override
    public void finishNoAnim() {
        BookStoreFragmentManager.getInstance().release();
        super.finishNoAnim();
    }

}
