/*
 * Keeps the current user's avatar frame state in one shared instance, both in memory and as JSON
 * in SPHelperTemp under AvatarFrameParser.cacheKey(). requestFrameInfo fetches the JSON over HTTP;
 * on success saveFrameInfo parses and caches it, and the listener is told. getFrameInfo re-reads
 * the cache on every call and keeps the in-memory value when the cache is empty. The lock guards
 * frameInfo across these calls.
 */
package app.avatarupload;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.util.concurrent.locks.ReentrantLock;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

public class AvatarFrameManager {
    public AvatarFrameInfo frameInfo;
    public static AvatarFrameManager instance;
    public ReentrantLock lock;
    public MineRely.IRequestListener listener;

    public AvatarFrameManager() {
        frameInfo = new AvatarFrameInfo();
        lock = new ReentrantLock();
    }

    public static AvatarFrameManager getInstance() {
        if (instance == null) {
            synchronized (AvatarFrameManager.class) {
                if (instance == null) {
                    instance = new AvatarFrameManager();
                }
            }
        }
        return instance;
    }

    public AvatarFrameInfo getFrameInfo() {
        AvatarFrameInfo info;
        try {
            lock.lock();
            String json = SPHelperTemp.getInstance().getString(AvatarFrameParser.cacheKey(), "");
            // With an empty cache the last in-memory value is returned unchanged; when the cached
            // JSON is unreadable, the parser gives null, which is stored and returned.
            if (!TextUtils.isEmpty(json)) {
                // 取缓存值
                frameInfo = AvatarFrameParser.parse(json);
            }
            info = frameInfo;
        } finally {
            lock.unlock();
        }
        return info;
    }

    public void requestFrameInfo() {
        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest req, int event, Object data) {
                switch (event) {
                // Only event 5 is acted on, and its data is cast to the response body string.
                case 5:
                    String json = (String) data;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String code = jsonObject.optString("code", "-1");
                        // A missing code reads as -1. When the code is 0 but data is absent,
                        // toString throws, the exception is logged and the listener is not called.
                        if ("0".equals(code)) {
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            saveFrameInfo(dataObject.toString());
                            if (listener != null) {
                                listener.onLoadComplete();
                            }
                        }
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                    break;
                default:
                    break;
                }
            }
        });
        httpChannel.getString(URL.appendURLParam(URL.URL_AVATAR_FRAME));
    }

    public void clearFrameInfo() {
        try {
            lock.lock();
            // Only the in-memory object is reset; the cached JSON stays, so the next getFrameInfo
            // parses it back.
            frameInfo.clear();
        } finally {
            lock.unlock();
        }
    }

    public void saveFrameInfo(String json) {
        try {
            lock.lock();
            this.frameInfo = AvatarFrameParser.parse(json);
            SPHelperTemp.getInstance().setString(AvatarFrameParser.cacheKey(), json);
        } finally {
            lock.unlock();
        }

    }

    public void setListener(MineRely.IRequestListener listener) {
        this.listener = listener;
    }
}
