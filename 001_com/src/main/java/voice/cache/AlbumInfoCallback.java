/*
 * Handles the HTTP result of an album info request started by VoiceDataCache.loadAlbumInfo. For
 * event 5 it narrows the response to body.playInfo.commonInfo, adds the current time and the album
 * type, hands the string to VoiceDataCache.saveAlbumInfo, and posts an AlbumInfoNotifier to the
 * main handler. For event 0, or when that processing throws, it posts onError instead. Other event
 * codes are ignored.
 */
package voice.cache;

import android.accounts.NetworkErrorException;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

public class AlbumInfoCallback implements HttpEventListener {
    public final int albumType;
    public final String filePath;
    public final PluginRely.OnLoadBookInfoListener listener;
    /**
     * Not read here; it is carried so AlbumInfoNotifier can pass it to onFinish.
     */
    public final int albumId;

    @Override
    public void onHttpEvent(BaseHttpRequest request, int event, Object data) {
        switch (event) {
            case 0:
                IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // A getNetType result of -1 yields a NetworkErrorException and any
                            // other value a plain Exception, so the listener can tell the two
                            // cases apart.
                            if (PluginRely.getNetType() == -1) {
                                listener.onError(new NetworkErrorException("请检查网络连接是否正常"));
                                return;
                            }
                            listener.onError(new Exception("专辑信息请求错误"));
                        }
                    }
                });
                break;
            case 5:
                try {
                    String json = (String) data;
                    // If body or playInfo is absent, optJSONObject returns null and the chained
                    // call throws, which the catch below turns into onError.
                    json = new JSONObject(json).optJSONObject("body").optJSONObject("playInfo").optJSONObject("commonInfo")
                            .put("timeStamp", System.currentTimeMillis())
                            .toString();
                    JSONObject jsonObject = new JSONObject(json);
                    jsonObject.put("mAlbumType", this.albumType);
                    json = jsonObject.toString();
                    // The write is queued on the thread pool, so the file may not exist yet when
                    // the listener runs, and writeAlbumInfoFile may replace the timeStamp set
                    // above with the cached one.
                    VoiceDataCache.saveAlbumInfo(this.filePath, json);
                    IreaderApplication.getInstance().getMainHandler().post(new AlbumInfoNotifier(this, json));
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

    public AlbumInfoCallback(final int albumType, final String filePath, final PluginRely.OnLoadBookInfoListener listener, final int albumId) {
        this.albumType = albumType;
        this.filePath = filePath;
        this.listener = listener;
        this.albumId = albumId;
    }
}
