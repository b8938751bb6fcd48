/*
 * Base class for a window view whose layout and animations come from subclasses: every constructor
 * calls initView after the parent constructor, and subclasses supply the show and hide animations.
 * show and dismiss either run those animations or skip them, depending on animated. The animation
 * listeners report the start and end of each transition as numeric codes to windowCallback and
 * windowListener when they are set. The visibility listener hears about showing directly, and
 * about dismissal only when no hide animation runs.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;

import com.torbedor.iReader.View.box.NightShadowRelativeLayout;

import app.bookshelf.dialog.OptionListener;
import app.account.SimpleCallback;
import app.bookshelf.dialog.ValueListener;
import app.bookshelf.dialog.WindowVisibilityListener;

public abstract class AbsCommonWindow extends NightShadowRelativeLayout {

    /**
     * Each listener field may stay null, and every call site in this class checks for null before
     * calling it.
     */
    public OptionListener windowCallback;
    public ValueListener windowListener;
    public SimpleCallback closeListener;
    public WindowVisibilityListener visibilityListener;
    /**
     * When false, show and dismiss skip the animations entirely, so window codes 1 to 4 are never
     * reported.
     */
    public boolean  animated = true;

    public AbsCommonWindow(Context context) {
        super(context);
        initView(context);
    }

    public AbsCommonWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AbsCommonWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Runs inside the base constructor, before any subclass field initializers run, so a field set
     * here must not also have an initializer or it would be overwritten afterwards.
     */
    public abstract void initView(Context context);


    // event codes: 1 = show started, 2 = show ended
    public Animation.AnimationListener showAnimationListener = new Animation.AnimationListener() {

        public void onAnimationStart(Animation animation) {
            if (windowCallback != null)
                windowCallback.onOptionChanged(1);
            if (windowListener != null)
                windowListener.onValueChanged(1);
        }

        public void onAnimationRepeat(Animation animation) {

        }

        public void onAnimationEnd(Animation animation) {
            if (windowCallback != null)
                windowCallback.onOptionChanged(2);
            if (windowListener != null)
                windowListener.onValueChanged(2);
        }
    };

    // event codes: 3 = hide started, 4 = hide ended
    public Animation.AnimationListener hideAnimationListener = new Animation.AnimationListener() {

        public void onAnimationStart(Animation animation) {
            if (windowCallback != null)
                windowCallback.onOptionChanged(3);
            if (windowListener != null)
                windowListener.onValueChanged(3);
        }

        public void onAnimationRepeat(Animation animation) {

        }

        public void onAnimationEnd(Animation animation) {
            if (windowCallback != null)
                windowCallback.onOptionChanged(4);
            if (windowListener != null)
                windowListener.onValueChanged(4);
        }
    };

    public abstract Animation createShowAnimation();

    public abstract Animation createHideAnimation();

    /**
     * A new animation is created on each call, and the listener must be attached before
     * startAnimation so that the start code is reported.
     */
    public final void startShowAnimation() {
        Animation animation = createShowAnimation();
        animation.setAnimationListener(showAnimationListener);
        startAnimation(animation);
    }

    /**
     * With animation on, onShow fires right after the animation starts, not when it ends; code 2
     * marks the end.
     */
    public void show() {
        if (animated)
            startShowAnimation();
        if (visibilityListener != null) {
            visibilityListener.onShow();
        }
    }

    public final void startHideAnimation() {
        Animation animation = createHideAnimation();
        animation.setAnimationListener(hideAnimationListener);
        startAnimation(animation);
    }

    /**
     * With animation on, onDismiss is not called here; the end of hiding is reported only as code
     * 4 through the window listeners.
     */
    public void dismiss() {
        if (animated) {
            startHideAnimation();
        } else {
            if (visibilityListener != null) {
                visibilityListener.onDismiss();
            }
        }

    }


    public void setWindowListener(ValueListener listener) {
        this.windowListener = listener;
    }

    public void setWindowCallback(OptionListener listener) {
        this.windowCallback = listener;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setVisibilityListener(WindowVisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }
}
