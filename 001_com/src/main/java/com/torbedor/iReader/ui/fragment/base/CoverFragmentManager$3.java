package com.torbedor.iReader.ui.fragment.base;

import android.view.ViewTreeObserver;

import common.BookAdapter;

class CoverFragmentManager$3 implements ViewTreeObserver.OnPreDrawListener {
    public final CoverFragmentManager fragmentManager;
    public final BookAdapter val$callback;

    @Override
    public boolean onPreDraw() {
        // The callback fires with null just before the draw, and the re-enable step is posted 500
        // ms later.
        val$callback.onCallback(null);
        CoverFragmentManager.handlerOf(fragmentManager).postDelayed(new CoverFragmentManager$3$1(this), 500L);
        // Returning false cancels the current draw pass.
        return false;
    }

    public CoverFragmentManager$3(CoverFragmentManager coverFragmentManager, BookAdapter callback) {
        fragmentManager = coverFragmentManager;
        val$callback = callback;
    }
}
