/*
 * Wraps content in a FrameLayout that appears with a 150 ms scale-up from 90% plus fade-in, and
 * disappears with the reverse. Both animation sets are built once, inside a runnable handed to
 * APP.falling from each measure pass, and they pivot on the view's centre as sized at that moment.
 * show() records pendingShow; if the show set does not exist yet, the view stays invisible until
 * the runnable builds the set and plays it. hide() clears that flag and either plays the hide set
 * with the caller's listener or calls the listener's end callback at once.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.APP;

/**
 * 带缩放和透明度动画的显示/隐藏容器
 */
public class FeeShowAnimView extends FrameLayout {

    /**
     * Built lazily and never rebuilt, so the pivot keeps the size seen when it was created.
     */
    public AnimationSet showAnimation;
    public AnimationSet hideAnimation;

    // show 时动画尚未创建则先隐藏，等动画创建后再真正显示
    public boolean pendingShow;

    public FeeShowAnimView(Context context) {
        super(context);
    }

    public FeeShowAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeeShowAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs on every measure pass, but the null checks below mean each set is created only
        // once.
        initAnimations();
    }

    private void initAnimations() {
        APP.falling(new Runnable() {

            @Override
            public void run() {

                if (null == showAnimation) {
                    showAnimation = new AnimationSet(true);
                    // A duration set on the AnimationSet applies to its children, so scale and
                    // alpha both take 150 ms.
                    showAnimation.setDuration(150);

                    // Pivot is in absolute pixels at the centre, so with integer division a 301 px
                    // width gives pivot 150.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                            getWidth() / 2, getHeight() / 2);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);

                    showAnimation.addAnimation(scaleAnimation);
                    showAnimation.addAnimation(alphaAnimation);

                    // Completes a show() that arrived before the animation existed, and consumes
                    // the flag so it runs only once.
                    if (pendingShow) {
                        pendingShow = false;
                        setVisibility(VISIBLE);
                        startAnimation(showAnimation);
                    }
                }

                if (null == hideAnimation) {
                    hideAnimation = new AnimationSet(true);
                    hideAnimation.setDuration(150);

                    ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
                            getWidth() / 2, getHeight() / 2);
                    AlphaAnimation alphaAnimation2 = new AlphaAnimation(1f, 0f);

                    hideAnimation.addAnimation(scaleAnimation2);
                    hideAnimation.addAnimation(alphaAnimation2);
                }

            }

        });
    }

    public void show() {
        pendingShow = true;

        // Invisible keeps the layout space but draws nothing until the animation starts.
        setVisibility(View.INVISIBLE);

        if (null != showAnimation) {
            setVisibility(View.VISIBLE);
            startAnimation(showAnimation);
        } else {
            // Marks the view for re-measuring on the next layout pass, which reaches onMeasure and
            // so initAnimations.
            forceLayout();
        }

    }

    public void hide(final Animation.AnimationListener listener) {
        APP.falling(new Runnable() {

            @Override
            public void run() {

                // Clearing the flag stops a show request that is still waiting from making the
                // view visible later.
                pendingShow = false;

                if (null == hideAnimation) {
                    // Listeners must accept a null Animation here; visibility is not changed by
                    // hide itself.
                    listener.onAnimationEnd(null);
                } else {
                    hideAnimation.setAnimationListener(listener);
                    startAnimation(hideAnimation);
                }

            }
        });
    }
}
