/*
 * Callback interface that hands an implementer a single int quantity.
 */
package app.bookstate;

public interface CountListener {
    void onCountChanged(int quantity);
}
