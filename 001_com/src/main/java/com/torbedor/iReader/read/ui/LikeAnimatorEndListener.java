/*
 * Hides the floating +1 label when the like animation ends, so the label is visible only while the
 * animation started by LikeClickListener is running.
 */
package com.torbedor.iReader.read.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class LikeAnimatorEndListener extends AnimatorListenerAdapter{
    public final LikeClickListener clickListener;

    @Override
    public void onAnimationEnd(Animator animation) {
        // INVISIBLE keeps the label's layout space, so showing it again on the next like does not
        // shift the row.
        clickListener.plusOneView.setVisibility(View.INVISIBLE);
    }

    public LikeAnimatorEndListener(LikeClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
