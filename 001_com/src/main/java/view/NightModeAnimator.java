/*
 * Callback with one method taking a night-mode flag to start an animation.
 */
package view;

public interface NightModeAnimator {
    void startNightAnim(boolean isNightMode);
}
