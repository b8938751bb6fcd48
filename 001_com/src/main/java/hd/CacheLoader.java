/*
 * Resolves a set of URLs to local cache files, each named by the MD5 of its URL under
 * PATH.getCacheDir(), downloading any file not already present. The listener gets the url-to-path
 * map once every URL has an entry. Cached URLs are added straight away; missing ones are fetched
 * with UrlRewritingHttpClient and added in its callback. All map updates happen under the class
 * lock.
 */
package hd;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;

import net.UrlRewritingHttpClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import zd.ConnInfo;

public class CacheLoader {

    public static void load(final Listener listener, HashSet<String> set) {
        // A null or empty set gives onResult(null), not an empty map.
        if(set == null || set.isEmpty()){
            if (listener != null) {
                listener.onResult(null);
            }
            return;
        }
        final Map<String, String> map = new HashMap<>();
        int len = set.size();
        for (final String url : set) {
            String cachePath = PATH.getCacheDir() + MD5.getMD5(url);
            if (FILE.isExist(cachePath)) {
                synchronized (CacheLoader.class) {
                    map.put(url, cachePath);
                    // onResult fires only when the map reaches len entries. When every file is
                    // already cached, it is called synchronously from this loop.
                    if (map.size() == len && listener != null) {
                        listener.onResult(map);
                    }
                }
                continue;
            }

            UrlRewritingHttpClient httpClient = new UrlRewritingHttpClient();
            httpClient.setListener((callback, result, obj) -> {

                synchronized (CacheLoader.class) {
                    try {
                        // The cast runs before put. If it throws, the listener gets null and this
                        // URL is not added to the map.
                        ConnInfo connInfo = (ConnInfo) obj;
                        map.put(url, cachePath);
                        if (map.size() == len  && listener != null) {
                            listener.onResult(map);
                        }
                    }catch (Exception e){
                        if(listener != null){
                            listener.onResult(null);
                        }
                    }
                }
            });
            // The request goes to URL.appendURLParam(url), while the cache path was computed from
            // the unmodified url.
            httpClient.download(URL.appendURLParam(url), cachePath);
        }
    }

    public interface Listener{
        void onResult(Map<String, String> map);
    }
}
