/*
 * Fetches one page file over HTTP into a .tmp file, checks its size against the reported content
 * length, renames it to the target path and wakes a thread waiting on the WaitState. setListener()
 * and a non-null config must be in place before download(): finish() locks on the listener, and
 * getTargetPath() reads config. compareTo() orders tasks by cartoon-category priority, then by
 * start time. readFileBytes() and isWebpFile() read the saved file back from getTargetPath().
 */
package cartoon;

import android.app.Activity;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import net.UrlRewritingHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import w8.BookInfo2;
import w8.CartoonBookUtil;

import transport.HttpTask;

public class DownloadTask implements Comparable<DownloadTask> {
    public String url;
    public DownloadTask.WaitState listener;
    public int priority;
    public String basePath;
    public int bookId;
    public int chapterId;
    public int version;
    public final Object lock = new Object();
    public long startTime;
    public int resultCode;
    public String md5;
    public static final int STATUS_NONE = 0;
    public BookInfo2.Config config;

    /**
     * Monitor and result flags for whoever waits on the download; finish() sets both flags under
     * its lock and calls notify().
     */
    public static class WaitState {
        public boolean  finished;
        public boolean  succeeded;

        /**
         * Clears both flags so the same state object can be reused for another download.
         */
        public void reset() {
            this.finished = false;
            this.succeeded = false;
        }

        public void markSucceeded() {
            this.finished = true;
            this.succeeded = true;
        }
    }

    /**
     * Static accessors for resultCode, which download() fills with the content length.
     */
    public static int setResultCode(DownloadTask task, int value) {
        task.resultCode = value;
        return value;
    }

    public static int getResultCode(DownloadTask task) {
        return task.resultCode;
    }

    /**
     * Stamps startTime, the tie-breaker in compareTo().
     */
    public DownloadTask(String url, String basePath, int bookId, int chapterId, int version, int priority, String md5) {
        this.basePath = basePath;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.version = version;
        this.priority = priority;
        this.url = url;
        this.md5 = md5;
        this.resetStartTime();
    }

    /**
     * Refreshing startTime changes the task's place relative to tasks of the same category.
     */
    public void resetStartTime() {
        this.startTime = System.currentTimeMillis();
    }


    public String getFilePath() {
        return PATH.getPagePath(this.basePath, String.valueOf(this.bookId), String.valueOf(this.chapterId));
    }

    /**
     * Requires config; names the file by config.index in place of chapterId.
     */
    public String getPathWithIndex() {
        return PATH.getPagePath(this.basePath, String.valueOf(this.bookId), String.valueOf(this.config.index));
    }

    public void download() {
        // The client writes to this side file, and only a file that passes the size check is
        // renamed to the target path.
        final String tmp = this.getFilePath() + ".tmp";
        // An empty or null URL fails at once without a request.
        if (TextUtils.isEmpty(this.url)) {
            finish(false);
        } else {
            final UrlRewritingHttpClient client = new UrlRewritingHttpClient();
            client.setListener(new OnHttpEventListener() {
                @Override
                public void onHttpEvent(HttpTask task, int eventId, Object data) {
                    switch(eventId) {
                        // Event 0 fails the task and leaves any .tmp file in place.
                        case 0:
                            DownloadTask.this.finish(false);
                            break;
                        case 7:
                            // Event 7 compares the stored content length with the tmp size: 20480
                            // stored and 20480 on disk renames and succeeds, while 20000 on disk
                            // deletes the tmp and fails.
                            if (DownloadTask.getResultCode(DownloadTask.this) != FILE.getSize(tmp)) {
                                FILE.delete(tmp);
                                DownloadTask.this.finish(false);
                            } else {
                                // If the sizes match but no tmp file exists, the task still
                                // reports success without a rename.
                                if (FILE.isExist(tmp)) {
                                    String targetPath = DownloadTask.this.getTargetPath();
                                    FILE.rename(tmp, targetPath);
                                }
                                DownloadTask.this.finish(true);
                            }
                            break;
                        case 10:
                            // Event 10 stores the content length for the check at event 7; if it
                            // has not arrived, event 7 compares against whatever resultCode
                            // already held.
                            setResultCode(DownloadTask.this, client.getContentLength());
                    }
                }
            });
            client.download(this.url, tmp);
        }

    }

    public String getTargetPath() {
        String targetPath;
        // download() and both readers share this path, so files written in index mode are read
        // back by config.index.
        if (this.config.indexMode.isEnabled()) {
            targetPath = this.getPathWithIndex();
        } else {
            targetPath = this.getFilePath();
        }

        return targetPath;
    }

    public void setListener(WaitState listener) {
        this.listener = listener;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Reads at most the first 4096 bytes of the file at getTargetPath(). Any read error leaves temp
     * null, and the result is then false.
     */
    public boolean isWebpFile() {
        boolean result = false;
        InputStream is = null;
        ByteArrayOutputStream bytestream = null;
        byte[] temp = null;

        try {
            byte[] buffer = new byte[4096];
            is = new FileInputStream(this.getTargetPath());
            bytestream = new ByteArrayOutputStream();
            // Only one read is made, so the header check sees at most what that call returns.
            int bytesRead = is.read(buffer, 0, 4096);
            if (bytesRead > 0) {
                bytestream.write(buffer, 0, bytesRead);
                temp = bytestream.toByteArray();
            }
        } catch (IOException e) {
        } finally {
            FILE.close(bytestream);
            FILE.close(is);
        }

        // RIFF....WEBP header
        if (temp != null && temp.length > 12) {
            if (temp[0] == 82 && temp[1] == 73 && temp[2] == 70 && temp[3] == 70 && temp[8] == 87 && temp[9] == 69 && temp[10] == 66 && temp[11] == 80) {
                result = true;
            }
        }

        return result;
    }

    private void finish(boolean succeeded) {
        synchronized(this.listener) {
            this.listener.finished = true;
            this.listener.succeeded = succeeded;
            // notify() wakes one thread waiting on the listener's monitor.
            this.listener.notify();
        }
    }

    /**
     * When only one task's priority counts as a cartoon category, that task compares as greater.
     * Otherwise the task that started earlier compares as greater.
     */
    @Override
    public int compareTo(DownloadTask task) {
        int result = Boolean.compare(CartoonBookUtil.isCartoonCategory(task.priority),
                CartoonBookUtil.isCartoonCategory(this.priority));
        if (result == 0) {
            // Arguments are reversed: this started at 1000 and task at 2000 gives
            // Long.compare(2000, 1000) = 1, so this compares greater.
            result = Long.compare(task.startTime, this.startTime);
        }
        return result;
    }


    /**
     * Reads the whole target file into memory; an IOException leaves the result null.
     */
    public byte[] readFileBytes() {
        byte[] temp = null;
        InputStream is = null;
        ByteArrayOutputStream bytestream = null;
        try {
            is = new FileInputStream(this.getTargetPath());
            int bytesRead = 0;
            byte[] buffer = new byte[4096];
            bytestream = new ByteArrayOutputStream();
            while ((bytesRead = is.read(buffer, 0, 4096)) != -1) {
                bytestream.write(buffer, 0, bytesRead);
            }
            temp = bytestream.toByteArray();
        } catch (IOException e) {
        } catch (OutOfMemoryError e) {
            // On out-of-memory, shows the low-memory toast and finishes the current activity on
            // the UI thread, then returns null.
            final Activity activity = APP.getCurrActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    APP.showToast(R.string.low_memory_tip);
                    activity.finish();
                });
            }
        } finally {
            FILE.close(bytestream);
            FILE.close(is);
        }
        return temp;
    }
}
