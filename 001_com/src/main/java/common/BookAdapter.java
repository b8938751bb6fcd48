package common;

/**
 * Callback handed to the cover fragment manager: called with null just before the first draw of
 * a new layer, then with the manager once its transition has finished.
 */
public interface BookAdapter {
    void onCallback(Object result);
}
