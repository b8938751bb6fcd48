/*
 * Callback that receives a vertical offset dy together with a width.
 */
package app.popup2;

public interface OffsetListener {
    void onOffset(int dy, int width);
}
