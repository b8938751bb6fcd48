/*
 * Creates a fade from startAlpha to endAlpha lasting duration milliseconds, attaches the listener,
 * starts it on the view immediately and returns the running animation.
 */
package nb;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AlphaAnimations {
    /**
     * 透明度动画
     */
    public static AlphaAnimation startAlphaAnimation(View view, float startAlpha, float endAlpha, int duration,
            Animation.AnimationListener listener) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setAnimationListener(listener);
        // The listener is attached before this call, so it also receives the start callback.
        view.startAnimation(alphaAnimation);
        return alphaAnimation;
    }
}
