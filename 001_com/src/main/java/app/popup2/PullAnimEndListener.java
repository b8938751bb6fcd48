package app.popup2;

import android.view.animation.Animation;

/**
 * Animation listener for the pull-down reset. When the bookmark layout finishes sliding back, it
 * posts a BookMarkToggleTask carrying the release distance.
 */
public class PullAnimEndListener implements Animation.AnimationListener {
    public final ReadPullController pullController;
    /**
     * Holds the book view's translationY at release; it is positive when the page was pulled down.
     */
    public final float pullDistance;

    public PullAnimEndListener(ReadPullController pullController, float y) {
        this.pullController = pullController;
        this.pullDistance = y;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The toggle is posted instead of run inline, so it executes after this animation callback
        // has returned.
        pullController.reader.mHandler.post(new BookMarkToggleTask(PullAnimEndListener.this));
    }
}
