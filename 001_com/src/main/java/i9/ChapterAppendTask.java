/*
 * Downloads one chapter and merges it into a book file, first fetching the whole book file when it
 * is not on disk. When the chapter download finishes, onFinish either merges right away or starts
 * downloadFile, whose HTTP listener merges and reports success. Results go to the DownloadCallback
 * set by setListener, which start and markFailed use, so the listener must be set before start.
 */
package i9;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.OnHttpEventListener;

import g9.DownloadTask;

import http.HttpChannel;

import net.UrlRewritingHttpClient;

public class ChapterAppendTask extends DownloadTask {
    public static final long serialVersionUID = 2906373511336458426L;

    public int bookId;
    public int chapterIndex;
    public String filePath;
    public UrlRewritingHttpClient client;
    public DownloadCallback listener;

    /**
     * Deletes any old chapter file at chapFilePathName so the download writes a fresh one.
     */
    public ChapterAppendTask(String url, String filePath, String chapFilePathName, int bookId, int chapterIndex) {
        super.init(url, chapFilePathName, 0, true);
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.filePath = filePath;

        FILE.delete(chapFilePathName);
    }

    @Override
    public void onFinish() {
        if (FILE.isExist(filePath)) {
            core.appendChapFile(filePath, downloadInfo.filePathName, bookId, null);
        } else {
            downloadFile();
        }
    }

    /**
     * Downloads the book file straight to filePath, then merges the chapter and calls onSuccess
     * when event 7 arrives; event 0 goes to markFailed.
     */
    private void downloadFile() {
        String url = URL.appendURLParam("https://books.example/r/download?type=3&bid=" + bookId);
        client = new UrlRewritingHttpClient();
        client.setTag(String.valueOf(chapterIndex));
        client.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpChannel channel, int eventType, Object param) {
                // event 0 reports a failed download, event 7 a finished one
                if (eventType != 0) {
                    if (eventType == 7) {
                        core.appendChapFile(filePath, downloadInfo.filePathName, bookId, null);

                        listener.onSuccess();
                    }
                } else {
                    markFailed();
                }
            }
        });
        client.enqueueDownload(url, filePath);
    }

    @Override
    public void markFailed() {
        listener.onProgress();
    }

    /**
     * Must be called before start, since start, markFailed and the download listener all call this
     * listener without a null check.
     */
    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

    /**
     * The listener is notified first, before the base class starts the download.
     */
    @Override
    public void start() {
        listener.onFailure();
        super.start();
    }
}
