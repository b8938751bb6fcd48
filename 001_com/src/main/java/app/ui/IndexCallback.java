/*
 * Callback with one method that hands the receiver a single int index.
 */
package app.ui;

public interface IndexCallback {
    void onIndex(int index);
}
