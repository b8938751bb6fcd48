package app.home;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.home.fragment.HomeBookShelfFragment;

import java.util.ArrayList;

import app.book.model.BookFile;
import app.bookshelf3.BookShelfActions;

/**
 * Told how the import of picked files onto the shelf goes: when it ends the progress dialog closes
 * and the shelf is queried again on the main thread, so the new books show.
 */
public class ImportToShelfCallback implements BookShelfActions.BatchCallback {
    public final HomeBookShelfFragment fragment;

    public ImportToShelfCallback(HomeBookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onItem(BookFile file) {
    }

    @Override
    public void onComplete(ArrayList<BookFile> successList, int successCount) {
        APP.getCurrHandler().post(() -> {
            APP.hideProgressDialog();
            fragment.refreshShelfGrid();
        });
    }
}
