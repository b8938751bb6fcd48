/*
 * Loads a book's chapter list on its own thread. run parses the local list file and reports status
 * 3, then downloads a fresh list into a temporary file when asked to or when the local file was
 * unusable. The request asks only for chapters after the last known id. The HTTP listener passes a
 * finished file to handleDownloadedFile, which merges or replaces the list, renames it over the
 * local file and reports status 4. Status 1 marks a download start and status 2 a failure, which
 * options.silent suppresses.
 */
package w8;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.OnHttpEventListener;

import net.UrlRewritingHttpClient;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.torbedor.net.BaseHttpRequest;

public class CartoonPaintListThread extends Thread {
    public StatusCallback callback;
    public ThreadOptions options;
    public UrlRewritingHttpClient downloader;
    public String listPath;
    public CartoonBookDetail bookDetail;
    /**
     * Downloads land at the list path plus ".o" and are renamed over listPath only after parsing
     * succeeds.
     */
    public String tempPath;

    public CartoonPaintListThread(ThreadOptions threadOptions) {
        super("---CartoonPaintListThread---");
        this.listPath = PATH.getCartoonListPath(threadOptions.bookId);
        this.tempPath = this.listPath + ".o";
        this.options = threadOptions;
    }

    public static ThreadOptions getOptions(CartoonPaintListThread thread) {
        return thread.options;
    }

    public static StatusCallback getCallback(CartoonPaintListThread thread) {
        return thread.callback;
    }

    public static CartoonBookDetail getBookDetail(CartoonPaintListThread thread) {
        return thread.bookDetail;
    }

    public static String getTempPath(CartoonPaintListThread thread) {
        return thread.tempPath;
    }

    public static void onListDownloaded(CartoonPaintListThread thread, String filePath) {
        thread.handleDownloadedFile(filePath);
    }

    @Override
    public void run() {
        try {
            CartoonBookDetail detail = CartoonBookUtil.parseBookInfo(CartoonBookUtil.readFileText(this.listPath));
            this.bookDetail = detail;
            if (detail == null || detail.getItemCount() == 0) {
                throw new NullPointerException("--List is NUll--");
            }
            // Reached only with a non-empty list; an empty or unreadable file is handled like a
            // parse failure.
            this.callback.onStatus(3, this.bookDetail, "");
        } catch (Exception e) {
            this.bookDetail = null;
            // With bookDetail null, the download that follows requests the list from chapter 1
            // with version 0.
            FILE.deleteFileSafe(new File(this.listPath));
        } finally {
            // Refresh from the server when asked to, or when no local list could be read
            if (this.options.retryOnError) {
                startDownload();
                return;
            }
            if (this.bookDetail == null) {
                startDownload();
            }
        }
    }

    public void setCallback(StatusCallback statusCallback) {
        this.callback = statusCallback;
    }

    /**
     * Reports status 1, discards any leftover temp file and cancels a previous download before
     * starting a new one into tempPath.
     */
    private void startDownload() {
        this.callback.onStatus(1, this.bookDetail, "");
        FILE.deleteFileSafe(new File(this.tempPath));
        if (this.downloader != null) {
            this.downloader.cancel();
        }
        FILE.delete(this.tempPath);
        this.downloader = new UrlRewritingHttpClient();
        this.downloader.setListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest channel, int event, Object obj) {
                // Event 7 with the temp file present counts as a finished download; otherwise
                // events 0 and 7 report a failure unless silent.
                if (event == 0 || event == 7) {
                    if (event == 7 && FILE.isExist(CartoonPaintListThread.getTempPath(CartoonPaintListThread.this))) {
                        CartoonPaintListThread.onListDownloaded(CartoonPaintListThread.this, CartoonPaintListThread.getTempPath(CartoonPaintListThread.this));
                        return;
                    }
                    if (!CartoonPaintListThread.getOptions(CartoonPaintListThread.this).silent) {
                        CartoonPaintListThread.getCallback(CartoonPaintListThread.this).onStatus(2, CartoonPaintListThread.getBookDetail(CartoonPaintListThread.this), "");
                    }
                }
            }
        });
        this.downloader.enqueueDownload(buildUrl(this.bookDetail), this.tempPath);
    }

    /**
     * With a last chapter id of 12, the request starts at sid 13. With no list it starts at 1 and
     * sends version 0; otherwise it sends the detail's status as vs.
     */
    private String buildUrl(CartoonBookDetail detail) {
        List<ChapterInfo> items = detail == null ? null : detail.getItems();
        int version = detail == null ? 0 : detail.status;
        int startChapterId = items != null && items.size() > 0 ? 1 + items.get(items.size() - 1).chapterId : 1;
        return URL.appendParams("https://comic.example/u/p/api.php?Act=ComicChapter&bid=" + this.options.bookId + "&sid=" + startChapterId + "&vs=" + version);
    }

    /**
     * Serialises the detail back into the list file format: attributes go under attr and every
     * chapter under chapters, and the ids of free chapters are listed again in freecp.
     */
    private String buildDetailJson(CartoonBookDetail detail) throws JSONException {
        JSONObject root = new JSONObject();
        JSONObject attr = new JSONObject();
        JSONArray freeChapters = new JSONArray();
        JSONArray chapters = new JSONArray();
        attr.put("bookId", detail.url);
        attr.put("totalcp", detail.priority);
        attr.put("author", detail.bookId);
        attr.put("cs", detail.title);
        attr.put("version", detail.status);
        attr.put("bookName", detail.localPath);
        attr.put("displayName", detail.extraInfo);
        int size = detail.getItems().size();
        for (int i = 0; i < size; i++) {
            ChapterInfo chapterItem = detail.getItems().get(i);
            JSONObject chapterJson = new JSONObject();
            chapterJson.put("id", chapterItem.chapterId);
            chapterJson.put("chapterName", chapterItem.chapterName);
            chapterJson.put("size", chapterItem.size);
            if (chapterItem.isFree) {
                freeChapters.put(chapterItem.chapterId);
            }
            chapters.put(chapterJson);
        }
        root.put("attr", attr);
        root.put("freecp", freeChapters);
        root.put("chapters", chapters);
        return root.toString();
    }

    private void handleDownloadedFile(String filePath) {
        // The version is read before parsing so the downloaded list's status can be compared with
        // the one already loaded.
        int oldVersion = this.bookDetail == null ? 0 : this.bookDetail.status;
        try {
            CartoonBookDetail parsedDetail = CartoonBookUtil.parseBookInfo(CartoonBookUtil.readFileText(filePath));
            if (parsedDetail == null) {
                throw new NullPointerException("--List is Null--");
            }
            List<ChapterInfo> items;
            // On a changed version, the downloaded file replaces the local list unmerged. With the
            // same version, the old chapters are placed in front of the downloaded ones, so old
            // 1-12 and new 13-15 give 1-15. The merged JSON is written to the temp file before the
            // rename.
            if (oldVersion != parsedDetail.status) {
                FILE.rename(filePath, this.listPath);
                this.callback.onStatus(4, parsedDetail, "");
            } else {
                if (this.bookDetail == null) {
                    items = null;
                } else {
                    items = this.bookDetail.getItems();
                }
                if (!(items == null || items.isEmpty())) {
                    parsedDetail.insertItems(0, items);
                }
                FILE.writeFile(buildDetailJson(parsedDetail).getBytes("UTF-8"), filePath);
                FILE.rename(filePath, this.listPath);
                this.callback.onStatus(4, parsedDetail, "");
            }
        } catch (Exception e) {
            // Any parse or write failure deletes the temp file and keeps the current bookDetail,
            // reporting status 2 unless silent.
            e.printStackTrace();
            FILE.deleteFileSafe(new File(this.tempPath));
            if (!this.options.silent) {
                this.callback.onStatus(2, this.bookDetail, "");
            }
        }
    }

    public static class ThreadOptions {
        public String bookId;
        public boolean retryOnError;
        public boolean silent;

        public ThreadOptions(boolean retryOnError, boolean silent, String bookId) {
            this.retryOnError = retryOnError;
            this.silent = silent;
            this.bookId = bookId;
        }
    }
}
