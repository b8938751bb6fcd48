package callback;

/**
 * Told where a double tap landed (view coordinates).
 */
public interface DoubleTapListener {
    void onDoubleTap(int x, int y);
}
