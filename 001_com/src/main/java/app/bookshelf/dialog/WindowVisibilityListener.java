package app.bookshelf.dialog;

/** Told when a pop-up web window shows and when it has gone. */
public interface WindowVisibilityListener {
    void onShow();

    void onDismiss();
}
