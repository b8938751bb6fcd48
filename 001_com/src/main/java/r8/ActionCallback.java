/*
 * Single-method callback that takes no arguments and returns nothing.
 */
package r8;

public interface ActionCallback {

    void onAction();
}
