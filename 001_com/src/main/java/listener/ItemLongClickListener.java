package listener;

import com.torbedor.iReader.bookshelf.ui.BookImageView;

/**
 * Told when a book cell is long-pressed: mode 0 on the shelf, 1 inside a folder.
 */
public interface ItemLongClickListener {
    void onItemLongClick(BookImageView view, int mode);
}
