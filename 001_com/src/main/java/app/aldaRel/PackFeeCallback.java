/*
 * Receives the outcome of the chapter pack download that ChapterPackTask starts; only a failure is
 * shown, as a toast, while success and the result object are ignored.
 */
package app.aldaRel;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

import app.task2.Notifier;
import app.task2.StateObserver;

public class PackFeeCallback implements StateObserver {
    public final ChapterPackTask task;

    public PackFeeCallback(ChapterPackTask task) {
        this.task = task;
    }

    @Override
    public void onResult(Notifier notifier, boolean success, Object result) {
        if (!success)
            APP.showToast(APP.getString(R.string.pack_accept_fail));
    }
}
