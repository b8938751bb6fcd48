/*
 * Holds a BookFile entry and a flag for whether it is selected.
 */
package app.filebrowser2;

import app.book.model.BookFile;

public class ItemSelection {
    public boolean selected;
    public BookFile entry;
}
