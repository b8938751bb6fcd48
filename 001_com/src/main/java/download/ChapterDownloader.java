package download;

import android.text.TextUtils;

import com.torbedor.iReader.tools.FILE;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches one chapter of a book again from the server (the book-repair url) into savePath on a
 * worker thread, and tells its listener whether the file arrived. A cancel stops the request; a
 * cancelled download reports failure.
 */
public class ChapterDownloader {

    /** Told once, on the worker thread, when the download has ended. */
    public interface Listener {
        void onDownloadFinished(ChapterDownloader downloader, boolean success);
    }

    public final String url;
    public final String bookPath;
    public final String savePath;
    public final int bookId;
    public final int chapterId;
    private volatile boolean cancelled;
    private volatile Call call;
    private Listener listener;

    public ChapterDownloader(String url, String bookPath, String savePath, int bookId, int chapterId) {
        this.url = url;
        this.bookPath = bookPath;
        this.savePath = savePath;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        new Thread(this::download, "ChapterDownloader").start();
    }

    public void cancel() {
        cancelled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    private void download() {
        boolean success = false;
        if (!TextUtils.isEmpty(url) && !cancelled) {
            try {
                call = new OkHttpClient().newCall(new Request.Builder().url(url).build());
                try (Response response = call.execute()) {
                    if (response.isSuccessful() && response.body() != null) {
                        InputStream in = response.body().byteStream();
                        success = FILE.writeFile(in, savePath);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onDownloadFinished(this, success && !cancelled);
        }
    }
}
