/*
 * Receives the results of a book sync, saves any parsed books to the local database and posts a
 * follow-up on the loader's main handler with the stored book count. Both outcomes set the
 * loader's sync-pending flag first. Success leads to SyncDoneRunnable and error to
 * SyncErrorRunnable, and each uses the count to choose what to show.
 */
package app.cloud.book;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cloud3.vo.AlreBex;
import com.torbedor.iReader.ui.presenter.CloudPresenter;

import app.aldaRel.AlreBexDatabase;

import java.util.List;

import sync.LoadCallback;

public class AlreBexSyncCallback implements LoadCallback<AlreBex> {
    public final AlreBexLoader.SyncCallback callback;
    public final CloudPresenter presenter;
    public final AlreBexLoader loader;

    public AlreBexSyncCallback(AlreBexLoader loader, CloudPresenter presenter, AlreBexLoader.SyncCallback callback) {
        this.loader = loader;
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public void onLoaded(int loaded, List<AlreBex> parsed, int total, int unLoaded) {
        AlreBexLoader.setSyncPending(loader,true);
        // A null or empty batch skips both the save and the recorded sync path. The count is still
        // read and posted.
        if (parsed != null && parsed.size() > 0) {
            AlreBexDatabase.getInstance().saveBooks(parsed);
            SPHelper.getInstance().setString("key_last_sync_cloud_path", PATH.getBookDir());
        }

        int bookCount = AlreBexDatabase.getInstance().getBookCount();
        AlreBexLoader.getMainHandler(loader).post(new SyncDoneRunnable(this,bookCount));
    }

    @Override
    public void onError(String path) {
        AlreBexLoader.setSyncPending(loader,true);
        int bookCount = AlreBexDatabase.getInstance().getBookCount();
        AlreBexLoader.getMainHandler(loader).post(new SyncErrorRunnable(this, bookCount));
    }
}
