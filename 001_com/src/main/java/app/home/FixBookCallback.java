package app.home;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.home.fragment.HomeBookShelfFragment;
import com.torbedor.read.R;

import action.CancelCallback;
import download.ChapterDownloader;
import shelfholder.BookHolder;

/**
 * Follows the repair of a book whose last opening failed: a cancelable progress dialog shows
 * while its first chapter is fetched again; then the book opens, or a toast says it could not be
 * repaired.
 */
public class FixBookCallback implements ChapterDownloader.Listener {
    public final HomeBookShelfFragment fragment;
    public final CancelCallback onCancel;
    public final BookHolder book;

    public FixBookCallback(HomeBookShelfFragment fragment, CancelCallback onCancel, ChapterDownloader downloader, BookHolder book) {
        this.fragment = fragment;
        this.onCancel = onCancel;
        this.book = book;
        APP.showProgressDialog(APP.getString(R.string.dealing_tip), (APP.DialogCancelListener) onCancel::onCancel, downloader);
    }

    @Override
    public void onDownloadFinished(ChapterDownloader downloader, boolean success) {
        APP.getCurrHandler().post(() -> {
            APP.hideProgressDialog();
            if (success) {
                HomeBookShelfFragment.openBookOf(fragment, book);
            } else {
                APP.showToast(R.string.tips_cannot_fix);
            }
        });
    }
}
