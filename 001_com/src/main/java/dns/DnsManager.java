/*
 * Holds a list of mirror domains serving a cloud config and, once a config has been fetched,
 * rewrites request URLs between host names and IP addresses. start() runs StartCheckTask on a
 * ThreadedTask unless the current process's name differs from the package name; the task resets
 * the retry counter and calls requestConfig from a random domain, which moves to the next domain
 * on failure. A parsed response becomes mConfig plus a fresh mIPMap holding one random IP per
 * eligible domain. getBackupUrl and getDomainUrl read mConfig.chapterMap, while replaceHostWithIp,
 * getDomainByIp and isIpHost read mIPMap; each returns its input unchanged, or false, until a
 * config is present.
 */
package dns;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import app.cache.BookCache;
import app.core.ThreadedTask;
import app.net2.DnsConfigParser;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.jalvovia.DnsResolver;
import net.jalvovia.HttpEventListener;

public class DnsManager {
    public static final String TAG = "DnsManager";
    /**
     * Domain to one chosen IP; replaced as a whole after each successful parse rather than edited
     * in place.
     */
    public ConcurrentHashMap<String, String> mIPMap;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile DnsManager mInstance;
    public static final int MAX_RETRY_COUNT = 3;
    /**
     * Shared across the chained requestConfig calls of one check and reset by StartCheckTask.
     */
    public int mRetryCount = 0;
    public static final String HTTP_PREFIX = "http://";
    public ArrayList<String> mDomains = new ArrayList<>();
    public BookCache mConfig;
    public Handler mHandler =
            new Handler(Looper.getMainLooper());

    public static DnsManager getInstance() {
        if (mInstance == null) {
            synchronized (DnsManager.class) {
                if (mInstance == null) {
                    mInstance = new DnsManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * This order fixes which domain each requestConfig index, after its modulo wrap, selects; the
     * same list is passed to DnsResolver.setIpv4Hosts.
     */
    public DnsManager() {
        mDomains.add("domain01.mirror01.example");
        mDomains.add("domain02.mirror01.example");
        mDomains.add("domain01.mirror02.example");
        mDomains.add("domain01.mirror03.example");
        mDomains.add("domain03.mirror01.example");
        mDomains.add("domain02.mirror02.example");
        mDomains.add("domain02.mirror03.example");
        mDomains.add("domain03.mirror03.example");
        mDomains.add("domain03.mirror02.example");
        mDomains.add("domain04.mirror01.example");
        DnsResolver.setIpv4Hosts(mDomains);
    }

    public String getBackupUrl(String url, String do_main, int index) {
        // Only IP slots 0 to 2 are tried; a larger index returns the URL unchanged.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(do_main) && index <= 2) {
            if (null != mConfig && mConfig.chapterMap != null && mConfig.chapterMap.size() != 0) {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                int port = uri.getPort();
                // The port stays in the lookup key, so chapterMap host keys must include it
                // whenever the URL has one.
                if (port != -1) {
                    host = host + ":" + port;
                }
                String newUrl = null;
                if (!TextUtils.isEmpty(host) && mConfig.chapterMap.containsKey(do_main)) {
                    ConcurrentHashMap<String, CopyOnWriteArrayList<String>> bookMap = mConfig.chapterMap.get(do_main);
                    if (bookMap != null && bookMap.containsKey(host)) {
                        CopyOnWriteArrayList<String> list = bookMap.get(host);
                        if (list != null && list.size() >= index + 1) {
                            String ip = list.get(index);
                            if (!TextUtils.isEmpty(ip)) {
                                // String.replace swaps every occurrence of the host text in the
                                // URL, not only the authority.
                                newUrl = url.replace(host, ip);
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(newUrl)) {
                    url = newUrl;
                }
            }
        }
        return url;
    }

    public String replaceHostWithIp(String url) {
        if (!TextUtils.isEmpty(url) && null != mIPMap && mIPMap.size() != 0) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            String newUrl = null;
            // Looks up the bare host, so any port in the URL stays after the IP.
            if (!TextUtils.isEmpty(host) && mIPMap.containsKey(host)) {
                String ip = mIPMap.get(host);
                if (!TextUtils.isEmpty(ip)) {
                    newUrl = url.replace(host, ip);
                    LOG.e(newUrl);
                }
            }
            if (!TextUtils.isEmpty(newUrl)) {
                url = newUrl;
            }
        }
        return url;
    }

    public String getHost2(String url) {
        try {
            Uri uri = Uri.parse(url);
            int port = uri.getPort();
            // Host with its port appended when the URL gives one; null if parsing throws.
            if (port > 0) {
                return uri.getHost() + ":" + port;
            } else {
                return uri.getHost();
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        return null;
    }

    public String getDomainUrl(String url, String ip) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(ip)) {
            if (null != mConfig && mConfig.chapterMap != null && mConfig.chapterMap.size() != 0) {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                // Reverse of getBackupUrl: under the chapterMap entry for ip, finds the host key
                // whose IP list contains this URL's host and puts that key back in its place.
                if (mConfig.chapterMap.containsKey(ip)) {
                    ConcurrentHashMap<String, CopyOnWriteArrayList<String>> bookMap = mConfig.chapterMap.get(ip);
                    for (String key : ((AbstractMap<String, CopyOnWriteArrayList<String>>) bookMap).keySet()) {
                        CopyOnWriteArrayList<String> list = bookMap.get(key);
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                if (host.equals(list.get(i))) {
                                    return url.replace(host, key);
                                }
                            }
                        }
                    }
                }
            }
        }

        return url;
    }


    public String getDomainByIp(String ip) {
        if (!TextUtils.isEmpty(ip)) {
            // Reverse lookup in mIPMap: the first domain in iteration order whose IP matches, else
            // the input unchanged.
            if (null != mIPMap && mIPMap.containsValue(ip)) {
                for (String domain : ((AbstractMap<String, String>) mIPMap).keySet()) {
                    if (ip.equalsIgnoreCase(mIPMap.get(domain))) {
                        return domain;
                    }
                }
            }
        }
        return ip;
    }

    public final String getConfUrl(int position) {
        // Out-of-range positions give null; requestConfig avoids that by taking the index modulo
        // the list size.
        if (position >= mDomains.size()) {
            return null;
        }
        return "https" + "://" + mDomains.get(position) + "/cloudconf/confs";
    }


    public boolean isIpHost(String oriUrl) {
        // True only when the host is one of the IPs currently chosen in mIPMap.
        if (TextUtils.isEmpty(oriUrl) || mIPMap == null) {
            return false;
        }
        Uri uri = Uri.parse(oriUrl);
        String host = uri.getHost();
        return !TextUtils.isEmpty(host) && mIPMap.containsValue(host);
    }

    public final void requestConfig(final int i) {
        // A fresh random value per request makes every config URL distinct.
        String tag = UUID.randomUUID().toString();
        HttpChannel httpChannel = new HttpChannel();
        HttpEventListener httpRequest = new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int event, Object obj) {
                switch (event) {
                    // Event 0 moves to the next domain, at most MAX_RETRY_COUNT times per check:
                    // starting at index 8 the tries are 8, 9, 0 and 1, the wrap coming from the
                    // modulo below.
                    case 0:
                        // 换下一个域名重试
                        if (mRetryCount < MAX_RETRY_COUNT) {
                            mRetryCount++;
                            requestConfig(i + 1);
                        }
                        break;
                    case 5:
                        // Event 5 with a String body is parsed; a null parse leaves both mConfig
                        // and mIPMap as they were.
                        if (obj instanceof String) {
                            String content = (String) obj;
                            BookCache config = DnsConfigParser.parseConfig(content);
                            if (config != null) {
                                mConfig = config;
                                //根据config拿到ip
                                ConcurrentHashMap<String, String> ipMap = new ConcurrentHashMap<String, String>();
                                for (String domain : ((AbstractMap<String, BookCache.BookEntry>) mConfig.bookMap).keySet()) {
                                    BookCache.BookEntry entry = mConfig.bookMap.get(domain);
                                    // Only entries whose count is 0 get an IP, picked at random
                                    // from their list.
                                    if (entry != null && entry.count == 0) {
                                        CopyOnWriteArrayList<String> list = entry.chapters;
                                        if (list != null && list.size() > 0) {
                                            int num = randomIndex(list.size());
                                            String ip = entry.chapters.get(num);
                                            if (!TextUtils.isEmpty(ip)) {
                                                ipMap.put(domain, ip);
                                            }
                                        }
                                    }
                                }
                                // Assigned only after being filled, replacing the previous map as
                                // a whole.
                                mIPMap = ipMap;
                            }
                        }
                        break;
                }
            }
        };

        String url = getConfUrl(i % mDomains.size()) + "?random=" + tag + "&p2=" + Device.CHANNEL_ID + "&p3=" + Device.APP_UPDATE_VERSION;
        httpChannel.setListener(httpRequest);
        // The channel does not retry on its own; retries happen only through the domain rotation
        // above.
        httpChannel.setMaxRetries(0);
        httpChannel.getStringSync(url);
    }

    public void start() {
        try {
            ActivityManager activityManager = (ActivityManager)
                    IreaderApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            java.util.List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
            String mainProcessName = IreaderApplication.getInstance().getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : procList) {
                // Any process of this app whose name differs from the package name returns without
                // starting the check.
                if (info.pid == myPid && !info.processName.equals(mainProcessName)) {
                    LOG.d("not UI or nocket process... " + mainProcessName);
                    return;
                }
            }
        } catch (Throwable e) {
            // If the process lookup fails, the error is logged and the check starts anyway.
            LOG.e(" get process info::", e);
        }
        ThreadedTask threadedTask = new ThreadedTask(new StartCheckTask());
        threadedTask.start();

    }

    public class StartCheckTask implements Runnable {

        @Override
        public void run() {
            LOG.v("startCheck");
            mRetryCount = 0;
            // Each check begins at a random domain.
            requestConfig(randomIndex(mDomains.size()));
        }
    }


    public BookCache getConfig() {
        return mConfig;
    }

    public final int randomIndex(int count) {
        // Math.random is in [0, 1), so the result runs from 0 to count - 1; a count of 0 gives 0.
        return (int) (Math.random() * count);
    }

}
