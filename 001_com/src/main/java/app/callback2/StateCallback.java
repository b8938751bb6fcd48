package app.callback2;

/**
 * Told when the reader is dragged past its first or its last page.
 */
public interface StateCallback {
    void onOverScrollStart();

    void onOverScrollEnd();
}
