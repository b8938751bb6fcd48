/*
 * Reads a cached chapter list file on a worker thread and parses it with
 * VoiceDataCache.parseChapterList. It then stamps each chapter with the album id, the type and its
 * download file path, and posts a ChapterCacheNotifier to the main handler. An empty file, a parse
 * failure or a rejected list ends the run with no listener call at all, not even onError.
 */
package voice.cache;

import android.text.TextUtils;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.net.HttpChannel;

import java.util.List;

import app.audio.AlbumDownloadManager;

public class ChapterCacheLoader implements Runnable {
    public final String filePath;
    public final int cacheMode;
    public final int pageSize;
    public final int albumId;
    public final int albumType;
    public final PluginRely.OnChapterLoadListener listener;

    @Override
    public void run() {
        String json = FILE.read(ChapterCacheLoader.this.filePath);
        if (TextUtils.isEmpty(json))
            return;

        try {
            List chapters = VoiceDataCache.parseChapterList(json);
            // In NET_ONLY mode a list shorter than pageSize is dropped: pageSize 20 with 15 cached
            // chapters posts nothing. Other modes accept any size, including an empty list.
            if ((chapters != null) && (this.cacheMode != HttpChannel.CacheMode.NET_ONLY.getRequstType() || chapters.size() >= this.pageSize)) {
                int i = 0;
                while (i < chapters.size()) {
                    ChapterBean chapterBean = (ChapterBean) chapters.get(i);
                    if (chapterBean != null) {
                        chapterBean.mBookId = this.albumId;
                        chapterBean.mType = this.albumType;
                        // The path comes from this album type's path provider, keyed by the album
                        // id and the chapter id.
                        chapterBean.mFilePath = AlbumDownloadManager.getInstance().getPathProvider(this.albumType).getChapterFilePath(String.valueOf(this.albumId), chapterBean.mChapterId);
                    }
                    ++i;
                }
                IreaderApplication.getInstance().getMainHandler().post(new ChapterCacheNotifier(this, json, chapters));
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public ChapterCacheLoader(final String filePath, final int cacheMode, final int pageSize, final int albumId, final int albumType, final PluginRely.OnChapterLoadListener listener) {
        this.filePath = filePath;
        this.cacheMode = cacheMode;
        this.pageSize = pageSize;
        this.albumId = albumId;
        this.albumType = albumType;
        this.listener = listener;
    }
}
