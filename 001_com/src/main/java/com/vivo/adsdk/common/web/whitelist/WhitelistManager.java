/*
 * Holds seven in-memory lists of domain patterns or package names in one shared instance and
 * answers URL checks against them. The lists start from built-in defaults. saveWhitelists replaces
 * them and persists each one as a comma-joined file through FileStorage, while loadFromFiles
 * parses those files back. refreshAsync runs RefreshTask, which picks between a network request
 * and a file reload using shouldRefresh, the enabled and loading flags and the cached sign kept
 * here.
 */
package com.vivo.adsdk.common.web.whitelist;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.adsdk.common.util.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WhitelistManager {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object.
     */
    private static volatile WhitelistManager instance;
    /**
     * RefreshCallback compares this with the value captured at submit time; only setCachedSign
     * changes it.
     */
    private String cachedSign = "";
    /**
     * FileStorage directory names, one per list; saveWhitelists and loadFromFiles use the same key
     * for the same list, so a save is what a later reload reads.
     */
    private String hotZoneKey = "hotZoneIWhiteList";
    private String blackListKey = "pageDeeplinkBlackListDir";
    private String packageWhiteListKey = "pageDeeplinkPackageWhiteListDir";
    private String deeplinkWhiteListKey = "pageDeeplinkWhiteListDir";
    private String downloadWhiteListKey = "pageDownloadWhiteListDir";
    private String insideDownloadWhiteListKey = "insideDownloadIWhiteList";
    private String wxShareWhiteListKey = "wxShareWhiteList";

    private String[] defaultDomains = {"*.vivo.com", "*.vivo.com.cn"};
    private String[] defaultPackages = {"com.android.dialer", "com.vivo.email", "com.bbk.calendar", "com.vivo.weather", "com.vivo.hybrid"
            , "com.android.camera", "com.vivo.quickpay", "com.android.mms", "com.tencent.mm", "com.sina.weibo", "com.eg.android.AlipayGphone"};

    /**
     * Cleared by loadFromFiles after a reload and by RefreshCallback on success; file reloads from
     * RefreshTask and RefreshCallback happen only while it is true. volatile because executor
     * threads read and write it.
     */
    private volatile boolean enabled = true; // 尚未加载本地白名单文件
    /**
     * Set only by RefreshCallback on success; while it is true RefreshTask sends no new request.
     */
    private volatile boolean loading = false; // 已从网络获取过白名单
    /**
     * 60 * 60 * 1000 = 3,600,000 ms.
     */
    private long cacheDuration = 60 * 60 * 1000L; // 白名单本地缓存有效时间 1小时
    /**
     * Written on the executor thread after all seven files are saved, so shouldRefresh keeps
     * returning true until that task has run.
     */
    private long lastUpdateTime = 0L; // 上次进行白名单更新时间

    /**  以下为默认域名列表，先加载 */
    private List<String> hotZoneList = new CopyOnWriteArrayList<>(Arrays.asList(defaultDomains)); // 热区名单
    private List<String> blackList = new CopyOnWriteArrayList<>(); // 页面deeplink黑名单
    private List<String> packageWhiteList = new CopyOnWriteArrayList<>(Arrays.asList(defaultPackages)); // 页面deeplink直接跳转包名清单
    private List<String> deeplinkWhiteList = new CopyOnWriteArrayList<>(Arrays.asList(defaultDomains)); // 页面deeplink直接跳转清单
    private List<String> downloadWhiteList = new CopyOnWriteArrayList<>(Arrays.asList(defaultDomains)); // 页面下载窗口
    private List<String> insideDownloadWhiteList = new CopyOnWriteArrayList<>(Arrays.asList(defaultDomains)); // 落地页内部直接下载
    private List<String> wxShareWhiteList = new CopyOnWriteArrayList<>(Arrays.asList(defaultDomains)); // 页面微信分享接口

    private WhitelistManager() {
    }

    /**
     * 获取单例
     */
    public static WhitelistManager getInstance() {
        // The outer check skips locking once the instance exists; the inner one stops two threads
        // that both saw null from creating two instances.
        if (instance == null) {
            synchronized (WhitelistManager.class) {
                if (instance == null) {
                    instance = new WhitelistManager();
                }
            }
        }
        return instance;
    }

    /**
     * 判断url是否在热区domain 列表
     */
    public boolean isHotZoneAllowed(String url) {
        // The first matching pattern returns true; an empty list always gives false.
        for (int i = 0; i < hotZoneList.size(); i++) {
            if (matchesDomain(hotZoneList.get(i), url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断url 是否在跳转页面白名单，可以按照host || 包名
     *
     * @param url         加载页面地址
     * @param packageName 包名
     */
    public int resolveDeeplinkType(String url, String packageName) {
        // Order matters: the black list is checked first, so a URL matching it returns 3 even if
        // its package is whitelisted. Packages are compared by exact equals, so a null packageName
        // never matches.
        for (int i = 0; i < blackList.size(); i++) {
            if (matchesDomain(blackList.get(i), url)) {
                return 3;
            }
        }

        for (int i = 0; i < packageWhiteList.size(); i++) {
            if (packageWhiteList.get(i).equals(packageName)) {
                return 6;
            }
        }

        for (int i = 0; i < deeplinkWhiteList.size(); i++) {
            if (matchesDomain(deeplinkWhiteList.get(i), url)) {
                return 6;
            }
        }

        // Reached only when no list matched.
        return 4;
    }

    /**
     * 下载前弹窗白名单
     */
    public boolean isDownloadAllowed(String url) {
        for (int i = 0; i < downloadWhiteList.size(); i++) {
            if (matchesDomain(downloadWhiteList.get(i), url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 落地页内部直接下载。
     */
    public boolean isInsideDownloadAllowed(String url) {
        for (int i = 0; i < insideDownloadWhiteList.size(); i++) {
            if (matchesDomain(insideDownloadWhiteList.get(i), url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否调用微信分享接口
     */
    public boolean isWxShareAllowed(String url) {
        for (int i = 0; i < wxShareWhiteList.size(); i++) {
            if (matchesDomain(wxShareWhiteList.get(i), url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * domain 匹配，支持通配符 "*"，与url的host部分比较
     *
     * @param urlRegx pattern
     * @param url     url
     * @return boolean
     */
    public static boolean matchesDomain(String urlRegx, String url) {
        if (TextUtils.isEmpty(urlRegx) || TextUtils.isEmpty(url)) {
            return false;
        }
        // 处理特殊字符'.'
        urlRegx = urlRegx.replaceAll("\\.", "\\\\.");
        // 处理特殊字符"*"
        urlRegx = urlRegx.replaceAll("\\*", "\\.*");

        // Backslashes are turned into slashes before parsing so that the host can be extracted; a
        // URL without a host, such as a relative path, gives false.
        String host = Uri.parse(url.replace('\\', '/')).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        Pattern pattern = Pattern.compile(urlRegx);
        Matcher matcher = pattern.matcher(host);
        // matches() requires the whole host: ".*\.example\.com" matches "a.example.com" but not
        // "example.com" or "a.example.com.other".
        return matcher.matches();
    }

    /**
     * 加载白名单文件
     */
    public void loadFromFiles(final Context context) {
        if (context == null) {
            return;
        }
        // Runs off the calling thread. Each list is cleared and refilled from the newest file in
        // its directory; an empty or missing file leaves that list empty, and the defaults are not
        // restored.
        ThreadUtils.submitOnExecutor(new Callable<Object>() {
            @Override
            public Object call() {
                // 热区地址
                String hotZoneString = FileStorage.forDirectory(hotZoneKey).readLatest(context);
                hotZoneList.clear();
                if (!TextUtils.isEmpty(hotZoneString)) {
                    hotZoneList.addAll(parseList(hotZoneString));
                }
                // 黑名单地址
                String blackString = FileStorage.forDirectory(blackListKey).readLatest(context);
                blackList.clear();
                if (!TextUtils.isEmpty(blackString)) {
                    blackList.addAll(parseList(blackString));
                }
                // 页面包名跳转白名单
                String packageWhiteString = FileStorage.forDirectory(packageWhiteListKey).readLatest(context);
                packageWhiteList.clear();
                if (!TextUtils.isEmpty(packageWhiteString)) {
                    packageWhiteList.addAll(parseList(packageWhiteString));
                }

                // 页面Deeplink跳转白名单
                String deeplinkWhiteString = FileStorage.forDirectory(deeplinkWhiteListKey).readLatest(context);
                deeplinkWhiteList.clear();
                if (!TextUtils.isEmpty(deeplinkWhiteString)) {
                    deeplinkWhiteList.addAll(parseList(deeplinkWhiteString));
                }

                // 下载前弹窗白名单
                String downLoadWhiteString = FileStorage.forDirectory(downloadWhiteListKey).readLatest(context);
                downloadWhiteList.clear();
                if (!TextUtils.isEmpty(downLoadWhiteString)) {
                    downloadWhiteList.addAll(parseList(downLoadWhiteString));
                }
                // 落地页内部直接下载
                String loadInsideDownLoadWhiteString = FileStorage.forDirectory(insideDownloadWhiteListKey).readLatest(context);
                insideDownloadWhiteList.clear();
                if (!TextUtils.isEmpty(loadInsideDownLoadWhiteString)) {
                    insideDownloadWhiteList.addAll(parseList(loadInsideDownLoadWhiteString));
                }

                // 微信分享白名单
                String wxShareWhiteString = FileStorage.forDirectory(wxShareWhiteListKey).readLatest(context);
                wxShareWhiteList.clear();
                if (!TextUtils.isEmpty(wxShareWhiteString)) {
                    wxShareWhiteList.addAll(parseList(wxShareWhiteString));
                }

                // Set only after all seven lists are refilled, so later RefreshTask runs and
                // failure callbacks skip further reloads.
                enabled = false; // 本地文件已加载
                return null;
            }
        });
    }

    /**
     * 判断是否需要刷新白名单
     */
    public boolean shouldRefresh() {
        // 第一次获取白名单
        if (lastUpdateTime == 0L) {
            // No save has completed yet.
            return true;
        }
        // Saved 3,599,999 ms ago gives false; saved 3,600,000 ms ago gives true.
        return (System.currentTimeMillis() - lastUpdateTime) >= cacheDuration;
    }


    /**
     * 保存白名单列表到文件
     */
    public void saveWhitelists(final Context context,
                               final List<String> hotZones,
                               final List<String> blacks,
                               final List<String> packages,
                               final List<String> deeplinks,
                               final List<String> downloads,
                               final List<String> insideDownloads,
                               final List<String> wxShares) {
        // The in-memory lists are replaced right away on the caller's thread, and the files are
        // written later on the executor. A null list clears its in-memory list and is saved as "".
        if (context == null) {
            return;
        }
        // 更新列表
        hotZoneList.clear();
        if (hotZones != null) {
            hotZoneList.addAll(hotZones);
        }
        blackList.clear();
        if (blacks != null) {
            blackList.addAll(blacks);
        }
        packageWhiteList.clear();
        if (packages != null) {
            packageWhiteList.addAll(packages);
        }
        deeplinkWhiteList.clear();
        if (deeplinks != null) {
            deeplinkWhiteList.addAll(deeplinks);
        }
        downloadWhiteList.clear();
        if (downloads != null) {
            downloadWhiteList.addAll(downloads);
        }
        insideDownloadWhiteList.clear();
        if (insideDownloads != null) {
            insideDownloadWhiteList.addAll(insideDownloads);
        }
        wxShareWhiteList.clear();
        if (wxShares != null) {
            wxShareWhiteList.addAll(wxShares);
        }

        // 保存文件
        ThreadUtils.submitOnExecutor(new Callable<Object>() {
            @Override
            public Object call() {
                FileStorage.forDirectory(hotZoneKey).saveWithTimestamp(context, joinWithComma(hotZones));
                FileStorage.forDirectory(blackListKey).saveWithTimestamp(context, joinWithComma(blacks));
                FileStorage.forDirectory(packageWhiteListKey).saveWithTimestamp(context, joinWithComma(packages));
                FileStorage.forDirectory(deeplinkWhiteListKey).saveWithTimestamp(context, joinWithComma(deeplinks));
                FileStorage.forDirectory(downloadWhiteListKey).saveWithTimestamp(context, joinWithComma(downloads));
                FileStorage.forDirectory(insideDownloadWhiteListKey).saveWithTimestamp(context, joinWithComma(insideDownloads));
                FileStorage.forDirectory(wxShareWhiteListKey).saveWithTimestamp(context, joinWithComma(wxShares));
                // RefreshTask reads this flag to allow file reloads; apply() commits the change
                // asynchronously.
                context.getSharedPreferences("whitelist_sp_id", Context.MODE_PRIVATE).edit().putBoolean("file_update", true).apply();
                // 保存最新时间
                lastUpdateTime = System.currentTimeMillis();
                return null;
            }
        });
    }

    private List<String> parseList(String str) {
        if (TextUtils.isEmpty(str)) {
            return new ArrayList<>();
        }
        // "x,y" gives [x, y]; String.split drops trailing empty strings, so "x," gives [x]. The
        // result is fixed-size and is used only as an addAll source.
        return Arrays.asList(str.split(","));
    }

    /**
     * 保存白名单签名
     */
    public void setCachedSign(String sign) {
        this.cachedSign = sign;
    }

    /**
     * 获取上次保存的签名
     */
    public String getCachedSign() {
        return cachedSign;
    }

    /**
     * ["x","y"] gives "x,y"; null or an empty list gives "". parseList reverses this as long as no
     * item contains a comma.
     */
    private static String joinWithComma(List<String> items) {
        if (items == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (String item : items) {
            if (first) {
                first = false;
            } else {
                builder.append(",");
            }
            builder.append(item);
        }
        return builder.toString();
    }

    /**
     * 更新文件
     */
    public void refreshAsync(Context context) {
        if (context == null) {
            return;
        }
        // Runs RefreshTask on a non-UI executor, so the refresh decision and any request start off
        // the caller's thread.
        ThreadUtils.commonNonUiExecute(new RefreshTask(this, context));
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Package-private so that RefreshCallback in this package can clear it.
     */
    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    boolean isLoading() {
        return loading;
    }

    void setLoading(boolean loading) {
        this.loading = loading;
    }
}
