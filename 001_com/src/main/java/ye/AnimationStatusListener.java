package ye;

/**
 * Told when a cover's background fade animation starts (1) and ends (2).
 */
public interface AnimationStatusListener {
    void onAnimationStatus(int status);
}
