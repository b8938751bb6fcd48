package app.guide;

import android.view.View;

import app.popup2.BasePopupWindow;

/** A full-screen guide over a dimmed screen that fades in and out. */
public class AnimatedPopup extends BasePopupWindow {
    public AnimatedPopup(View contentView) {
        super(contentView);
        setAnimationEnabled(true);
        setAnimationStyle(android.R.style.Animation_Dialog);
    }
}
