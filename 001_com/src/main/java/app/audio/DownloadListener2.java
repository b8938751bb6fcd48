package app.audio;

import com.torbedor.iReader.core.download.logic.DownloadTask;

/**
 * Events of one batch chapter download (see DownloadTask for which download event calls which).
 */
public interface DownloadListener2 {
    void onTaskStart(DownloadTask task);

    void onTaskError(int bookId, int chapterId, int type, Exception e);

    void onTaskProgress(DownloadTask task);

    void onTaskComplete(DownloadTask task);
}
