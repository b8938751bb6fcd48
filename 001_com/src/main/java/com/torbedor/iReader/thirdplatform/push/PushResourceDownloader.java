package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import net.jalvovia.HttpEventListener;

public class PushResourceDownloader {
    /**
     * Resolves every url to a cache file named by its MD5. The callback fires once, when all urls
     * are answered, with null if any of them failed; an empty or null set calls back at once with null.
     */
    public static void downloadResources(Context context, final DownloadCallback callback, HashSet<String> paths) {
        if (paths == null || paths.isEmpty()) {
            if (callback != null) {
                callback.onDownloaded(null);
            }
            return;
        }

        final ArrayMap<String, String> resultMap = new ArrayMap<String, String>();
        // Completion is judged by reaching this count. A failed download adds its url with a null
        // path, so the callback still fires, and then with null.
        final int count = paths.size();
        Iterator<String> iter = paths.iterator();
        while (iter.hasNext()) {
            final String url = iter.next();
            final String targetPath = PATH.getCacheDir() + MD5.getMD5(url);
            if (FILE.isExist(targetPath)) {
                // Cached hits and download events can run on different threads, so the map update
                // and the check share one class-wide lock.
                synchronized (PushResourceDownloader.class) {
                    resultMap.put(url, targetPath);
                    if (resultMap.size() == count && callback != null) {
                        callback.onDownloaded(resultMap.containsValue(null) ? null : resultMap);
                    }
                }
                continue;
            }

            HttpChannel channel = new HttpChannel();
            channel.setListener(new HttpEventListener() {
                @Override
                public void onHttpEvent(BaseHttpRequest req, int event, Object data) {
                    switch (event) {
                        // Event 7 marks a finished download and event 0 a failed one. All other
                        // events are ignored.
                        case 0: // 下载失败
                        case 7: // 下载完成
                            synchronized (PushResourceDownloader.class) {
                                resultMap.put(url, event == 7 ? targetPath : null);
                                if (resultMap.size() == count && callback != null) {
                                    callback.onDownloaded(resultMap.containsValue(null) ? null : resultMap);
                                }
                            }
                            break;
                    }
                }
            });
            channel.downloadFile(URL.appendURLParam(url), targetPath);

        }
    }

    public interface DownloadCallback {
        void onDownloaded(Map<String, String> assetMap);
    }

}
