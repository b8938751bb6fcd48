/*
 * Background job that turns a chapter JSON array into ChapterBean objects and stamps each with the
 * source's type and book id. Chapters the batch downloader already holds are marked finished. The
 * outcome is posted to the application handler as a finish or error runnable. After that, whether
 * or not parsing worked, the chapter list cache is reloaded with no listener.
 */
package app.audio;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.voice.down.DownloadStatus;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.net.HttpChannel;

import voice.cache.VoiceDataCache;

import java.util.List;

public class ChapterParseTask implements Runnable {

    public final AlbumAudioSource source;
    public final String json;
    public final PluginRely.OnChapterLoadListener listener;
    public final int order;

    public ChapterParseTask(AlbumAudioSource source, String json, PluginRely.OnChapterLoadListener listener, int order) {
        this.source = source;
        this.json = json;
        this.listener = listener;
        this.order = order;
    }

    @Override
    public void run() {
        // 解析
        List<ChapterBean> chapters = JSON.parseArray(json, ChapterBean.class);
        if (chapters != null) {

            for (ChapterBean chapter : chapters) {
                chapter.mType = source.bookType;
                chapter.mBookId = source.bookId;

                // Type and book id are stamped first because this lookup reads them from the bean
                // itself.
                if (BatchDownloaderManager.instance().isDownloaded(chapter.mBookId, chapter.mChapterId, chapter.mType)) {
                    chapter.mStatus = DownloadStatus.FINISH;
                }
            }

            // Posting moves the listener call off the pool thread; the list is handed over after
            // every bean has been updated.
            IreaderApplication.getInstance().getHandler().post(new ChapterFinishRunnable(this, chapters));

        } else {
            IreaderApplication.getInstance().getHandler().post(new ChapterErrorRunnable(this));
        }

        // 更新缓存
        VoiceDataCache.loadChapterList(source.bookType, source.bookId, order, 0, null, HttpChannel.CacheMode.CACHE_ELSE_NET.getRequstType());
    }
}
