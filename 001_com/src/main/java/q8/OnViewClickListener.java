package q8;

import com.torbedor.iReader.bookshelf.ui.BookImageView;

/**
 * Told when a book cell of a shelf grid is tapped: type 0 on the shelf, 1 inside a folder; index is
 * the cell's position among the visible cells.
 */
public interface OnViewClickListener {
    void onItemClick(BookImageView view, int type, int index);
}
