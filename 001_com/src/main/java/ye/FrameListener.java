package ye;

/**
 * Told when a book view has drawn a frame.
 */
public interface FrameListener {
    void onFrameDrawn(int frame);
}
