/*
 * Turns a parsed gift reply into a rendered chapter patch. It picks a raw resource template from
 * the page state and ad type, and fills a key/value map with local file paths and texts. It
 * renders that map into UTF-8 bytes wrapped in a JNIChapterPatchItem. Each image the template
 * references is first resolved to a cache file in the chapter gift directory, named by the MD5 of
 * its URL; a missing one is downloaded on the calling thread, and a bundled default bitmap stands
 * in for that render. Price-level backgrounds are density-specific files whose absence starts a
 * BookIdCache fetch on the thread pool. The class also builds the request URL and parses the JSON
 * reply for ChapterGiftManager.
 */
package app.gift.page;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import app.bookshelf.BookIdCache;

import app.torrator.ChapterAdSchedule;
import app.torrator.TorraTorUtil;

import app.util2.StringUtil;
import app.util5.TemplateRenderer;

public class ChapterGiftHelper {

    /**
     * Price levels as read from the gift comment style; each maps to one background file per
     * density bucket in getBackgroundPath.
     */
    private static final int PRICE_LEVEL_LOW = 1;
    private static final int PRICE_LEVEL_MIDDLE = 2;
    private static final int PRICE_LEVEL_HIGH = 3;

    /**
     * Checks only the three backgrounds for the current density. If any one is missing, it submits
     * a single task that calls BookIdCache.fetchResources, so the caller never waits, and it
     * returns without knowing whether that fetch succeeded.
     */
    static void preloadBackgrounds() {
        String path1 = getBackgroundPath(PRICE_LEVEL_LOW);
        String path2 = getBackgroundPath(PRICE_LEVEL_MIDDLE);
        String path3 = getBackgroundPath(PRICE_LEVEL_HIGH);
        if (!FILE.isExist(path1) || !FILE.isExist(path2) || !FILE.isExist(path3)) {
            ThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    BookIdCache.getInstance().fetchResources();
                }
            });
        }
    }

    /**
     * Returns 1 if the target already exists, with no network use; 0 after a complete write; and
     * -1 when opening or writing fails. Callers in this class ignore the result and test the file
     * again instead.
     */
    public static int downloadFile(String url, String file) {
        InputStream ins = null;
        File savedFile;
        try {
            if (FILE.isExist(file)) {
                return 1;
            }
            // An HTTP error status makes getInputStream throw an IOException, which lands in the
            // catch below and gives -1.
            ins = openUrlStream(url);
            savedFile = writeToFile(file, ins);
        } catch (Exception e) {
            LOG.E("log", "读写数据异常:" + e.getMessage(), e.getCause());
            return -1;
        } finally {
            // Closes the network stream whether the copy succeeded or threw.
            FILE.close(ins);
        }

        // writeToFile reports failure by returning null rather than throwing, so this second check
        // is what turns a failed copy into -1.
        if (savedFile == null) {
            return -1;
        }
        return 0;
    }

    /**
     * The request is sent when getInputStream is called, so connection and status errors surface
     * here as IOException and propagate to downloadFile.
     */
    private static InputStream openUrlStream(String url) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = urlConnection.getInputStream();

        return in;
    }

    /**
     * Cuts a trailing slash, creates the parent directory, and overwrites any old file. A failed
     * write deletes the partial file and returns null.
     */
    private static File writeToFile(String filePath, InputStream ins) {
        File file = null;
        OutputStream os = null;
        try {
            // Stripping one trailing slash makes a path like 'a/b/' be written as the file 'a/b'.
            if (filePath.endsWith("/")) {
                filePath = filePath.substring(0, filePath.length() - 1);
            }
            file = new File(filePath);
            // The parent directory is everything before the last '/'. A path with no '/' makes
            // substring(0, -1) throw, which the catch turns into a null result.
            String dirPath = filePath.substring(0, filePath.lastIndexOf("/"));
            if (!FILE.isDirExist(dirPath)) {
                FILE.createDir(dirPath);
            }

            // An old file is deleted rather than truncated; FileOutputStream below recreates it,
            // so both branches end with a fresh, empty file being written.
            if (file.exists()) {
                file.delete();
            } else {
                file.createNewFile();
            }

            os = new FileOutputStream(file);

            // 4 KB copy buffer. read returns -1 only at end of stream, so each partial chunk is
            // written with its exact length.
            byte[] buffer = new byte[1024 * 4];
            int len;
            while ((len = ins.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }

            os.flush();
        } catch (Exception e) {
            LOG.E("log", "写数据异常：" + e.getMessage(), e.getCause());
            // Deleting the partial file keeps a truncated image from passing as cached, since
            // every cache lookup here only tests that the file exists.
            if (file != null) {
                file.delete();
            }
            file = null;
        } finally {
            try {
                if (os != null) {
                    os.close();
                    os = null;
                }
            } catch (Exception localException) {
            }
        }
        return file;

    }

    /**
     * Downloads, on the calling thread, each received-gift image and each author icon not yet
     * cached. Nothing is fetched, not even gift images, unless giftBox.authorInfos is present.
     */
    public static void preloadResponseImages(String bookId, GiftResponse response) {
        if (response == null || response.body == null || response.body.giftBox == null
                || response.body.giftBox.authorInfos == null) {
            return;
        }

        List<GiftResponse.ReceivedGift> gifts = response.body.receivedGifts;
        if (gifts != null) {
            for (GiftResponse.ReceivedGift gift : gifts) {
                if (!StringUtil.isEmpty(gift.image)) {
                    downloadImageIfMissing(gift.image);
                }
            }
        }
        List<GiftResponse.AuthorInfo> authors = response.body.giftBox.authorInfos;
        for (GiftResponse.AuthorInfo authorInfo : authors) {
            if (!StringUtil.isEmpty(authorInfo.authorIcon)) {
                downloadImageIfMissing(authorInfo.authorIcon);
            }
        }
    }

    /**
     * Skips empty URLs, which getCachePath would map to an empty path, and skips images already
     * cached.
     */
    private static void downloadImageIfMissing(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String cachePath = getCachePath(url);
        if (FILE.isExist(cachePath)) {
            return;
        }

        downloadFile(url, cachePath);
    }

    /**
     * The cache key is the MD5 of the full URL, so one image under two query strings is stored
     * twice. An empty URL yields '' instead of a path.
     */
    private static String getCachePath(String url) {
        if (!TextUtils.isEmpty(url)) {
            String md5 = MD5.md5(url);
            return getGiftDir() + md5;
        }
        return "";
    }

    /**
     * Ad parameters are built first, because whether they are non-empty decides the template. Then
     * the gift data map is built, ad values are laid over it, author style is filled from the
     * author URL and rank tag, and the rendered text is encoded. Returns null when state is null,
     * no template opens, the template is empty, the data map is null, or anything throws; once
     * opened, the template stream is closed in all cases.
     */
    public static JNIChapterPatchItem buildPatchItem(String bookId, PageState state,
                                                     ChapterAdSchedule readerConfig, GiftResponse.AuthorRankTag authorRankTag, boolean preloadAfterDownload) {
        if (state == null) {
            return null;
        }
        Map<String, String> params = null;

        if (readerConfig != null) {
            params = TorraTorUtil.buildAuthorParams(bookId, readerConfig, preloadAfterDownload);
        }
        // The third argument tells openStream whether to pick a template with the ad/talk section.
        // With no readerConfig, the ad type is '' and the flag is false.
        InputStream ins = openStream(readerConfig != null ? readerConfig.adType : "", state, params != null && params.size() > 0);
        if (ins == null) {
            return null;
        }

        try {
            String template = Util.readString(ins);
            if (TextUtils.isEmpty(template)) {
                return null;
            }

            Map<String, String> data = buildParams(state, readerConfig);

            if (data == null) {
                return null;
            }

            // 广告参数会覆盖同名的礼物参数
            if (params != null) {
                data.putAll(params);
            }

            // Runs after the merge, so it sees the ad values too, and the map it returns is the
            // one that gets rendered.
            data = TorraTorUtil.fillAuthorStyle(data, state.info.authorUrl, authorRankTag);
            byte[] content = TemplateRenderer.render(template, data).getBytes("utf-8");
            if (state.info == null) {
                return null;
            }

            // The patch is identified by the author id; String.valueOf turns a null id into the
            // text "null" rather than throwing.
            return new JNIChapterPatchItem(String.valueOf(state.info.authorId), "", content);
        } catch (Exception e) {
            e.printStackTrace();
            LOG.e(e);
            return null;
        } finally {
            FILE.close(ins);
        }
    }

    /**
     * Dispatches on state.total: 1 builds audio parameters, 2 builds text parameters, and any
     * other value, including 0, builds the author/gift card parameters. openStream splits on the
     * same values, so the template and the data come from the same branch.
     */
    private static Map<String, String> buildParams(PageState state, ChapterAdSchedule readerConfig) {
        if (state == null || state.info == null) {
            return null;
        }
        if (state.total == 1) { // 语音
            return buildAudioParams(state);
        } else if (state.total == 2) { // 文字
            return buildTextParams(state);
        } else {
            return buildAuthorParams(state, readerConfig);
        }
    }

    /**
     * Requires primaryEntry; without it this returns null, and buildPatchItem then returns null.
     */
    private static Map<String, String> buildAudioParams(PageState state) {
        if (state.primaryEntry == null) {
            return null;
        }

        Map<String, String> params = new ArrayMap<>();
        String url = state.primaryEntry.pic;
        String path = getCachePath(url);
        // On a cache miss the picture is downloaded now, but this render still uses the default
        // avatar, written from the bundled drawable if that file is absent. Later renders find the
        // cached picture.
        if (!FILE.isExist(path)) {
            downloadFile(url, path);
            path = getDefaultAvatarPath();

            if (!FILE.isExist(path)) {
                saveDefaultAvatar(path);
            }
        }
        params.put("gift_user_avatar", path);   //用户头像
        // These icon paths point into the gift directory; nothing here creates those files.
        String durationIcon = getGiftDir() + "ic_audio_icon";
        String audioTransparentIcon = getGiftDir() + "ic_audio_transparent_icon";
        params.put("gift_audio_duration_icon", durationIcon);
        params.put("gift_audio_transparent_btn", audioTransparentIcon);
        // Duration is passed as plain number text, for example 45 becomes '45'.
        params.put("gift_audio_duration_text", String.valueOf(state.primaryEntry.duration));
        params.put("gift_to_listen_audio_tip", state.label);

        return params;
    }

    /**
     * Mirrors the audio builder for the text style. It takes the picture and tip text from
     * secondaryEntry and adds the invite tip from label, where String.valueOf turns a null label
     * into "null".
     */
    private static Map<String, String> buildTextParams(PageState state) {
        Map<String, String> params = new ArrayMap<>();
        String url = state.secondaryEntry.pic;
        String path = getCachePath(url);
        // Same cache-miss rule as the audio builder: download now, show the default avatar this
        // time.
        if (!FILE.isExist(path)) {
            downloadFile(url, path);
            path = getDefaultAvatarPath();

            if (!FILE.isExist(path)) {
                saveDefaultAvatar(path);
            }
        }
        params.put("gift_user_avatar", path);   //用户头像
        String audioTransparentIcon = getGiftDir() + "ic_audio_transparent_icon";
        params.put("gift_audio_transparent_btn", audioTransparentIcon);
        params.put("gift_to_listen_audio_tip", state.secondaryEntry.content);
        params.put("invite_to_send_gift_tip", String.valueOf(state.label));

        return params;
    }

    /**
     * Builds the author card: an author link, the avatar, and a possibly shortened name. It then
     * adds either a default description when state.config is null, or the sender, gift image,
     * background and comment. The 'more' icon path is added in both cases.
     */
    private static Map<String, String> buildAuthorParams(PageState state, ChapterAdSchedule readerConfig) {
        if (state == null || state.info == null) {
            return null;
        }
        String authorUrl = "iReaderGiftAuthor://" + state.info.authorUrl;
        final String giftSendBackground;
        final String authorIconUrl = state.info.authorIcon;
        String headCachePath = getCachePath(authorIconUrl);
        if (!FILE.isExist(headCachePath)) {
            downloadFile(authorIconUrl, headCachePath);
            headCachePath = getDefaultAvatarPath();

            if (!FILE.isExist(headCachePath)) {
                saveDefaultAvatar(headCachePath);
            }
        }

        Map<String, String> params = new ArrayMap<>();
        params.put("iReaderGiftAuthorURL", authorUrl);
        params.put("AuthorImage", headCachePath);

        String authorName = state.info.authorName;
        if (!StringUtil.isEmpty(authorName)) {
            float scale = APP.getResources().getDisplayMetrics().density;
            // At density 1.5 or lower, names longer than 8 characters are cut to 8 plus '...', so
            // a 10-character name becomes 11 characters; at density 2.0 it stays whole.
            final boolean shouldSplice = scale <= 1.5 && authorName.length() > 8;
            authorName = !shouldSplice ? authorName : authorName.substring(0, 8) + "...";
            // With an empty name no AuthorName key is added at all.
            params.put("AuthorName", authorName);
        }


        // Without a gift config, the card shows state.key as the default description in place of a
        // sender and gift.
        if (state.config == null) {
            params.put("DefaultDesc", state.key);
        } else {
            final String gimgurl = state.config.image;
            String giPath = getCachePath(gimgurl);
            if (!FILE.isExist(giPath)) {
                downloadFile(gimgurl, giPath);
                giPath = getDefaultGiftPath();

                if (!FILE.isExist(giPath)) {
                    saveDefaultGiftIcon(giPath);
                }
            }

            // The sender falls back to userName when userNick is empty.
            params.put("GiftSender", StringUtil.isEmpty(state.config.userNick) ? state.config.userName : state.config.userNick);
            // commentStyle picks the price-level background, and a value other than 1 to 3 gives
            // just the gift directory path. A missing background only starts a fetch, and the path
            // is still put, so this render may name a file that does not exist yet.
            giftSendBackground = getBackgroundPath(state.config.commentStyle);
            if (!FILE.isExist(giftSendBackground)) {
                preloadBackgrounds();
            }
            params.put("GiftSendBackground", giftSendBackground);
            params.put("GiftImage", giPath);
            params.put("GiftDesc", state.config.defaultComment);
        }

        // This icon comes from the cover directory, not the gift directory.
        String iconPath = PATH.getCoverDir() + "ic_rec_more.png";
        params.put("jumpAuthorTalkImage", iconPath);
        return params;
    }

    /**
     * Appends bookId and a fixed appSource value with a leading '&', so the base URL is expected
     * to carry a query already; URL.appendURLParam then adds its own parameters. For bookId 42 the
     * tail becomes '&bookId=42&appSource=' plus that fixed value, with bookId not encoded.
     */
    public static String buildRequestUrl(String requrl, String bookId) {
        requrl += "&bookId=" + bookId + "&appSource=vivo";
        requrl = com.torbedor.iReader.app.URL.appendURLParam(requrl);
        return requrl;
    }

    /**
     * Empty text gives null. Otherwise fastjson maps the JSON onto GiftResponse by its JSONField
     * names, and malformed JSON throws to the caller.
     */
    public static GiftResponse parseResponse(String response) {
        if (StringUtil.isEmpty(response)) return null;

        return JSON.parseObject(response, GiftResponse.class);
    }

    /**
     * A fixed file name in the gift directory; saveDefaultAvatar writes it on demand.
     */
    public static String getDefaultAvatarPath() {
        return getGiftDir() + "send_gift_defalut_avatart.png";
    }

    private static String getDefaultGiftPath() {
        return getGiftDir() + "send_gift_defalut_gift.png";
    }

    private static String getGiftDir() {
        return PATH.getChapGiftDir();
    }

    /**
     * Density buckets: 2.4 and up use 3x, 1.4 up to 2.4 use 2x, and below that 1x. For example,
     * density 2.0 with PRICE_LEVEL_MIDDLE gives 'gift_bg_middle_price_2x'. Unknown levels leave
     * the name empty and return just the gift directory.
     */
    private static String getBackgroundPath(int priceLevel) {
        DisplayMetrics dm = APP.getResources().getDisplayMetrics();
        String bgName = "";
        switch (priceLevel) {
            case PRICE_LEVEL_LOW:
                if (dm.density >= 2.4) {
                    bgName = "gift_bg_low_price_3x";
                } else if (dm.density >= 1.4) {
                    bgName = "gift_bg_low_price_2x";
                } else {
                    bgName = "gift_bg_low_price_1x";
                }
                break;
            case PRICE_LEVEL_MIDDLE:
                if (dm.density >= 2.4) {
                    bgName = "gift_bg_middle_price_3x";
                } else if (dm.density >= 1.4) {
                    bgName = "gift_bg_middle_price_2x";
                } else {
                    bgName = "gift_bg_middle_price_1x";
                }
                break;
            case PRICE_LEVEL_HIGH:
                if (dm.density >= 2.4) {
                    bgName = "gift_bg_high_price_3x";
                } else if (dm.density >= 1.4) {
                    bgName = "gift_bg_high_price_2x";
                } else {
                    bgName = "gift_bg_high_price_1x";
                }
                break;
        }

        return getGiftDir() + bgName;
    }

    /**
     * Writes the bundled default avatar drawable as a PNG at filename, replacing any old file. PNG
     * is lossless, so Bitmap.compress ignores the quality of 90. Write errors are only logged, so
     * the file may still be absent afterwards.
     */
    public static void saveDefaultAvatar(String filename) {
        Bitmap bitmap = VolleyLoader.getInstance().get(PluginRely.getAppContext(), R.drawable.profile_default_avatar_slide);
        File file = new File(filename);
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            LOG.e(e);
        }
    }

    /**
     * Same as saveDefaultAvatar, but with the gift error drawable, written when a gift image is
     * not cached.
     */
    public static void saveDefaultGiftIcon(String filename) {
        Bitmap bitmap = VolleyLoader.getInstance().get(PluginRely.getAppContext(), R.drawable.icon_gift_error);
        File file = new File(filename);
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            LOG.e(e);
        }

    }

    /**
     * With no gift config, shownow picks a talk template (the subscribe variant when adType is
     * 'CAD4') and otherwise the empty template. With a config, the '_2' talk templates or the
     * plain gift template are used. For example, config null, shownow true and adType 'CAD4' open
     * chap_send_gift_and_talk_subscribe_template_1.
     */
    private static InputStream openTemplateStream(String adType, PageState state, boolean shownow) {
        if (state.config == null) {
            return shownow ?
                    (!StringUtil.isEmpty(adType) && adType.equals("CAD4") ? APP.getAppContext().getResources().openRawResource(R.raw.chap_send_gift_and_talk_subscribe_template_1) : APP.getAppContext().getResources().openRawResource(R.raw.chap_send_gift_and_talk_template_1)) :
                    APP.getAppContext().getResources().openRawResource(R.raw.chap_send_gift_template_empty);
        }

        return shownow ? (!StringUtil.isEmpty(adType) && adType.equals("CAD4") ? APP.getAppContext().getResources().openRawResource(R.raw.chap_send_gift_and_talk_subscribe_template_2) : APP.getAppContext().getResources().openRawResource(R.raw.chap_send_gift_and_talk_template_2)) : APP.getAppContext().getResources().openRawResource(R.raw.chap_send_gift_template_gift);
    }
    
    /**
     * Returns null when state or state.info is null, which buildPatchItem treats as no patch. The
     * total 1 and 2 branches ignore adType and shownow.
     */
    public static InputStream openStream(final String adType, final PageState state, final boolean shownow) {
        if (state == null || state.info == null) {
            return null;
        }

        if (state.total == 1) { // 演播
            return openAudioTemplate();
        }
        else if (state.total == 2) {
            return openAudioTipTemplate();
        }
        else {
            return openTemplateStream(adType, state, shownow);
        }
    }

    private static InputStream openAudioTemplate() {
        return APP.getAppContext().getResources().openRawResource(R.raw.chap_send_gift_template_audio);
    }

    private static InputStream openAudioTipTemplate() {
        return APP.getAppContext().getResources().openRawResource(R.raw.chap_send_gift_template_audio_tip);
    }
}
