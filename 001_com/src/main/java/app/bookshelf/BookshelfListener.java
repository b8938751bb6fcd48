/*
 * Declares what a bookshelf view offers its controller. It attaches a shelf handler and refreshes
 * the title, book metadata and items. It binds each book view with click and long-press callbacks,
 * switches edit mode, checked items and dragging, and shows dismissible dialogs and handles
 * messages.
 */
package app.bookshelf;

import android.content.DialogInterface;
import android.os.Message;

import shelfholder.BookHolder;
import bookshelf.EditMode;
import app.shelf.ShelfHandler;

import com.torbedor.iReader.bookshelf.ui.BookImageView;

public interface BookshelfListener {
    void attachShelf(ShelfHandler shelf);

    void setTitle(String title);

    void updateBookMeta(BookHolder book);

    void bindItem(EditMode mode, BookImageView itemView, ItemListener callback);

    void setEditing(boolean display);

    boolean isEditMode();

    void setChecked(String key, boolean check);

    boolean isDraggable();

    void onDragEnd();

    void clearSelection();

    interface ItemListener {
        void onItemClick();

        void onItemLongPress();
    }

    void showDialog(String msg, DialogInterface.OnDismissListener listener);

    boolean hasPendingUpdate();

    void handleMessage(Message msg);

    void refreshItems();

}
