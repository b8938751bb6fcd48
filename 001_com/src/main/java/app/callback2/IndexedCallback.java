package app.callback2;

/**
 * Callback receiving a value together with an int argument.
 */
public interface IndexedCallback {
    /**
     * Receives a value and its int position from the caller.
     */
    void accept(Object value, int index);
}
