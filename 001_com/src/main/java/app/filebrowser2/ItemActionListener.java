/*
 * Callback that receives a BookFile entry together with its list position.
 */
package app.filebrowser2;

import app.book.model.BookFile;

public interface ItemActionListener {
    void onItemAction(BookFile entry, int position);
}
