package kf;

/**
 * Told by SoftKeyboardWatcher when the soft keyboard opens or closes.
 */
public interface KeyboardVisibilityListener {
    void onVisibilityChanged(boolean visible);
}
