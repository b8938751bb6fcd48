package ye;

/**
 * Told when a cover's position animation starts (1) and ends (2).
 */
public interface AnimationStateListener {
    void onAnimationState(int state);
}
