package cache;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.net.BaseHttpRequest;

import net.UrlRewritingHttpClient;
import net.jalvovia.HttpEventListener;

/**
 * Loads the text behind a URL. The copy is kept in cacheDir under the MD5 of the URL; readCache
 * answers from that copy when it exists, saveCache writes each fresh answer there.
 */
public class CacheLoader {

    private static CacheLoader instance;

    public static synchronized CacheLoader getInstance() {
        if (instance == null) {
            instance = new CacheLoader();
        }
        return instance;
    }

    public void load(final String url, String cacheDir, boolean readCache, final boolean saveCache, final CacheDataType type,
                     final LoadCallback callback) {
        final String path = cacheDir + MD5.getMD5(url);
        if (readCache && FILE.isExist(path)) {
            String text = FILE.read(path);
            if (text != null) {
                callback.onLoadComplete(url, path, type, text, LoadCallback.Result.CACHE);
                return;
            }
        }
        UrlRewritingHttpClient client = new UrlRewritingHttpClient(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int event, Object data) {
                if (event == 5 && data instanceof String) {
                    if (saveCache) {
                        FILE.writeStringToFile((String) data, path);
                    }
                    callback.onLoadComplete(url, path, type, data, LoadCallback.Result.NET);
                } else if (event == 0) {
                    callback.onLoadComplete(url, path, CacheDataType.None, null, LoadCallback.Result.FAILED);
                }
            }
        });
        client.get(url);
    }
}
