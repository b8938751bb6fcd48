/*
 * Downloads one chapter file to its task's key path, or reports it ready when the file is already
 * there. openOrDownload or onWaitResult starts the work; downloadFile writes to a temporary .th
 * file and renames it into place. Each outcome first wakes the optional wait state and then calls
 * the callback with 1 for success, 2 for failure or 3 for cancel, so setCallback must run before
 * any of them.
 */
package x8;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.OnHttpEventListener;

import db.ReaderLauncher;
import net.UrlRewritingHttpClient;
import w8.DownloadQueue.DownloadTask;
import zd.HttpRequest;

import java.io.File;

public class ChapterTask {

    /**
     * Appended to the target path for the partial download, so the final path only appears once
     * the rename succeeds.
     */
    public static final String TEMP_SUFFIX = ".th";



    public UrlRewritingHttpClient httpClient;
    public String url;
    public HeadWaiter.WaitState waitState;

    // —— lifecycle —— //
    public ChapterTask(String path, DownloadTask t) {
        key = path;
        task = t;
    }

    // —— commands —— //
    public void cancel() {
        if (httpClient != null)
            httpClient.cancel();
        FILE.deleteFileSafe( new File(getTargetPath() + TEMP_SUFFIX));
        notifyWaiter(false);
        callback.onEvent(3, task);
    }

    public static void failTask(ChapterTask task) {
        task.reportFailure();
    }

    public static void succeedTask(ChapterTask task, String path) {
        task.reportSuccess(path);
    }

    // —— handlers —— //
    private void reportFailure() {
        notifyWaiter(false);
        callback.onEvent(2, task);

    }

    private void reportSuccess(String path) {
        notifyWaiter(true);
        callback.onEvent(1, task);
    }

    /**
     * Checks the disk again first, so a file that appeared in the meantime is reported as success
     * without a request; an empty url fails at once.
     */
    private void downloadFile() {
        if (!checkLocalFile()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            reportFailure();
            return;
        }
        httpClient = new UrlRewritingHttpClient();
        httpClient.setListener(new OnHttpEventListener() {

            @Override
            public void onHttpEvent(HttpRequest request, int event, Object msg) {
                switch (event) {
                    // download finished: move the temporary file into place
                    case 7: {
                        // Success needs both the temporary file to exist and the rename to
                        // succeed; if either is missing, the task fails.
                        boolean isRename = false;
                        if (FILE.isExist(getTargetPath() + TEMP_SUFFIX)) {
                            isRename = FILE.rename(getTargetPath() + TEMP_SUFFIX, getTargetPath());
                        }
                        if (isRename) {
                            succeedTask(ChapterTask.this,getTargetPath());
                        } else {
                            failTask(ChapterTask.this);
                        }

                    }
                    break;
                    case 0:
                        failTask(ChapterTask.this);
                        break;
                }


            }
        });

        httpClient.download(URL.appendParams(url), getTargetPath() + TEMP_SUFFIX);
    }

    /**
     * Returns false after reporting success when the task's key file exists, meaning the caller
     * must stop; true means a download is still needed.
     */
    private boolean checkLocalFile() {
        if (FILE.isExist(task.key)) {
            reportSuccess(task.key);
            return false;
        }

        return true;
    }

    /**
     * Sets notified and the success flag under the state's monitor, then wakes every thread
     * waiting on it; without a state it does nothing.
     */
    private void notifyWaiter(boolean valid) {
        HeadWaiter.WaitState state = this.waitState;
        if (state != null) {
            synchronized (state) {
                this.waitState.notified = true;
                this.waitState.succeeded = valid;
                this.waitState.notifyAll();
            }

        }

    }

    /**
     * Goes on to download after a successful wait and reports failure otherwise.
     */
    public void onWaitResult(boolean valid) {
        if (valid) {
            downloadFile();
        } else {
            reportFailure();
        }

    }

    public String key;
    public DownloadTask task;
    public TaskCallback callback;


    public void setCallback(TaskCallback l) {
        callback = l;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWaitState(HeadWaiter.WaitState s) {
        waitState = s;
    }

    /**
     * The download target is the task's key, not this object's key field, which only chooses
     * between reading and downloading in openOrDownload.
     */
    public String getTargetPath() {
        return task.key;
    }


    public void openOrDownload() {
        if (!checkLocalFile()) {
            return;
        }

        // An empty key opens the reader instead of downloading; the constructor always sets
        // key, so downloadFile runs whenever key is non-empty.
        if (TextUtils.isEmpty(key)) {
            ReaderLauncher.addExtra("&from=reading");
            ReaderLauncher.open(APP.getCurrActivity(), task.bookId,
                    1, 0,
                    null, String.valueOf(task.chapter), 2);
        } else
            downloadFile();
    }
}
