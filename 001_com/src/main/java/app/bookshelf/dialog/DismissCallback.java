package app.bookshelf.dialog;

/**
 * Told when a shelf popup has been dismissed or asks to be dismissed.
 */
public interface DismissCallback {
    default void onDismiss() {
        onDismissRequested();
    }

    default void onDismissRequested() {
    }
}
