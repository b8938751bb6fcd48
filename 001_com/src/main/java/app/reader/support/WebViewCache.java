/*
 * Mirrors CSS, JS and zip resources for a WebView into a local cache directory. requestConfig
 * fetches a JSON config, sending stored ETag and Last-Modified values and saving new ones; the
 * body goes to parseConfig, which fills domains, zipInfo and sources, and then
 * downloadMissingSources deletes unlisted files and downloads either the zip or each missing
 * source. downloadResource fetches into a .tmp file and walks the domain list on failure.
 * loadCachedResponse serves cached files under a name derived from the URL path.
 */
package app.reader.support;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import app.util5.ZipExtractor;
import net.jalvovia.HttpEventListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewCache {

    /**
     * One downloadable item: size is the exact byte length a finished download must have, and
     * fileName is its name inside the cache directory.
     */
    public class ResourceInfo {

        public String url;
        public int size;
        public String fileName;
        public String extra;
    }

    public static final String ETAG_KEY = "etag";
    public static final String LAST_MODIFIED_KEY = "last-modified";
    public static final String IF_NONE_MATCH = "If-None-Match";
    public static final String IF_MODIFIED_SINCE = "If-Modified-Since";
    public static final String TMP_SUFFIX = ".tmp";
    public List<String> domains;
    public ResourceInfo zipInfo;
    public List<ResourceInfo> sources;
    /**
     * Holds true for each source fileName named in the config; downloadMissingSources flips it to
     * false when that file is already on disk, so true means still missing.
     */
    public HashMap<String, Boolean> sourceChecked;

    public static final int MAX_DOMAINS = 3;
    public static final int MAX_SOURCES = 15;
    public static final String SEPARATOR = ";";

    public static final String CACHE_PREF_KEY = "webview_cache_http";

    public WebViewCache() {
        createCacheDir();
        initLists();
    }

    public static String getCacheFilePath(String fileName) {
        return PATH.getWebViewCacheDir() + fileName;
    }

    /**
     * Drops the leading slash of the URL path and flattens the rest, e.g. path "/a/b/c.css" gives
     * "a/b/c.css" and then "a_b_c.css"; empty or unparsable URLs yield "".
     */
    public static String toFileName(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                URL targetUrl = new URL(url);
                String filePath = targetUrl.getPath().substring(1);
                return filePath.replace("/", "_");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Serves only .css and .js URLs; returns null when the type differs, the flattened file is
     * absent or opening it fails.
     */
    public static WebResourceResponse loadCachedResponse(String url) {
        if ((url.endsWith(".css") || url.endsWith(".js"))) {
            String filePath = getCacheFilePath(toFileName(url));
            if (FILE.isExist(filePath)) {
                try {
                    String mimeType = url.endsWith(".css") ? "text/css" : "text/javascript";
                    InputStream bis = new FileInputStream(filePath);
                    return new WebResourceResponse(mimeType, "utf-8", bis);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static String loadCacheHeaders() {
        return SPHelperTemp.getInstance().getString(CACHE_PREF_KEY, "");
    }

    /**
     * Stored as "etag;lmd", which requestConfig splits on the same separator.
     */
    public static void saveCacheHeaders(String etag, String lmd) {
        String value = etag + SEPARATOR + lmd;
        if (!TextUtils.isEmpty(value)) {
            SPHelperTemp.getInstance().setString(CACHE_PREF_KEY, value);
        }
    }

    /**
     * Compares canonical paths with a trailing separator, so a name like "../x" that resolves
     * outside is rejected and a sibling directory sharing the prefix does not match; an
     * IOException counts as outside.
     */
    private static boolean isInCacheDir(String fileName) {
        try {
            String base = new File(PATH.getWebViewCacheDir()).getCanonicalPath();
            String target = new File(getCacheFilePath(fileName)).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public final boolean isFileValid(String filePath, int resLength) {
        return FILE.isExist(filePath) && FILE.getSize(filePath) == resLength;
    }

    public void createCacheDir() {
        FILE.createDir(PATH.getWebViewCacheDir());
    }

    public void initLists() {
        if (domains == null) {
            domains = new ArrayList<>();
        }
        if (sources == null) {
            sources = new ArrayList<>();
        }
        if (sourceChecked == null) {
            sourceChecked = new HashMap<>();
        }
    }

    /**
     * Clears all state first so an empty or broken config leaves no stale entries; expects
     * "domain" as a string array, "zip" as an object and "source" as an object array, each object
     * with url, size and fileName. An exception midway keeps what was parsed so far.
     */
    public final void parseConfig(String config) {
        domains.clear();
        sources.clear();
        sourceChecked.clear();
        zipInfo = null;
        if (TextUtils.isEmpty(config)) return;
        try {
            JSONObject jsonObject = new JSONObject(config);
            JSONArray domainJA = jsonObject.optJSONArray("domain");
            if (domainJA != null && domainJA.length() > 0) {
                int n = domainJA.length();
                for (int i = 0; i < n; i++) {
                    if (!TextUtils.isEmpty(domainJA.optString(i))) {
                        domains.add(domainJA.optString(i));
                    }
                    // Checked after each add, so at most three non-empty domains are kept and
                    // empty entries do not count.
                    if (domains.size() == MAX_DOMAINS) break;
                }
            }
            JSONObject zipJO = jsonObject.optJSONObject("zip");
            if (zipJO != null) {
                zipInfo = new ResourceInfo();
                zipInfo.url = zipJO.optString("url");
                zipInfo.size = zipJO.optInt("size");
                zipInfo.fileName = zipJO.optString("fileName");
            }
            JSONArray sourceJA = jsonObject.optJSONArray("source");
            if (sourceJA != null && sourceJA.length() > 0) {
                int n = sourceJA.length();
                for (int i = 0; i < n; i++) {
                    JSONObject src = sourceJA.optJSONObject(i);
                    if (src != null) {
                        ResourceInfo ri = new ResourceInfo();
                        ri.url = src.optString("url");
                        ri.size = src.optInt("size");
                        ri.fileName = src.optString("fileName");
                        sources.add(ri);
                        sourceChecked.put(ri.fileName, true);
                    }

                    // Runs for null entries too, yet stops only once fifteen sources have been
                    // added.
                    if (sources.size() == MAX_SOURCES) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * index picks the domain; every failure recurses with index + 1, and the chain stops once
     * index reaches domains.size(). The download URL is the domain string directly followed by
     * resource.url.
     */
    public final void downloadResource(final ResourceInfo resource, final int index) {
        if (index >= domains.size() || resource == null || resource.size <= 0 ||
                TextUtils.isEmpty(resource.url) || TextUtils.isEmpty(resource.fileName) ||
                !isInCacheDir(resource.fileName)) {
            return;
        }
        HttpChannel httpChannel = new HttpChannel();
        // The partial download never carries the final name that loadCachedResponse looks for.
        final String tmpPath = getCacheFilePath(resource.fileName) + TMP_SUFFIX;
        httpChannel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest channel, int event, Object data) {
                switch (event) {
                    case 7: // download finished
                        // The byte size must match exactly; otherwise the temp file is removed and
                        // the next domain is tried.
                        if (isFileValid(tmpPath, resource.size)) {
                            String filePath = getCacheFilePath(resource.fileName);
                            FILE.rename(tmpPath, filePath);
                            // A zip is extracted into the cache directory and the archive deleted
                            // only when unzip reports success.
                            if (resource.fileName.endsWith(".zip") &&
                                    new ZipExtractor().unzip(filePath, PATH.getWebViewCacheDir(), true)) {
                                FILE.delete(filePath);
                            }
                        } else {
                            FILE.delete(tmpPath);
                            downloadResource(resource, index + 1);
                        }
                        break;
                    case 0: // download failed, try the next domain
                        downloadResource(resource, index + 1);
                        break;
                }
            }
        });
        httpChannel.downloadFile(domains.get(index) + resource.url, tmpPath);
    }

    /**
     * Nothing downloads unless the config gave domains, sources and a zip entry.
     */
    public final void downloadMissingSources() {
        if (domains.size() <= 0 || sources.size() <= 0 || zipInfo == null) return;
        File cacheDir = new File(PATH.getWebViewCacheDir());
        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            return;
        }
        File[] files = cacheDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        // Files named as sources are marked present; every other file is deleted, including
        // leftover .tmp files and the zip archive itself.
        if (files != null) {
            for (int i = 0, n = files.length; i < n; i++) {
                String name = files[i].getName();
                if (sourceChecked.containsKey(name)) {
                    sourceChecked.put(name, false);
                } else {
                    files[i].delete();
                }
            }
        }
        // Sums the sizes of missing sources in config order; once the total reaches zipInfo.size
        // the single zip is fetched instead. With zip size 100 and missing sizes 40, 30, 50 the
        // sum goes 40, 70, 120, so the zip is chosen; with only 40 and 30 the total is 70 and both
        // are fetched separately.
        boolean hasZip = false;
        int sum = 0;
        List<ResourceInfo> missingSources = new ArrayList<>();
        for (int i = 0, n = sources.size(); i < n; i++) {
            ResourceInfo info = sources.get(i);
            if (sourceChecked.containsKey(info.fileName) && sourceChecked.get(info.fileName)) {
                sum += info.size;
                if (sum >= zipInfo.size) {
                    hasZip = true;
                    break;
                }
                missingSources.add(info);
            }
        }
        if (hasZip) {
            // Every download starts at the first domain.
            downloadResource(zipInfo, 0);
        } else {
            int n = missingSources.size();
            for (int i = 0; i < n; i++) {
                downloadResource(missingSources.get(i), 0);
            }
        }
    }

    public void requestConfig() {
        HttpChannel httpChannel = new HttpChannel();
        // An array lets the listener below read the cached values, since captured locals cannot be
        // reassigned.
        final String[] cachedHeaders = {"", ""};
        String headers = loadCacheHeaders();
        if (!TextUtils.isEmpty(headers)) {
            // Headers are sent only when the split yields two parts: "a;b" and ";b" do, but "a;"
            // yields one part because trailing empty strings are dropped.
            String[] hh = headers.split(SEPARATOR);
            if (hh != null && hh.length == 2) {
                cachedHeaders[0] = hh[0];
                cachedHeaders[1] = hh[1];
                httpChannel.addHeader(IF_NONE_MATCH, cachedHeaders[0]);
                httpChannel.addHeader(IF_MODIFIED_SINCE, cachedHeaders[1]);
            }
        }
        httpChannel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest channel, int event, Object data) {
                switch (event) {
                    case 5: // response body received
                        // Each config response replaces the parsed state and reruns the cleanup
                        // and downloads.
                        parseConfig((String) data);
                        downloadMissingSources();
                        break;
                    case 10: // response headers received
                        // Each header is compared with the cached value, and the pair is saved
                        // only when at least one changed; a header missing from the map keeps its
                        // cached value.
                        boolean update = false;
                        LinkedHashMap<String, String> map = (LinkedHashMap<String, String>) data;
                        String etag = cachedHeaders[0];
                        String lmd = cachedHeaders[1];
                        if (map != null && map.containsKey(ETAG_KEY) && !map.get(ETAG_KEY).equals(etag)) {
                            etag = map.get(ETAG_KEY);
                            update = true;
                        }
                        if (map != null && map.containsKey(LAST_MODIFIED_KEY) && !map.get(LAST_MODIFIED_KEY).equals(lmd)) {
                            lmd = map.get(LAST_MODIFIED_KEY);
                            update = true;
                        }
                        if (update) {
                            saveCacheHeaders(etag, lmd);
                        }
                        break;
                }
            }
        });
        // A GET for the config; results arrive through the listener as events 10 and 5.
        httpChannel.getString(com.torbedor.iReader.app.URL.URL_WEBVIEW_CACHE);
    }
}
