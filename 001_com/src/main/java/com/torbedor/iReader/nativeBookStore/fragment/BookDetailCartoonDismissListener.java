/*
 * Removes the cartoon preview overlay from its parent when the slide-out animation ends;
 * dismissCartoon in BookDetailFragment supplies the fragment and the overlay's parent.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.view.ViewGroup;
import android.view.animation.Animation;

public class BookDetailCartoonDismissListener implements Animation.AnimationListener {

    private final BookDetailFragment fragment;

    private final ViewGroup parent;

    public BookDetailCartoonDismissListener(BookDetailFragment fragment, ViewGroup parent) {
        this.fragment = fragment;
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The removal is posted to the fragment's handler, so fragment.cartoonView is read when
        // the runnable runs, not when the animation ends.
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                parent.removeView(fragment.cartoonView);
            }
        });
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
