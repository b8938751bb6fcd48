package anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Moves a view's translationY from one value to another. */
public class ViewFloatAnimation extends Animation {
    public final View view;
    public final float from;
    public final float to;

    public ViewFloatAnimation(View view, float from, float to) {
        this.view = view;
        this.from = from;
        this.to = to;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        view.setTranslationY(from + (to - from) * interpolatedTime);
    }
}
