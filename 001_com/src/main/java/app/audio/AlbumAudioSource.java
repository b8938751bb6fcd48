/*
 * Audio source for one album, fixed to a book type and id, that hands most work to shared
 * singletons and caches. Chapter downloads go to the fee helper queue. Book and chapter metadata
 * come from the voice data cache. Chapter JSON is parsed by a thread-pool task that reports back
 * through the listener. The asset list is fetched over HTTP, and each listener callback from that
 * request is posted to the main-looper handler from the base class.
 */
package app.audio;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.batch.model.AssetsAudio;
import com.torbedor.iReader.core.download.logic.AlbumCache;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import app.callback.ActionCancelListener;
import app.fee.ClubFeeHelper;
import app.fee.DownloadTaskState;
import app.util5.ResponseParser;
import app.util2.StringUtil;

import net.jalvovia.HttpEventListener;

import voice.cache.VoiceDataCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumAudioSource extends AudioSourceBase {

    public AlbumAudioSource(int bookType, int bookId) {
        super(bookType, bookId);
    }

    @Override
    public void downloadChapter(boolean isPurchased, int chapterId, String chapterName,
                                int freeTryCount, ActionCancelListener<DownloadTaskState> listener) {

        // Wraps the single chapter in a one-element list so both download paths share one queue
        // call; the chapter name goes where the batch path takes the album name.
        ArrayList<Integer> chapters = new ArrayList<>(1);
        chapters.add(chapterId);
        downloadChapters(isPurchased, chapters, chapterName, freeTryCount, listener);
    }

    @Override
    public void downloadChapters(boolean isPurchased, ArrayList<Integer> list, String albumName,
                                 int expectedCount,
                                 ActionCancelListener<DownloadTaskState> listener) {

        // Queues the chapters with this source's type and id; the literal 0 is passed through
        // unchanged, and progress reaches the listener from the helper.
        ClubFeeHelper.getInstance().enqueueFeeNoPlayer(this.bookType, this.bookId, list, albumName, expectedCount,
                isPurchased, 0, listener);
    }

    @Override
    public void reportPlayStat(int albumId, String albumName, int bookType, String playerImage) {
        // The shelf entry is keyed by the bookType argument, not by this source's own field.
        HashMap<String, String> attr = new HashMap<>();
        attr.put("albumId", String.valueOf(albumId));
        attr.put("albumName", albumName);
        attr.put("player", playerImage);
        VoiceDataCache.addAlbumToShelf(bookType, attr);
    }

    @Override
    public AlbumCache getDownloadLogic() {
        return AlbumDownloadManager.getInstance().getFileManager(bookType);
    }

    @Override
    public AlbumPathProvider getPathProvider() {
        return AlbumDownloadManager.getInstance().getPathProvider(bookType);
    }

    @Override
    public void loadBookInfo(int type, PluginRely.OnLoadBookInfoListener listener) {
        VoiceDataCache.loadAlbumInfo(bookType, bookId, type, listener);
    }

    @Override
    public void parseChapters(int currentPageIndex, int order, String json, PluginRely.OnChapterLoadListener listener) {
        // A null or empty body reports onError(null) at once on the caller's thread, and no parse
        // task is started.
        if (StringUtil.isEmpty(json)) {
            listener.onError(null);
            return;
        }

        // Parsing and download-state checks run on the pool; results return through the listener
        // on the application handler.
        ThreadPool.submit(
                new ChapterParseTask(
                        this,
                        json,
                        listener,
                        order
                ));
    }

    @Override
    public void loadChapterInfo(int type, PluginRely.OnChapterLoadListener listener) {
        VoiceDataCache.loadChapterList(bookType, bookId, -1, 0, listener, type);
    }

    @Override
    public void refresh() {
        ClubFeeHelper.getInstance().reset();
    }

    @Override
    public boolean isCached(int type, int bookId) {
        return VoiceDataCache.isBookOnShelf(type, bookId);
    }

    @Override
    public void fetchAssetList(ActionCancelListener<List<Integer>> listener) {

        // Adds reqType and id after the common URL parameters, so type 2 and book 100 end with
        // &reqType=2&id=100.
        StringBuilder url = new StringBuilder(URL.appendURLParam(URL.getVoiceAssetUrl(bookType)))
                .append("&reqType=").append(bookType)
                .append("&id=").append(bookId);
        HttpChannel ch = new HttpChannel();
        ch.setListener(new HttpEventListener() {

            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int event, Object inParam) {

                // Only events 0 and 5 are handled: 0 reports failure, and 5 carries the response
                // body as a String; any other event sends nothing to the listener.
                switch (event) {
                    case 0: {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onActionFailed(null);
                            }
                        });
                        return;
                    }
                    case 5: {
                        try {
                            // A parse exception is caught below and also becomes a failure, so
                            // event 5 always yields exactly one callback.
                            AssetsAudio audio = ResponseParser.parseObject((String) inParam, AssetsAudio.class);

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A null parse result counts as failure; otherwise the parsed
                                    // asset id list is handed over as is.
                                    if (audio != null) {
                                        listener.onActionSuccess(audio.assetList);
                                    } else {
                                        listener.onActionFailed(null);
                                    }
                                }
                            });
                            return;
                        } catch (Exception e) {
                            LOG.e(e);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onActionFailed(null);
                                }
                            });
                            return;
                        }
                    }
                }
            }
        });

        ch.requestWithCache(url.toString(), HttpChannel.CacheMode.NET_ONLY.ordinal(), 1);
    }

    @Override
    public void cancelDownloads() {
        // Cancels the fee helper's tasks for this book and type; -1 and false are passed through
        // to the helper as they are.
        ClubFeeHelper.getInstance().cancelTasks(bookId, -1, bookType, false);
    }

}
