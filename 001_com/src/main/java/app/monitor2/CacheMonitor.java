/*
 * Keeps an encrypted file of URLs whose HTTP requests failed, and requests them again on the next
 * start. reportUrl fetches a URL through HttpChannel. A response code outside 200–399 posts the
 * URL to a main-looper Handler, which hands it to the FIFO thread pool to call addRecord.
 * addRecord reloads the file, appends the URL, keeps only the newest maxPendingSize entries and
 * rewrites the file as encrypted JSON. start runs once per instance: it takes the stored list,
 * deletes the file and submits one reportUrl task per URL, so URLs that fail again are written
 * back.
 */
package app.monitor2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.threadpool.ThreadPoolByFIFOQueue;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util5.AesCrypto;
import net.jalvovia.HttpEventListener;
import net.jalvovia.NetworkTrace;

public class CacheMonitor {

    public final String cacheFileName = "cache.monitor";
    /**
     * Both loadFromFile and saveToFile derive their AES key from this, so a file written with one
     * value cannot be read back with another.
     */
    public final String cryptKey = "mmmmmmmmmm";
    /**
     * Cap on stored URLs: 1000 loaded plus 1 new gives 1001, and subList(1, 1001) drops the oldest
     * entry.
     */
    public final int maxPendingSize = 1000;
    public boolean started = false;
    public List<String> loadedUrls;//上次应用启动从监控缓存文件中加载的url列表
    public List<String> pendingUrls;//本次应用启动后增加的数据,要写入监控文件的url列表


    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    public static volatile CacheMonitor instance;

    public Handler handler;

    public CacheMonitor() {
         handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg == null || msg.obj == null) {
                    return;
                }
                // Runs on the main thread, so the file work is moved to the thread pool; addRecord
                // is synchronized, so queued records are written one at a time.
                final String failedUrl = (String) msg.obj;
                ThreadPoolByFIFOQueue.submit(new Runnable() {
                    @Override
                    public void run() {
                        addRecord(failedUrl);
                    }
                });
            }
        };
    }

    public static CacheMonitor getInstance() {
        if (instance == null) {
            synchronized (CacheMonitor.class) {
                if (instance == null) instance = new CacheMonitor();
            }
        }
        return instance;
    }

    /**
     * Builds on what is in the file rather than on pendingUrls, so each failure is appended to
     * everything stored so far.
     */
    public synchronized void addRecord(String url) {
        loadFromFile();
        ArrayList<String> last = new ArrayList<>();
        if (loadedUrls != null) {
            last.addAll(loadedUrls);
        }
        last.add(url);
        if (last.size() > maxPendingSize) {
            pendingUrls = last.subList(last.size() - maxPendingSize, last.size());
        } else {
            pendingUrls = last;
        }
        saveToFile();
    }

    /**
     * Empties only the in-memory lists; the cache file is left as it is.
     */
    public synchronized void clear() {
        if (loadedUrls != null) {
            loadedUrls.clear();
        }
        if (pendingUrls != null) {
            pendingUrls.clear();
        }
    }

    /**
     * A missing file, empty content or a decryption or JSON failure returns early and leaves
     * loadedUrls as it was.
     */
    public final void loadFromFile() {
        String filePath = getCachePath();
        if (!FILE.isExist(filePath)) {
            return;
        }
        String content = FILE.read(filePath);
        if (TextUtils.isEmpty(content)) return;
        try {
            String originalText = AesCrypto.decryptString(content, AesCrypto.deriveKey(cryptKey));
            if (TextUtils.isEmpty(originalText)) return;
            loadedUrls = JSON.parseArray(originalText, String.class);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public synchronized void saveToFile() {
        // An empty list writes nothing, and clearing after a write means a repeated call does not
        // rewrite the same data.
        if (pendingUrls != null && pendingUrls.size() > 0) {
            try {
                String jsonText = JSON.toJSONString(pendingUrls);
                if (TextUtils.isEmpty(jsonText)) return;
                String content = AesCrypto.encryptString(jsonText, AesCrypto.deriveKey(cryptKey));
                if (TextUtils.isEmpty(content)) return;
                String filePath = getCachePath();
                FILE.writeFile(content.getBytes(), filePath);
                pendingUrls.clear();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

    }

    public void reportUrl(String url) {
        HttpChannel channel = new HttpChannel();
        channel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int type, Object arg) {
                if (type == 10){//此类事件不做处理
                    return;
                }
                int code = request == null ? 0 : request.responseCode;
                // A missing request counts as code 0, so it is treated as a failure and
                // recorded.
                if (code < 200 || code > 399) {//的非正常code
                    if (handler != null) {
                        // The URL travels in msg.obj, which handleMessage reads before queuing
                        // addRecord.
                        Message message = handler.obtainMessage();
                        message.obj = url;
                        handler.sendMessage(message);
                    }
                }
            }
        });
        channel.getString(url);
    }

    public synchronized void start() {
        // Later calls return at once, so stored URLs are retried only once per instance.
        if (started) return;
        started = true;
        clear();
        loadFromFile();
        List<String> storedUrls = loadedUrls;
        // Clearing loadedUrls and deleting the file before any retry means the file ends up
        // holding only URLs that fail again in this run, because addRecord reloads from a file
        // that no longer exists.
        loadedUrls = null;
        new File(getCachePath()).delete();
        if (storedUrls != null && storedUrls.size() > 0) {
            for(String url : storedUrls) {
                ThreadPoolByFIFOQueue.submit(new Runnable() {
                    @Override
                    public void run() {
                        reportUrl(url);
                    }
                });
            }
        }
    }

    public final String getCachePath() {
        return PATH.getWorkDir() + File.separator + cacheFileName;
    }
}
