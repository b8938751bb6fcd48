/*
 * Callback that receives a book image view together with an integer width.
 */
package r8;

import com.torbedor.iReader.bookshelf.ui.BookImageView;

public interface BookImageCallback {
    void onImage(BookImageView bookImageView, int width);
}
