package presenter;

import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.RequestUtil;

import app.callback.ActionCallback;

import org.json.JSONObject;

/**
 * Asks the server how to download a purchased book (or one chapter of it) and runs the download
 * command it answers, as the shelf does for books not on the device.
 */
public class AssetDownloadPresenter {
    public ActionCallback callback;

    public AssetDownloadPresenter(ActionCallback callback) {
        this.callback = callback;
    }

    /** chapterId null or empty: the whole book. */
    public void requestDownloadInfo(String bookId, String chapterId) {
        String url = "https://api.shelf.example/account/download/info?book_id=" + bookId
                + (chapterId == null || chapterId.isEmpty() ? "" : "&chapter_id=" + chapterId);
        RequestUtil.onGetData(true, false, url, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isCache, int eventType, Object data) {
                if (eventType == 5) {
                    onResponse((String) data);
                } else if (eventType == 0 && callback != null) {
                    callback.onDownloadInfoFail();
                }
            }
        });
    }

    /** Code 0 with a body: the body is the download command. */
    public void onResponse(String data) {
        JSONObject body = null;
        try {
            JSONObject json = new JSONObject(data);
            if (json.optInt("code", -1) == 0) {
                body = json.optJSONObject("body");
            }
        } catch (Exception e) {
            body = null;
        }
        if (body != null) {
            PluginRely.invokeJavascriptActionDoCommend(body.toString());
        }
        if (callback != null) {
            if (body != null) {
                callback.onDownloadInfoSuccess();
            } else {
                callback.onDownloadInfoFail();
            }
        }
    }

    /** Later answers reach no callback. */
    public void release() {
        callback = null;
    }
}
