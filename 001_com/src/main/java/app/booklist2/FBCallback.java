package app.booklist2;

/**
 * Result of AddToBookListDialog: the book was added to a list, or adding failed; it is handed on to
 * the CreateBookListDialog opened from there, so it takes that dialog's results too.
 */
public interface FBCallback extends DialogCallback {
    void onAddSuccess(int bookId);

    void onAddFail();
}
