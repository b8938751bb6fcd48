/*
 * Downloads a chapter into the cache as one task of ChapterCacheManager's queue. On success it
 * posts message 111 with the chapter path and frees its slot so the manager starts the next task.
 * On failure it stops its slot and schedules the next one. Every URL it receives is rewritten by
 * the bookshelf loader using bookId.
 */
package i9;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import app.bookshelf2.BookshelfLoader;

import g9.DownloadTask;

public class ChapterCacheTask extends DownloadTask {
    public static final long serialVersionUID = 8462839985167882650L;

    public int bookId;
    public int chapterIndex;

    /**
     * Starts the base task with the given URL and target path, with retry on, and deletes any
     * earlier file at that path.
     */
    public void setup(int bookId, int chapterIndex, String url, String chapFilePathName) {
        super.init(url, chapFilePathName, 0, true);
        LOG.E("bookdetail", "ChapCacheDownload init " + bookId + " " + chapterIndex);
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;

        FILE.delete(chapFilePathName);
    }

    /**
     * The base class finishes first; then the result is posted and the queue moves on.
     */
    @Override
    public void onFinish() {
        super.onFinish();

        APP.postMessage(111, downloadInfo.filePathName);
        ChapterCacheManager.getInstance().removeTask(downloadInfo.filePathName);
        ChapterCacheManager.getInstance().startNextTask();
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    @Override
    public void markFailed() {
        super.markFailed();
        ChapterCacheManager.getInstance().stopTask(downloadInfo.filePathName);
        ChapterCacheManager.getInstance().scheduleNextTask();
    }

    @Override
    public void setUrl(String url) {
        super.setUrl(BookshelfLoader.getInstance().rewriteUrl(url, bookId));
    }

    public int getBookId() {
        return bookId;
    }
}
