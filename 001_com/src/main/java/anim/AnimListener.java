package anim;

/**
 * Animation callback
 */
public interface AnimListener {
    /**
     * Called when a rendered frame reports the end of the animation.
     */
    void onFinish();
}
