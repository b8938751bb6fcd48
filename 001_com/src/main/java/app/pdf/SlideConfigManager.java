/*
 * Loads and holds the side-bar configuration as a singleton. The constructor parses cached config
 * text and falls back to the bundled slide_config.xml asset if that fails; when the cache does
 * parse, it copies newer plugin url, version and name from the asset into the cached first row. It
 * then loads BookStateManager and PredRecordCache data. Later, parseSlideConfig replaces slides
 * and bannerUrl with newly received data, tells the SlideListener, and may start a silent TTS
 * plugin download. findPluginRow and checkPdfPlugin read the slides to set a PDF-update preference
 * flag, checkRankingTime and requestRanking fetch and store a per-account ranking at most about
 * once a day, and refreshAccountState logs out when the user-info request returns errno 6.
 */
package app.pdf;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Slide.SlideParser;
import com.torbedor.iReader.Slide.SlideRow;
import app.slide.PluginInfo;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import alarm2.FileCache;
import account.UserInfoCallback;
import account.UserInfoLoader;
import app.bookstate.BookStateManager;
import app.plugin.PluginBase;
import app.plugin.PluginInstaller;
import app.tts.TtsDownloadManager;
import app.util2.StringUtil;
import net.jalvovia.HttpEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SlideConfigManager {
    public static final String SLIDE_CONFIG_FILE = "slide_config.xml";
    public AtomicBoolean firstRun = new AtomicBoolean(true);
    /**
     * 缓存的侧边栏数据
     */
    public ArrayList<SlideGroup> slides;
    /**
     * 侧边栏-顶部预览banner
     */
    public String bannerUrl;

    public static final String PDF_UPDATE_KEY = "pdf_update";
    public static final String EXPERIENCE_RANKING_KEY = "experience_ranking";

    /**
     * Volatile so the double-checked locking in getInstance publishes the instance only after
     * loadConfig has finished in the constructor.
     */
    public static volatile SlideConfigManager instance;
    public SlideListener listener;
    public boolean pdfUpdating = false;

    /**
     * Does file and asset I/O, so the first getInstance call pays that cost on whichever thread
     * makes it.
     */
    public SlideConfigManager() {
        loadConfig();
    }

    /**
     * Like PredRecordCache, the null check is repeated inside the lock, so only one instance is
     * built and config is loaded once in its constructor.
     */
    public static SlideConfigManager getInstance() {
        if (instance == null) {
            synchronized (SlideConfigManager.class) {
                if (instance == null) {
                    instance = new SlideConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Off the main thread this returns null, not the list, so callers on worker threads must
     * handle null even when slides exist.
     */
    public synchronized ArrayList<SlideGroup> getSlides() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return slides;
        } else {
            return null;
        }
    }

    /**
     * Off the main thread the call does nothing and the old slides stay.
     */
    public synchronized void setSlides(ArrayList<SlideGroup> slides) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            this.slides = slides;
        }
    }

    public synchronized void setListener(SlideListener listener) {
        this.listener = listener;
    }


    /**
     * 启动时检测侧边栏信息
     */
    public final void loadConfig() {
        InputStream inputStream = null;
        try {
            // When the cached text is empty or "ok", no stream is made and the parser is given
            // null. If it then reports failure, the else branch below parses the bundled asset
            // instead.
            String data = FileCache.getInstance().readData(String.valueOf(8));
            if (!StringUtil.isNullOrEmpty(data) && !data.equalsIgnoreCase("ok")) {
                inputStream = new ByteArrayInputStream(data.getBytes("UTF-8"));
            }
            SlideParser parser = new SlideParser();
            boolean result = parser.onParser(inputStream, false, null);
            if (result) {
                bannerUrl = parser.getBannerURL();
                slides = parser.getArrayList();
                bannerUrl = parser.getBannerURL();

                // The same parser is reused on the asset only to get plugin versions to merge;
                // slides and bannerUrl keep the values from the cached data.
                InputStream assetsIn = APP.getAppContext().getAssets().open(SLIDE_CONFIG_FILE);
                try {
                    result = parser.onParser(assetsIn, true, null);
                } finally {
                    FILE.close(assetsIn);
                }
                if (result) {
                    ArrayList<SlideGroup> assetsGroup = parser.getArrayList();
                    // The merge looks only at the first row of the first group on each side, and
                    // only when both rows hold the same number of plugin entries.
                    if (!Util.isEmpty(assetsGroup) && !Util.isEmpty(slides) && !Util.isEmpty(slides.get(0).rows) && !Util.isEmpty(assetsGroup.get(0).rows)) {
                        ArrayList<PluginInfo> cacheChildrenList = slides.get(0).rows.get(0).mArrayList;
                        ArrayList<PluginInfo> assetsChildrenList = assetsGroup.get(0).rows.get(0).mArrayList;
                        if (!Util.isEmpty(cacheChildrenList) && !Util.isEmpty(assetsChildrenList) && cacheChildrenList.size() == assetsChildrenList.size()) {
                            for (PluginInfo cacheChildren : cacheChildrenList) {
                                for (int i = 0; i < assetsChildrenList.size(); i++) {
                                    PluginInfo assetsChildren = assetsChildrenList.get(i);
                                    // Entries are matched by name, and the asset wins only with a
                                    // larger version, e.g. cached "1.2" and asset "1.5" take the
                                    // asset's url, version and showName. A version that is not a
                                    // number throws and ends loadConfig's parsing in the catch
                                    // below.
                                    if (!StringUtil.isEmpty(cacheChildren.name) && !StringUtil.isEmpty(assetsChildren.name) && cacheChildren.name.equals(assetsChildren.name) && Float.parseFloat(assetsChildren.version) > Float.parseFloat(cacheChildren.version)) {
                                        cacheChildren.url = assetsChildren.url;
                                        cacheChildren.version = assetsChildren.version;
                                        cacheChildren.showName = assetsChildren.showName;
                                    }
                                }

                            }
                        }

                    }

                }
            } else {
                // Reached when the cached text did not parse, so the side bar comes wholly from
                // the bundled asset.
                inputStream = APP.getAppContext().getAssets().open(SLIDE_CONFIG_FILE);
                result = parser.onParser(inputStream, true, null);
                if (result) {
                    bannerUrl = parser.getBannerURL();
                    slides = parser.getArrayList();
                    bannerUrl = parser.getBannerURL();
                }
            }

        } catch (Exception ex) {
            LOG.e(ex);
            if (inputStream == null) {
                try {
                    inputStream = APP.getAppContext().getAssets().open(SLIDE_CONFIG_FILE);
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            FILE.close(inputStream);
        }

        // These two loads run even when an earlier step threw.
        try {
            BookStateManager.getInstance().loadFromCache();

            PredRecordCache.getInstance().load();
        } catch (Exception ex) {
            LOG.e(ex);
        }

    }

    /**
     * 接收侧边栏信息
     */
    public void onConfigReceived(String data) {
        LOG.D("newtts_log", "获取到新版8号任务配置，请求ab匹配");
        if (!TextUtils.isEmpty(data)) {
            parseSlideConfig(data, null);
        }
    }

    /**
     * Also runs the TTS plugin upgrade check, even when data is empty or "ok" and no slides
     * change. Any exception is logged and otherwise ignored.
     */
    public final synchronized void parseSlideConfig(String data, String tag) {
        ByteArrayInputStream inputStream = null;
        try {
            // Holds the manager's lock for the whole parse and while the listener runs, so
            // getSlides and setSlides on other threads wait until it finishes.
            if (!StringUtil.isNullOrEmpty(data) && !data.equalsIgnoreCase("ok")) {
                inputStream = new ByteArrayInputStream(data.getBytes("UTF-8"));
                SlideParser parser = new SlideParser();
                boolean result = parser.onParser(inputStream, false, tag);
                if (result) {
                    bannerUrl = parser.getBannerURL();
                    slides = parser.getArrayList();
                    if (listener != null) {
                        ArrayList<SlideGroup> arrayList = parser.getArrayList();
                        listener.onSlidesLoaded(arrayList);
                    }
                }
            }

            PluginBase plug = new PluginInstaller("plugin_tts");
            if (plug.isInstall(0.0d, false)) {
                LOG.D("newtts_log", "tts插件已经安装，安装版本是:v" + plug.getCurrVersion());
                float ttsVersion = SPHelperTemp.getInstance().getFloat("tts_plug_version", 0.0f);
                double dfttsver = PluginUtil.getPluginNewestVersion("plugin_tts");
                // A download starts only when the stored tts_plug_version is below the newest
                // known version and the plugin also reports an update. E.g. stored 1.0 and newest
                // 1.2 start a download if hasUpdate(1.2) is true.
                if (ttsVersion < dfttsver && plug.hasUpdate(dfttsver)) {
                    LOG.D("newtts_log", "静默升级tts新版插件，安装插件为：" + (tag == null ? "老版百度" : tag));
                    LOG.D("newtts_log", "新安装插件版本号：v" + dfttsver);
                    TtsDownloadManager.getInstance().startDownload();
                }
            }
        } catch (Exception ex) {
            LOG.e(ex);
        } finally {
            FILE.close(inputStream);
        }
    }

    /**
     * Finds "pluginwebdiff_pdf" in the first plugin row and turns the flag on only when its
     * version is greater than the stored pdf_new_plug_version. A missing key counts as 0, so any
     * positive version turns it on. If the entry is absent the flag is left as it was, and any
     * Throwable, including a bad version string, is logged.
     */
    public void checkPdfPlugin() {
        try {
            SlideRow slideRow;

            ArrayList<PluginInfo> childrenList;
            SlideConfigManager scManager = SlideConfigManager.getInstance();
            slideRow = scManager.findPluginRow();
            if (slideRow == null || slideRow.mArrayList == null) {
                return;
            }

            childrenList = slideRow.mArrayList;
            for (PluginInfo child : childrenList) {
                if ("pluginwebdiff_pdf".equalsIgnoreCase(child.name)) {
                    float localVersion = SPHelperTemp.getInstance().getFloat("pdf_new_plug_version", 0f);
                    float remoteVersion = Float.parseFloat(child.version);
                    if (remoteVersion > localVersion) {
                        scManager.setPdfUpdateEnabled(true);
                    } else {
                        scManager.setPdfUpdateEnabled(false);
                    }
                    break;
                }
            }
        } catch (Throwable t) {
            LOG.e(t);
        }
    }

    /**
     * Walks the groups in order and returns the first row whose isPlugin is true, or null when
     * slides is null or holds none. It reads the field directly, so unlike getSlides it works off
     * the main thread.
     */
    public SlideRow findPluginRow() {
        SlideGroup slideGroup;
        SlideRow slideRow;

        int groupsize = slides == null ? 0 : slides.size();
        for (int i = 0; i < groupsize; i++) {
            slideGroup = slides.get(i);
            int size = slideGroup == null ? 0 : slideGroup.rows.size();
            for (int j = 0; j < size; j++) {
                slideRow = slideGroup.rows.get(j);
                if (!slideRow.isPlugin())
                    continue;
                return slideRow;
            }
        }
        return null;
    }

    public void setPdfUpdateEnabled(boolean enabled) {
        SPHelper sp = SPHelper.getInstance();
        sp.setBoolean(PDF_UPDATE_KEY, enabled);
    }

    public boolean isPdfUpdateEnabled() {
        return SPHelper.getInstance().getBoolean(PDF_UPDATE_KEY, false);
    }

    /**
     * Only requests user info for a logged-in account with a session. A failed result logs the
     * account out only for errno 6; other codes, or no errno at all (read as -1), change nothing.
     */
    public void refreshAccountState() {
        if (!Account.getInstance().isLoggedIn() || !Account.getInstance().hasSession())
            return;
        UserInfoLoader uil = new UserInfoLoader();
        uil.setCallback(new UserInfoCallback() {
            @Override
            public void onResult(boolean success, Bundle data) {
                try {
                    if (success)
                        return;
                    int errno = data.getInt("errno", -1);
                    if (errno == 6) {
                        Account.getInstance().logout();
                    } else {
                        return;
                    }
                } catch (Exception ex) {
                    LOG.e(ex);
                }

            }

            @Override
            public void onStart() {
            }
        });
        uil.requestUserInfo();
    }

    public void checkRanking(String json) {
        if (StringUtil.isNullOrEmpty(json)) return;
        checkRankingTime(json);

    }

    /**
     * The stored value has the form "<ranking>.<date>", as written by requestRanking. With nothing
     * stored it requests at once. A stored date from another day also triggers a request. On the
     * same day it requests only after the configured hour, e.g. time "20" requests at hour 21 but
     * not at hour 20. A stored value without a dot requests nothing.
     */
    public final void checkRankingTime(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            String dataTime = jo.optString("time", "0");
            String url = jo.optString("url", "");
            String accountName = Account.getInstance().getUserName();
            // 未包含日期，表明首次展示，需要请求网络
            String oldDurStr = SPHelper.getInstance().getString(EXPERIENCE_RANKING_KEY + "_" + accountName, "");
            if (StringUtil.isNullOrEmpty(oldDurStr)) {//第一次上报数据
                requestRanking(url);
                return;
            }

            String lastSaveDate;
            // 之前保存的数据包含日期
            if (oldDurStr.contains(".")) {
                // The dot is escaped because split takes a regex, and ranking is a whole number,
                // so index 1 is always the date part.
                String[] ranks = oldDurStr.split("\\.");
                lastSaveDate = ranks[1];
                int dateResult = DATE.compareYMD(DATE.getDateYMD(), lastSaveDate);
                if (dateResult == 0) {// 同一天内
                    int nowHour = Integer.decode(DATE.getDateH());
                    int configHour = Integer.decode(dataTime);
                    if (nowHour > configHour) {// 大于则请求
                        requestRanking(url);
                    }
                } else {// 非同一天
                    requestRanking(url);
                }
            }
        } catch (Exception ex) {
            LOG.e(ex);
        }
    }

    /**
     * An empty url makes no request. On a response body, the ranking (0 when "rankingTW" is
     * missing) is stored with today's date, which lets checkRankingTime skip further requests
     * until the configured hour or the next day.
     */
    public void requestRanking(String url) {
        if (StringUtil.isNullOrEmpty(url)) return;
        final HttpChannel httpChannel = new HttpChannel();
        httpChannel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int Event, Object obj) {
                switch (Event) {
                    // 5: response body received
                    case 5: {
                        String json = (String) obj;
                        if (StringUtil.isNullOrEmpty(json)) return;
                        try {
                            JSONObject jo = new JSONObject(json);
                            long ranking = jo.optLong("rankingTW");
                            String accountName = Account.getInstance().getUserName();
                            SPHelper.getInstance().setString(EXPERIENCE_RANKING_KEY + "_" + accountName, ranking + "." + DATE.getDateYMD());
                            // Uses the outer instance's listener field as it is when the response
                            // arrives, not the one set at request time.
                            if (SlideConfigManager.this.listener != null) {
                                SlideConfigManager.this.listener.onRankingUpdated(ranking + "");
                            }
                        } catch (JSONException ex) {
                            LOG.e(ex);
                        }

                        break;
                    }
                    default:
                        break;
                }
            }


        });
        url = URL.appendURLParamNoSign(url);
        httpChannel.getString(url);
    }

    public String getBannerURL() {
        return bannerUrl;
    }

    /**
     * A plain field with no lock or volatile, so a value set on one thread may not be seen at once
     * on another.
     */
    public boolean isPdfUpdating() {
        return pdfUpdating;
    }

    public void setPdfUpdating(boolean pdfUpdating) {
        this.pdfUpdating = pdfUpdating;
    }
}
