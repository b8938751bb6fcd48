/*
 * Callback through which a chapter download reports its outcome.
 */
package i9;

public interface ChapterDownloadListener {
    void onDownloadResult(DownloadChapterInfo info, boolean success);
}
