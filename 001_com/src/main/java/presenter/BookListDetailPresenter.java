/*
 * Binds BookListDetailFragment to the base FragmentPresenter and adds no behaviour of its own.
 */
package presenter;

import com.torbedor.iReader.online.ui.booklist.detail.BookListDetailFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

public class BookListDetailPresenter extends FragmentPresenter<BookListDetailFragment> {

    public BookListDetailPresenter(BookListDetailFragment fragment) {
        super(fragment);
    }
}
