/*
 * Abstract contract for an audio source bound to one book type and id. Subclasses supply
 * downloads, play reporting, book and chapter loading, parsing, storage paths, download logic and
 * asset fetching. refresh and cancelDownloads are optional hooks that do nothing unless
 * overridden.
 */
package app.audio;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.callback.ActionCancelListener;
import app.fee.DownloadTaskState;

import com.torbedor.iReader.core.download.logic.AlbumCache;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;
import java.util.List;

public abstract class AudioSourceBase {

    /**
     * Fixed at construction and read by subclasses and parse tasks to tag results and pick caches.
     */
    public int bookType;
    public int bookId;

    /**
     * Created per instance on the main looper, so posted callbacks run on the main thread.
     */
    public Handler mainHandler;

    public AudioSourceBase(int bookType, int bookId) {
        this.bookType = bookType;
        this.bookId = bookId;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public abstract void downloadChapter(boolean isPurchase, int chapterId, String chapterName,
                                         int freeTryCount, ActionCancelListener<DownloadTaskState> listener);

    public abstract void downloadChapters(boolean isPurchase, ArrayList<Integer> list,
                                          String albumName, int expectedCount,
                                          ActionCancelListener<DownloadTaskState> listener);

    public abstract void reportPlayStat(int albumId, String albumName, int bookType, String playerImage);

    public abstract void loadBookInfo(int type, PluginRely.OnLoadBookInfoListener listener);

    public abstract void loadChapterInfo(int forceRefresh, PluginRely.OnChapterLoadListener listener);

    public abstract void parseChapters(int currentPageIndex, int order, String json, PluginRely.OnChapterLoadListener listener);

    /**
     * Both getters are marked NonNull, so implementations must return an object rather than null.
     */
    public abstract @NonNull
    AlbumPathProvider getPathProvider();

    public abstract @NonNull
    AlbumCache getDownloadLogic();

    public void refresh() {

    }

    public void cancelDownloads() {

    }

    public abstract boolean isCached(int bookType, int bookId);

    public abstract void fetchAssetList(ActionCancelListener<List<Integer>> listener);
}
