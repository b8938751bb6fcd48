/*
 * Fetches, for one book, the ids of chapters that have assets, from the cartoon asset endpoint.
 * The request goes out only after setRange has stored two nonzero bounds. The network callback
 * parses the body with parseChapterIds and posts the result or a failure to the listener through
 * mainHandler. Path and file management are delegated to the AlbumDownloadManager singleton by
 * bookType. isCached always answers false, and the remaining overrides do nothing.
 */
package app.cartoon;

import androidx.annotation.NonNull;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.logic.AlbumCache;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import app.audio.AlbumDownloadManager;
import app.audio.AlbumPathProvider;
import app.audio.AudioSourceBase;
import app.callback.ActionCancelListener;
import app.fee.DownloadTaskState;
import app.util2.StringUtil;
import net.jalvovia.HttpEventListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterAssetLoader extends AudioSourceBase {
    public static final String TAG = "k";
    /**
     * The constructor's bookId as a decimal string, sent as the bookIds query parameter.
     */
    public String bookIds;

    /**
     * Zero means unset; fetchAssetList only sends a request when both startId and endId are
     * nonzero.
     */
    public int startId;
    public int endId;

    public ChapterAssetLoader(int bookType, int bookId) {
        super(bookType, bookId);
        this.bookIds = String.valueOf(bookId);
    }

    @NonNull
    @Override
    public AlbumPathProvider getPathProvider() {
        // Looked up on the shared manager with the inherited bookType, so every loader of one type
        // shares the provider.
        return AlbumDownloadManager.getInstance().getPathProvider(bookType);
    }

    @NonNull
    @Override
    public AlbumCache getDownloadLogic() {
        return AlbumDownloadManager.getInstance().getFileManager(bookType);
    }

    @Override
    public void reportPlayStat(int albumId, String albumName, int bookType, String playerImage) {

    }

    @Override
    public void fetchAssetList(final ActionCancelListener<List<Integer>> listener) {
        // If either bound is still 0, the method returns without sending a request, and the
        // listener gets no callback at all.
        if (startId != 0 && endId != 0) {
            // For example, bookId 12 with setRange(3, 9) gives "bookIds=12&sid=3&eid=9" after
            // URL_CARTOON_ASSET, and the result is then passed through URL.appendURLParam.
            final String url = URL.appendURLParam(URL.URL_CARTOON_ASSET + "bookIds=" + bookIds + "&sid=" + startId + "&eid=" + endId);

            final HttpChannel httpChannel = new HttpChannel();
            httpChannel.setListener(new HttpEventListener() {
                @Override
                public void onHttpEvent(BaseHttpRequest baseHttpRequest, int event, Object obj) {
                    // event 0 reports a failed request, event 5 carries the response body
                    switch (event) {
                        case 0:
                            // Every listener callback is posted through mainHandler, so the listener
                            // runs on the handler's thread rather than the network thread.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onActionFailed(null);
                                }
                            });
                            break;
                        case 5:
                            try {
                                // If obj is not a String, the cast throws, and the catch below
                                // reports a failure.
                                String response = (String) obj;
                                // A null result means the body held no usable ids, and the posted
                                // runnable turns it into onActionFailed.
                                final List list = parseChapterIds(response);
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (list != null) {
                                            listener.onActionSuccess(list);
                                        } else {
                                            listener.onActionFailed(null);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                LOG.e(e);
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onActionFailed(null);
                                    }
                                });
                            }
                            break;
                    }
                }
            });
            // The mode argument is the ordinal of CacheMode.NET_ONLY, not the enum itself.
            httpChannel.requestWithCache(url, HttpChannel.CacheMode.NET_ONLY.ordinal(), 1);
        }
    }

    @Override
    public boolean isCached(int bookId, int chapId) {
        // Always false, whatever the ids are.
        return false;
    }

    /**
     * Expects
     * {"res":{"bookAssetList":[{"asset":bool,"chapterAssetList":[{"cId":int,"asset":bool},…]}]}}
     * and reads only the first book entry. It returns null for empty input, a missing "res", an
     * empty book list, a missing or empty chapter list, or a JSONException.
     */
    public final List<Integer> parseChapterIds(String result) {
        if (StringUtil.isEmpty(result)) {
            return null;
        }
        try {
            JSONObject resJson = new JSONObject(result).optJSONObject("res");
            if (resJson == null) {
                return null;
            }
            JSONArray bookAssetList = resJson.optJSONArray("bookAssetList");
            if (bookAssetList == null || bookAssetList.length() == 0) {
                return null;
            }
            // A non-object element makes this cast throw ClassCastException, which is not caught
            // here; fetchAssetList's catch turns it into a failure.
            JSONObject bookJson = (JSONObject) bookAssetList.get(0);
            if (bookJson == null) {
                return null;
            }
            boolean bookAsset = bookJson.optBoolean("asset");
            JSONArray chapterAssets = bookJson.optJSONArray("chapterAssetList");
            if (chapterAssets != null && chapterAssets.length() != 0) {
                List<Integer> chapters = new ArrayList<>();
                for (int i = 0; i < chapterAssets.length(); i++) {
                    JSONObject chapterJson = (JSONObject) chapterAssets.get(i);
                    if (chapterJson == null)
                        continue;
                    // When the book-level "asset" is true, every chapter's cId is kept. Otherwise
                    // only chapters flagged "asset" true are kept. For example, book asset false
                    // with chapters {cId:1,asset:true} and {cId:2,asset:false} yields [1]. A
                    // missing cId is added as 0 by optInt.
                    if (bookAsset) {
                        int chapId = chapterJson.optInt("cId");
                        chapters.add(chapId);
                    } else {
                        boolean downloadable = chapterJson.optBoolean("asset");
                        int chapId = chapterJson.optInt("cId");
                        if (downloadable) {
                            chapters.add(chapId);
                        }
                    }
                }
                // Can be an empty list when no chapter qualifies, and fetchAssetList reports that
                // as success.
                return chapters;
            }
            return null;
        } catch (JSONException e) {
            LOG.e(e);
        }
        return null;
    }

    /**
     * Must be called with nonzero values before fetchAssetList, or no request is sent.
     */
    public void setRange(int startId, int endId) {
        this.startId = startId;
        this.endId = endId;
    }

    /**
     * Does nothing; the listener is never called.
     */
    @Override
    public void loadBookInfo(int bookId, PluginRely.OnLoadBookInfoListener listener) {

    }

    @Override
    public void parseChapters(int bookId, int chapterId, String chapString, PluginRely.OnChapterLoadListener listener) {

    }

    @Override
    public void downloadChapter(boolean silent, int id, String reason, int price, final ActionCancelListener<DownloadTaskState> listener) {

    }

    @Override
    public void downloadChapters(boolean silent, ArrayList<Integer> result, String reason, int price, ActionCancelListener<DownloadTaskState> listener) {

    }

    @Override
    public void loadChapterInfo(int bookId, PluginRely.OnChapterLoadListener listener) {

    }
}
