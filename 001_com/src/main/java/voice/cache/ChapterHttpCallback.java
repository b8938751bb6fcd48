/*
 * Handles the HTTP result of a chapter list request made by VoiceDataCache.loadChapterList. For
 * event 5 it parses the chapter list, rejects a null or empty list, and fills in each chapter's
 * album id, type and file path. It then saves the raw response through
 * VoiceDataCache.saveChapterList and posts a ChapterHttpNotifier to the main handler. Event 0, and
 * any exception thrown along the way, reach the listener as onError on the main thread; other
 * events are ignored.
 */
package voice.cache;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.net.BaseHttpRequest;

import java.util.List;

import net.jalvovia.HttpEventListener;

import app.audio.AlbumDownloadManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ChapterHttpCallback implements HttpEventListener {
    public final int albumId;
    public final int albumType;
    public final String filePath;
    public final PluginRely.OnChapterLoadListener listener;

    @Override
    public void onHttpEvent(BaseHttpRequest request, int event, Object data) {
        switch (event) {
            case 0:
                IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (ChapterHttpCallback.this.listener != null) {
                            // A getNetType result of -1 gives a NetworkErrorException; any other
                            // value gives a generic Exception.
                            if (PluginRely.getNetType() == -1) {
                                listener.onError(new NetworkErrorException("请检查网络连接是否正常"));
                                return;
                            }

                            listener.onError(new Exception("章节请求错误"));
                        }
                    }
                });
                break;
            case 5:
                try {
                    // A data value that is not a String throws ClassCastException here and ends in
                    // onError.
                    final String json = (String) data;
                    List<ChapterBean> chapters = VoiceDataCache.parseChapterList(json);
                    // Unlike ChapterCacheLoader, an empty list counts as failure. The response's
                    // msg field becomes the exception message when present, otherwise a fixed text
                    // is used, and the catch below handles both. If the JSON itself is invalid,
                    // the JSONObject constructor throws first.
                    if ((chapters == null) || (chapters.size() == 0)) {
                        String msg = new JSONObject(json).optString("msg");
                        if (TextUtils.isEmpty(msg)) {
                            throw new JSONException("章节个数为0");
                        }
                        throw new JSONException(msg);
                    }

                    for (int i = 0; i < chapters.size(); i++) {
                        ChapterBean chapterBean = chapters.get(i);
                        if (chapterBean != null) {
                            chapterBean.mBookId = this.albumId;
                            chapterBean.mType = this.albumType;
                            chapterBean.mFilePath = AlbumDownloadManager.getInstance().getPathProvider(this.albumType).getChapterFilePath(String.valueOf(this.albumId), chapterBean.mChapterId);
                        }
                    }
                    // The unmodified response is saved, not the enriched chapters, and the write
                    // runs later on the thread pool.
                    VoiceDataCache.saveChapterList(this.filePath, json);
                    IreaderApplication.getInstance().getMainHandler().post(new ChapterHttpNotifier(this, json, chapters));
                } catch (final Exception e) {
                    LOG.e(e);
                    final Exception e2 = e;
                    IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onError(e2);
                        }
                    });
                }
                break;
        }
    }

    public ChapterHttpCallback(final int albumId, final int albumType, final String filePath, final PluginRely.OnChapterLoadListener listener) {
        this.albumId = albumId;
        this.albumType = albumType;
        this.filePath = filePath;
        this.listener = listener;
    }
}
