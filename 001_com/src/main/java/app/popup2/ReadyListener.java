/*
 * One callback with no arguments, onReady, for a readiness notice.
 */
package app.popup2;

public interface ReadyListener {
    void onReady();
}
