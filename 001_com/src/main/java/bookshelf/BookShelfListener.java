package bookshelf;

import android.content.DialogInterface;

import com.torbedor.iReader.bookshelf.ui.BookImageView;

import app.shelf.ShelfHandler;

/**
 * Calls from the shelf handler and the edit bar into the shelf page.
 */
public interface BookShelfListener {
    void setTitle(String title);

    void setShelfHandler(ShelfHandler handler);

    void refreshBook(String tag, boolean listen);

    void switchEditMode(EditMode mode, BookImageView view, EditMode.ExitListener exitListener);

    void showLoadingDialog(String message, DialogInterface.OnDismissListener listener);
}
