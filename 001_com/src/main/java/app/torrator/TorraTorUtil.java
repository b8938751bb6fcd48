/*
 * Static helpers that turn server JSON into ChapterAdSchedule objects, keep per-book ad files, and
 * render an ad card. Every path comes from getAdDir(bookId): cached ".adv" JSON, md5-named
 * downloaded sources, the map file and the session counter all share that one directory, so
 * deleteAdvDir removes them together. buildPatchItem runs the render path: openTemplateStream
 * picks a raw template, buildAuthorParams maps source materials to template keys, fillAuthorStyle
 * adds author badge styling, and TemplateRenderer produces UTF-8 bytes for a JNIChapterPatchItem.
 * The class keeps no state of its own; pending ad keys live in the TorraTorData map passed in.
 */
package app.torrator;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.chapadv.TorraTorData;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.jalvovia.HttpEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bookshelf.BookIdCache;

import app.gift.page.ChapterGiftHelper;
import app.gift.page.GiftResponse;

import app.util2.StringUtil;
import app.util5.TemplateRenderer;

public class TorraTorUtil {
    public static final String SOURCE_KEY = "source";
    public static final String TEMPLATE_CAD1 = "CAD1";
    public static final String TEMPLATE_CAD2 = "CAD2";
    public static final String TEMPLATE_CAD3 = "CAD3";
    public static final String TEMPLATE_CAD4 = "CAD4";
    public static final String AUTHOR_HOTSALE_TYPE = "author_hotsale";
    public static final String AUTHOR_POPULAR_TYPE = "author_popular";
    public static final String AUTHOR_WELCOME_TYPE = "author_welcome";
    public static final String AUTHOR_ACTIVE_TYPE = "author_active";
    public static final String AUTHOR_HARDWORK_TYPE = "author_hardwork";
    public static final String AUTHOR_PUSH_TYPE = "author_push";

    /**
     * The comparison is strict. A schedule whose start_time was missing has startTime 0, so it
     * never counts as before start.
     */
    public static boolean isBeforeStart(ChapterAdSchedule schedule) {
        return System.currentTimeMillis() < schedule.startTime;
    }

    /**
     * Only the four CAD template types map to a raw resource, and any other type gives null. A
     * null adType would throw, so buildPatchItem checks for an empty type first. The caller owns
     * the returned stream and must close it, as buildPatchItem does in its finally block.
     */
    public static InputStream openTemplateStream(String adType) {
        InputStream inputStream;
        if (adType.equals(TEMPLATE_CAD1)) {
            inputStream = APP.getAppContext().getResources().openRawResource(R.raw.chap_adv_template_cad1);
        } else if (adType.equals(TEMPLATE_CAD2)) {
            inputStream = APP.getAppContext().getResources().openRawResource(R.raw.chap_adv_template_cad2);
        } else if (adType.equals(TEMPLATE_CAD3)) {
            inputStream = APP.getAppContext().getResources().openRawResource(R.raw.chap_adv_template_cad3);
        } else if (adType.equals(TEMPLATE_CAD4)) {
            inputStream = APP.getAppContext().getResources().openRawResource(R.raw.chap_adv_template_cad4);
        } else {
            inputStream = null;
        }
        return inputStream;
    }

    /**
     * Missing numeric fields become -1 and missing strings become "". The times fall back to 0, so
     * a schedule without end_time is already expired by isExpired. The source text is stored
     * unparsed; parseSourceList later reads it as a JSON array of {type, content} items.
     */
    public static ChapterAdSchedule parseSchedule(String bookId, JSONObject jo) throws JSONException {
        ChapterAdSchedule schedule = new ChapterAdSchedule();
        schedule.bookId = bookId;
        schedule.scheduleId = jo.optInt("schedule_id", -1);
        schedule.scheduleVersion = jo.optInt("schedule_version", -1);
        schedule.priority = jo.optInt("priority", -1);
        schedule.adId = jo.optInt("ad_id", -1);
        schedule.adType = jo.optString("ad_type", "");
        schedule.chapterType = jo.optInt("chapter_type", -1);
        schedule.chapters = jo.optString("chapters", "");

        schedule.actionType = jo.optInt("action_type", -1);
        schedule.actionUrl = jo.optString("action_url", "");

        schedule.startTime = jo.optLong("start_time");
        schedule.endTime = jo.optLong("end_time");
        schedule.timestamp = jo.optLong("timestamp");
        schedule.showTimes = jo.optInt("show_times", -1);
        schedule.sessionNum = jo.optInt("session_num", -1);

        schedule.source = jo.optString(SOURCE_KEY, "");
        return schedule;
    }

    public static String getFirstSourceContent(JSONObject jo) {
        JSONArray sourceArr = jo.optJSONArray(SOURCE_KEY);
        // optJSONArray returns null when the key is absent or not an array, which yields an empty
        // token here.
        if (sourceArr == null || sourceArr.length() == 0) return "";
        String sourceToken = "";
        try {
            JSONObject source = sourceArr.getJSONObject(0);
            sourceToken = source.optString("content", "");
        } catch (JSONException e) {
            LOG.e(e);
        }
        return sourceToken;
    }

    /**
     * Each array element becomes one record, with index taken from "type" and text from "content".
     * Any failure stops parsing but keeps the records read so far. For example, if element 2 is
     * not an object, the list holds elements 0 and 1. Invalid or empty text gives an empty list.
     */
    public static List<TorraTorRecord> parseSourceList(String source) {
        List<TorraTorRecord> list = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(source);
            for (int j = 0; j < arr.length(); j++) {
                JSONObject jo = arr.getJSONObject(j);
                TorraTorRecord record = new TorraTorRecord();
                record.index = jo.optInt("type", -1);
                record.text = jo.optString("content", "");
                list.add(record);
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    /**
     * 填充作者标签的样式参数
     */
    public static Map<String, String> fillAuthorStyle(Map<String, String> param, String authorUrl, GiftResponse.AuthorRankTag authorRankTag) {
        // A null map is passed straight back as null. Image styling is tried first, and the text
        // badge is the fallback. Either path overwrites "material-3", so the third source material
        // never reaches the rendered card through that key.
        if (param == null) return null;
        boolean result = putAuthorImageStyle(param, authorUrl, authorRankTag);
        if (!result) {
            // 获取资源文件失败采用默认
            putDefaultAuthorStyle(param, authorUrl);
        }
        return param;
    }

    /**
     * The cache file is named from ad_id and schedule_version, so each ad version is written only
     * once. Its click count is cleared only when that version is first stored. Without ad_id or
     * version the key is "--1".
     */
    public static void cacheSchedule(String bookId, TorraTorData torraTor, JSONObject response) {
        String adId = response.optString("ad_id", "");
        int scheduleVersion = response.optInt("schedule_version", -1);
        String key = buildVersionKey(adId, scheduleVersion);
        String filePath = getAdFilePath(bookId, key);
        if (!new File(filePath).exists()) {
            byte[] bytes = response.toString().getBytes();
            FILE.writeFile(bytes, filePath);
            torraTor.removeClickCount(adId);
        }
    }

    /**
     * Pending keys for a book build up as a comma-separated list. Existing "5-3" plus ad 7 version
     * 2 gives "5-3,7-2". Nothing here checks for duplicates, so appending the same key twice
     * stores it twice.
     */
    public static void appendAdvId(TorraTorData torraTor, String bookId, String advId, int version) {
        Map<String, String> pendingMap = torraTor.getPendingMap();
        String key = buildVersionKey(advId, version);
        if (pendingMap.containsKey(bookId)) {
            pendingMap.put(bookId, pendingMap.get(bookId) + "," + key);
        } else {
            pendingMap.put(bookId, key);
        }
    }

    public static void putDefaultAuthorStyle(Map<String, String> param, String authorUrl) {
        // This default shows a text badge with fixed colour and size. Only authorUrl varies
        // between calls.
        param.put("material-3", "作者");
        param.put("AuthorTypeFrameColor", "#E8554D");
        param.put("AuthorTypeTextColor", "#E8554D");
        param.put("AuthorTypeWidth", "1.5em");
        param.put("AuthorTypeHeight", "0.6em");
        param.put("AuthorTypeBorderWidth", "2px");
        param.put("iReaderGiftAuthorURL", "iReaderGiftAuthor://" + authorUrl);
    }

    public static boolean putAuthorImageStyle(Map<String, String> param, String authorUrl, GiftResponse.AuthorRankTag authorRankTag) {
        // This returns true only when both the decoration icon file and the style title file exist
        // in the chapter-ad dir. If the icon exists but the title image does not, the icon entry
        // is reset to "" so that the fallback style in fillAuthorStyle shows no stray icon.
        if (authorRankTag != null) {
            // 装饰部分
            String iconFilePath = PATH.getChapAdvDir() + getAuthorIconName(authorRankTag);
            if (FILE.isExist(iconFilePath)) {
                param.put("AuthorTypeTittleImage", iconFilePath);
                // 标签部分
                String styleFilePath = PATH.getChapAdvDir() + getAuthorTitleImageName(authorRankTag.style);
                if (FILE.isExist(styleFilePath)) {
                    param.put("AuthorTypeImage", styleFilePath);

                    // With images in use, the text badge is hidden: an empty label, fully
                    // transparent colours and zero size.
                    param.put("material-3", "");
                    param.put("AuthorTypeFrameColor", "#00000000");
                    param.put("AuthorTypeTextColor", "#00000000");
                    param.put("AuthorTypeWidth", "0em");
                    param.put("AuthorTypeHeight", "0em");
                    param.put("AuthorTypeBorderWidth", "0px");
                    param.put("iReaderGiftAuthorURL", "iReaderGiftAuthor://" + authorUrl);
                    return true;
                } else {
                    param.put("AuthorTypeTittleImage", "");
                }
            }
        }
        return false;
    }

    /**
     * Only the first source item is fetched, through HttpChannel. The download is skipped when its
     * md5-named cache file already exists.
     */
    public static void downloadFirstSource(String bookId, ChapterAdSchedule schedule) {
        List<TorraTorRecord> sourceList = parseSourceList(schedule.source);
        // parseSourceList returns an empty list on bad or empty source, in which case nothing is
        // downloaded.
        if (sourceList.isEmpty()) return;
        TorraTorRecord sourceData = sourceList.get(0);
        downloadIfMissing(bookId, sourceData.text);
    }

    /**
     * The check for existence and the catch that swallows errors let this run on a book with no ad
     * directory without failing. The call deletes cached ads, sources, the map and the session
     * count together.
     */
    public static void deleteAdvDir(String bookId) {
        try {
            String dirPath = getAdDir(bookId);
            File file = new File(dirPath);
            if (file.exists()) {
                FILE.deleteDirectory(file);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * 删除书籍的卡片【广告】目录
     */
    public static void deleteAdvDirSafe(String bookId) {
        FILE.deleteDirectorySafe(new File(getAdDir(bookId)));
    }

    /**
     * 删除卡片【广告】文件
     */
    public static void deleteAdFile(String bookId, ChapterAdSchedule schedule) {
        // The key is rebuilt from the schedule's adId and version, so it matches the file
        // cacheSchedule wrote when the response's ad_id has the same text form.
        String key = buildVersionKey(String.valueOf(schedule.adId), schedule.scheduleVersion);
        String adFilePath = getAdFilePath(bookId, key);
        FILE.deleteFileSafe(new File(adFilePath));
    }

    /**
     * 删除缓存的网络资源
     */
    public static void deleteCachedSource(String bookId, ChapterAdSchedule schedule) {
        // Only the cached copy of the first source item is removed, the same one that
        // downloadFirstSource fetches.
        if (TextUtils.isEmpty(bookId)) return;
        List<TorraTorRecord> sourceList = parseSourceList(schedule.source);
        // As in downloadFirstSource, an empty source list leaves nothing to delete.
        if (sourceList.isEmpty()) return;
        TorraTorRecord sourceData = sourceList.get(0);
        String fileName = getCachePath(bookId, sourceData.text);
        if (!FILE.isExist(fileName)) return;
        FILE.delete(fileName);
    }

    /**
     * Unlike downloadFirstSource, this reads the first "source" entry straight from the raw
     * response and downloads it through ChapterGiftHelper.
     */
    public static void downloadSourceFromJson(String bookId, JSONObject response) {
        //首张图下载
        String sourceToken = getFirstSourceContent(response);
        if (TextUtils.isEmpty(sourceToken)) return;
        String sourceFileName = getCachePath(bookId, sourceToken);
        if (FILE.isExist(sourceFileName)) {
            return;
        }
        ChapterGiftHelper.downloadFile(sourceToken, sourceFileName);
    }

    public static void downloadIfMissing(String bookId, String url) {
        if (TextUtils.isEmpty(url)) return;
        String path = getCachePath(bookId, url);
        if (FILE.isExist(path)) return;
        downloadFile(url, path);
    }

    /**
     * The listener only writes a log line when the event is 0, using "download error" when no data
     * comes with it. Success or failure is not reported to the caller.
     */
    public static void downloadFile(String url, String path) {
        HttpChannel pHttpChannel = new HttpChannel();
        pHttpChannel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest channeler, int event, Object data) {
                if (event == 0) {
                    LOG.I("download", data == null ? "download error" : data.toString());
                }
            }
        });
        pHttpChannel.downloadFile(url, path);
    }

    /**
     * 构建卡片对应参数
     */
    public static JNIChapterPatchItem buildPatchItem(String bookId, ChapterAdSchedule schedule, GiftResponse.AuthorRankTag authorRankTag, GiftResponse.AuthorInfo authorInfo, boolean isAsyncTask) {
        // Each guard returns null, and a null here means no card. The order is: null schedule,
        // free mode, no ad type, unknown template, empty template, then no source materials.
        if (schedule == null) return null;
        if (FreeControl.getInstance().isCurrentFreeMode()) {
            return null;
        }
        if (TextUtils.isEmpty(schedule.adType)) return null;
        InputStream templateStream = openTemplateStream(schedule.adType);
        if (templateStream == null) return null;
        // Any exception during reading, rendering or encoding also gives null. The finally block
        // closes the template stream on every path after it was opened.
        try {
            String template = Util.readString(templateStream);
            if (TextUtils.isEmpty(template)) return null;

            Map<String, String> param = buildAuthorParams(bookId, schedule, isAsyncTask);
            if (param == null) return null;
            param = fillAuthorStyle(param, authorInfo != null ? authorInfo.authorUrl : "", authorRankTag);

            String supersede = TemplateRenderer.render(template, param);
            byte[] bytes = supersede.getBytes("utf-8");
            if (bytes == null) return null;
            // The patch item is keyed by the ad id as text, with an empty second argument and the
            // rendered UTF-8 bytes.
            return new JNIChapterPatchItem(String.valueOf(schedule.adId), "", bytes);
        } catch (Exception ignored) {
        } finally {
            FILE.close(templateStream);
        }
        return null;
    }

    /**
     * Cache files are named by the MD5 of their URL inside the book's ad directory, so the same
     * URL always maps to the same file. An empty URL gives "", and callers test that result with
     * FILE.isExist.
     */
    public static String getCachePath(String bookId, String url) {
        if (!TextUtils.isEmpty(url)) {
            String cacheName = MD5.md5(url);
            return getAdDir(bookId) + "/" + cacheName;
        }
        return "";
    }

    /**
     * This requires at least one parsable source item; an empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public static String getFirstSourceText(ChapterAdSchedule schedule) {
        return parseSourceList(schedule.source).get(0).text;
    }

    /**
     * The name is the icon base for the style with the rank appended, so a hot-sale tag with rank
     * 1 gives "icon_best_selling1". A style without an icon mapping gives "" with no rank added,
     * and a null tag gives null.
     */
    public static String getAuthorIconName(GiftResponse.AuthorRankTag authorRankTag) {
        if (authorRankTag == null) return null;
        String icon = "";
        switch (authorRankTag.style) {
            case AUTHOR_HOTSALE_TYPE:
                icon = "icon_best_selling";
                break;
            case AUTHOR_POPULAR_TYPE:
                icon = "icon_potential";
                break;
            case AUTHOR_WELCOME_TYPE:
                icon = "icon_user_recommend";
                break;
            case AUTHOR_ACTIVE_TYPE:
                icon = "icon_user_active";
                break;
            case AUTHOR_HARDWORK_TYPE:
                icon = "icon_user_hard_work";
                break;
        }
        if (!TextUtils.isEmpty(icon)) {
            icon += authorRankTag.rank;
        }
        return icon;
    }

    /**
     * The given url is used as a prefix without adding a separator, so it must already end where a
     * query parameter can begin, such as with "?". The book and chapter parameters are added only
     * when they are non-empty. The result then passes through URL.appendURLParam.
     */
    public static String buildAdUrl(String url, String bookId, String chapterIndex) {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("adcmd=1011");
        sb.append("&app_id=4");
        if (!TextUtils.isEmpty(bookId)) {
            sb.append("&book_id=");
            sb.append(bookId);
        }
        if (!TextUtils.isEmpty(chapterIndex)) {
            sb.append("&chapter=");
            sb.append(chapterIndex);
        }
        sb.append("&channel_id=");
        sb.append(Device.getChannelId());
        sb.append("&version_id=");
        sb.append(Device.getVersionId());
        sb.append("&phone_model=");
        sb.append(Util.urlEncode(DeviceInfor.model));
        sb.append("&iusr=");
        sb.append(Account.getInstance().getUserName());

        url = sb.toString();
        url = URL.appendURLParam(url);
        return url;
    }

    /**
     * Source items fill material-1 to material-5 by position. Items past the fifth are ignored,
     * and missing ones stay "". An empty source list returns null, which buildPatchItem treats as
     * no card.
     */
    public static Map<String, String> buildAuthorParams(String bookId, ChapterAdSchedule schedule, boolean isAsyncTask) {
        List<TorraTorRecord> materialList = parseSourceList(schedule.source);
        if (materialList == null || materialList.size() == 0) {
            return null;
        }
        String material1 = "";
        String material2 = "";
        String material3 = "";
        String material4 = "";
        String material5 = "";
        for (int i = 0; i < materialList.size(); i++) {
            TorraTorRecord materialContent = materialList.get(i);
            switch (i) {
                case 0: {
                    material1 = materialContent.text;
                }
                break;

                case 1: {
                    material2 = materialContent.text;
                }
                break;

                case 2: {
                    material3 = materialContent.text;
                }
                break;

                case 3: {
                    material4 = materialContent.text;
                }
                break;

                case 4: {
                    material5 = materialContent.text;
                }
                break;
            }
        }

        // material1 is an image URL, and the card uses its local cached path. If that file is
        // absent, the default avatar path is used. A background download, and saving the default
        // avatar, happen only when isAsyncTask is true, so a synchronous call does no file writes
        // here.
        String iconPath = getCachePath(bookId, material1);
        if (!FILE.isExist(iconPath)) {
            // 网络资源不存在
            if (isAsyncTask) {
                copyInBackground(material1, iconPath);
            }
            iconPath = ChapterGiftHelper.getDefaultAvatarPath();
            if (!FILE.isExist(iconPath) && isAsyncTask) {
                ChapterGiftHelper.saveDefaultAvatar(iconPath);
            }
        }
        String iReaderChapAdvURL = "iReaderChapAdv://actionType." + schedule.actionType + "@url=" + schedule.actionUrl;
        Map<String, String> param = new ArrayMap<>();
        if (!StringUtil.isEmpty(schedule.adType) && schedule.adType.equals(TEMPLATE_CAD4)) {
            param.put("material-5", material5);
            iReaderChapAdvURL += "&" + SOURCE_KEY + "=" + AUTHOR_PUSH_TYPE;
        }
        param.put("href", iReaderChapAdvURL);
        param.put("material-1", iconPath);
        param.put("material-2", material2);
        param.put("material-3", material3);
        param.put("material-4", material4);
        // The button width is derived from the character count of the third material; with "Read
        // now" the value is "8".
        param.put("button-char-count", material3.length() + "");
        param.put("jumpAuthorTalkImage", PATH.getCoverDir() + "ic_rec_more.png");
        return param;
    }

    /**
     * 日程过期验证
     */
    public static boolean isExpired(ChapterAdSchedule schedule) {
        // The comparison is strict, so at exactly endTime the schedule still counts as valid.
        return System.currentTimeMillis() > schedule.endTime;
    }

    /**
     * 在线程池中加载BookIdCache
     */
    public static void preloadAdResources() {
        // This returns at once; BookIdCache is loaded on a thread-pool thread.
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                BookIdCache.getInstance().load();
            }
        });
    }

    /**
     * 异步下载文件
     */
    public static void copyInBackground(String url, String fileName) {
        // The download runs on a thread-pool thread, and the caller is not told when it ends.
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                ChapterGiftHelper.downloadFile(url, fileName);
            }
        });
    }

    public static String getAdDir(String bookId) {
        return PATH.getChapAdvDir() + bookId;
    }

    // 广告版本Key
    public static String buildVersionKey(String advId, int scheduleVersion) {
        // The key is the ad id and version joined by "-". Ad "42" version 3 gives "42-3", and
        // getAdFilePath then gives "<bookdir>/42-3.adv".
        return advId + "-" + scheduleVersion;
    }

    public static String getAdFilePath(String bookId, String key) {
        return getAdDir(bookId) + "/" + key + ".adv";
    }

    public static String getTorraTorMapPath(String bookId) {
        return getAdDir(bookId) + "/" + "torraTor.map";
    }

    public static String getSessionCountPath(String bookId) {
        return getAdDir(bookId) + "/" + "session.count";
    }

    /**
     * Each author style maps to a title image name that putAuthorImageStyle looks up in the
     * chapter-ad dir. Any other style, including author_push, gives null.
     */
    public static String getAuthorTitleImageName(String type) {
        switch (type) {
            case TorraTorUtil.AUTHOR_ACTIVE_TYPE: {
                return "author_active_title";
            }

            case TorraTorUtil.AUTHOR_HOTSALE_TYPE: {
                return "author_best_sell_tittle";
            }

            case TorraTorUtil.AUTHOR_HARDWORK_TYPE: {
                return "author_hard_work_title";
            }

            case TorraTorUtil.AUTHOR_POPULAR_TYPE: {
                return "author_potential_tittle";
            }

            case TorraTorUtil.AUTHOR_WELCOME_TYPE: {
                return "author_popular_tittle";
            }

        }
        return null;
    }
}
