/*
 * No-argument callback that differs from ActionCallback only in its method name.
 */
package r8;

public interface EmptyCallback {
    void onCall();
}
