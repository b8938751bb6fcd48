/*
 * Builds a "series books" insert page for the reader and places it into the open book as a
 * temporary chapter. requestSerialBooks fetches a book set for the bound book id, and the reply
 * reaches parseResponse from either the cache checker or the HTTP listener. On an accepted reply,
 * parseResponse stores serialBook, bookCount and url, prefetches covers and calls
 * writeTempChapter. writeTempChapter fills a raw-resource template with values from
 * buildTemplateValues, writes the result to a per-book file and hands that file to LayoutCore.
 * bind must come first, because visibility checks, file paths and insertion all read the bound
 * controller, layout core and book id.
 */
package com.torbedor.iReader.chapserialbook;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.read.ui.RalvoLiaFragment;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import account.AccountAuthBase;
import app.book.BaseBook;
import app.cache.chapter.ChapterCacheHelper;
import net.jalvovia.CacheChecker;
import net.jalvovia.HttpEventListener;
import app.util2.StringUtil;
import app.util5.TemplateRenderer;

public class ChapSerialBookHelper {
    public static final String TAG = "CSBP";
    /**
     * Selectors for ellipsize, each with its own length limits: ONE for the set title, TWO for the
     * subtitle, THREE for a book name and FOUR for an author.
     */
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;
    public static final int FOUR = 4;
    /**
     * Holds the time of the last successful parse rather than an expiry. The cache checker rejects
     * cached replies once three hours have passed since this time.
     */
    public static final String EXPIRE_TIMESTAMP_KEY = "expire_timestamp";
    public static final int ONE_HOUR_MILLIS = 60 * 60 * 1000;
    /**
     * requestSerialBooks appends bookId and the signed parameters to this base.
     */
    public static final String SERIAL_BOOK_URL = PluginRely.URL_BASE_PHP_WEB_ROOT + "/zybk/api/recommend/set?";
    public BaseBook readController;
    /**
     * Number of books in the last accepted reply, and 0 after reset. Visibility needs at least 2,
     * and loadTemplate chooses a template only for exactly 2 or 3.
     */
    public int bookCount = 0;
    /**
     * Set by scheduleRefresh and cleared when refreshTask runs, so calls made inside that window
     * post only once.
     */
    public boolean refreshPending = false;
    public RalvoLiaFragment browserFragment;
    public String url;
    /**
     * Becomes true once the file is handed to layoutCore, and blocks any further insert until
     * removeTempChapter, bind or setChapterInserted clears it.
     */
    public boolean chapterInserted = false;
    public boolean refreshLocked = false;
    public SerialBookBean serialBook;
    public LayoutCore layoutCore;
    public RenderConfig renderConfig;
    public int bookId;

    /**
     * Clears chapterInserted so the newly bound book can get its own insert. Loaded series data is
     * left untouched; requestSerialBooks resets it.
     */
    public void bind(RalvoLiaFragment browserFragment,
                     BaseBook readController,
                     LayoutCore layoutCore,
                     int bookId) {
        this.browserFragment = browserFragment;
        this.readController = readController;
        this.layoutCore = layoutCore;
        this.bookId = bookId;
        this.chapterInserted = false;
    }

    public void release() {
    }

    /**
     * Returns false when there is no book with a positive id, in landscape (mScreenDirection 1),
     * in vertical-layout page mode, or with fewer than two books.
     */
    public final boolean shouldShowSerialBook() {
        if (readController == null ||
                readController.getBookItem() == null ||
                readController.getBookItem().mBookID <= 0) {
            return false;
        }

        boolean isHorizontal = ConfigMgr.getInstance().getReadConfig().mScreenDirection == 1;
        boolean isTwoRow = ConfigMgr.getInstance().getReadConfig().mEnableTwoPage;
        if (isHorizontal) {
            return false;
        }

        if (readController.isVLayoutPage()) {
            return false;
        }

        return bookCount >= 2;
    }

    /**
     * Only the first three covers are fetched, matching the three cover slots buildTemplateValues
     * fills; a null list is ignored.
     */
    public final void prefetchCovers(List<SerialBookBean.BodyBean.BookBean> books) {
        if (books == null) return;

        for (int i = 0; i < Math.min(3, books.size()); i++) {
            ChapterCacheHelper.preFetch(books.get(i).getPic());
        }
    }

    public final String loadTemplate() {
        InputStream inputStream = null;
        String template = null;
        // The hdpi variant is chosen when density is at most 1.5 or the display width is at most
        // 720. For example, density 3.0 at width 1080 picks xxhdpi.
        boolean XHDPI = (APP.getAppContext().getResources().getDisplayMetrics().density <= 1.5 ||
                PluginRely.getDisplayWidth() <= 720);
        try {
            if (bookCount == 2) {
                inputStream = APP.getAppContext().getResources().openRawResource(XHDPI ? R.raw.serial_book_count2_template_hdpi : R.raw.serial_book_count2_template_xxhdpi);
            } else if (bookCount == 3) {
                // With three books, a non-empty url switches to the count4 template, so 3 books
                // plus a url at density 3.0 loads serial_book_count4_template_xxhdpi.
                if (!StringUtil.isEmpty(url)) {
                    inputStream = APP.getAppContext().getResources().openRawResource(XHDPI ? R.raw.serial_book_count4_template_hdpi : R.raw.serial_book_count4_template_xxhdpi);
                } else {
                    inputStream = APP.getAppContext().getResources().openRawResource(XHDPI ? R.raw.serial_book_count3_template_hdpi : R.raw.serial_book_count3_template_xxhdpi);
                }
            }
            // Any other bookCount leaves the stream null and returns a null template, which
            // writeTempChapter treats as nothing to show.
            if (inputStream != null) {
                template = Util.readString(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including a failed read, which has already been printed and
            // leaves template null.
            Util.close(inputStream);
        }
        return template;
    }

    public List<SerialBookBean.BodyBean.BookBean> getBookList2(int bookId) {
        // Gives the list only when the asked id matches the bound book and a reply has been
        // loaded; otherwise null.
        if (this.bookId == bookId && serialBook != null) {
            if (serialBook.getBody() != null && serialBook.getBody().getBookList() != null) {
                return serialBook.getBody().getBookList();
            }
        }
        return null;
    }

    public String getBodyUrl(int bookId) {
        // Same book-id match as getBookList2; an empty url also yields null.
        if (this.bookId == bookId && serialBook != null && serialBook.getBody() != null
                && !StringUtil.isEmpty(serialBook.getBody().getUrl())) {
            return serialBook.getBody().getUrl();
        }
        return null;
    }

    public HttpEventListener httpListener = new HttpEventListener() {

        @Override
        public void onHttpEvent(BaseHttpRequest channel, int type, Object data) {
            // Only event type 5 with non-null data is handled; every other type is ignored.
            switch (type) {
                case 5:
                    if (data != null) {
                        if (parseResponse((String) data)) {
                            SPHelperTemp.getInstance().setLong(EXPIRE_TIMESTAMP_KEY, System.currentTimeMillis());
                        } else {
                            LOG.E(TAG, "onHttpEvent error: " + data);
                            // Writing 0 makes the next cache check see a very old stamp, so a
                            // cached reply is rejected and a fresh one is requested.
                            SPHelperTemp.getInstance().setLong(EXPIRE_TIMESTAMP_KEY, 0);
                        }
                    }
                    break;
            }
        }
    };

    public CacheChecker cacheChecker = new CacheChecker() {
        @Override
        public boolean isCacheAvailable(String response) {
            // Parsing here has side effects even when the answer is false: serialBook is replaced
            // and the temp chapter is written before the age check applies.
            if (response == null) {
                return false;
            }
            long expireTimestamp = SPHelperTemp.getInstance().getLong(EXPIRE_TIMESTAMP_KEY, 0);
            long currentTimeMillis = System.currentTimeMillis();
            long dValue = currentTimeMillis - expireTimestamp;
            // A stamp 4 hours old gives dValue 14,400,000, which is more than 10,800,000, so the
            // result is false and the cache is refused.
            boolean result = (parseResponse(response) && dValue <= 3 * ONE_HOUR_MILLIS);
            LOG.D(TAG, "isCacheAvailable " + result);
            return result;
        }
    };

    public final Map<String, String> buildTemplateValues() {
        Map<String, String> map = new HashMap<>();

        // icon
        map.put("icon_serial_books_right", PATH.getChapSerialBookDir() + "icon_serial_book_right");
        map.put("icon_serial_books_left", PATH.getChapSerialBookDir() + "icon_serial_book_left");
        map.put("icon_serial_books_bottom_left", PATH.getChapSerialBookDir() + "icon_serial_book_bottom_left");

        if (serialBook == null || serialBook.getBody() == null) {
            return map;
        }
        String title = serialBook.getBody().getTitle();
        String subTitle = serialBook.getBody().getIntro();

        if (!StringUtil.isEmpty(title)) {
            map.put("text_serial_book_title", ellipsize(title, ONE));
        } else {
            map.put("text_serial_book_title", "");
        }

        if (!StringUtil.isEmpty(subTitle)) {
            map.put("text_serial_book_subtitle", ellipsize(subTitle, TWO));
        } else {
            // Fallback subtitle used when the reply has no intro text.
            map.put("text_serial_book_subtitle", "系列经典，一起看更过瘾。");
        }

        if (renderConfig != null) {
            int fontColor = renderConfig.getFontColor();
            // The colour is rendered as hex via Integer.toHexString, for example 0xFF333333 gives
            // "#ff333333". The light variant replaces the alpha with A6 through
            // Util.colorChangeAlpha.
            String fontColorHex = Integer.toHexString(fontColor);
            String txtColorStyle = "#" + fontColorHex;
            String txtLightColorStyle = "#" + Util.colorChangeAlpha(fontColorHex, "A6");
            map.put("txt_color_style", txtColorStyle);
            map.put("txt_light_color_style", txtLightColorStyle);
        } else {
            // Default colours used until setRenderConfig supplies the page's font colour.
            map.put("txt_color_style", "#000");
            map.put("txt_light_color_style", "#" + "6F6551");
        }

        // This check also counts widths up to 720, unlike ellipsize, which looks at density alone.
        boolean XHDPI = (APP.getAppContext().getResources().getDisplayMetrics().density <= 1.5 ||
                PluginRely.getDisplayWidth() <= 720);
        // The title margin is set only for three books on hdpi-class screens: 48px when width is
        // at most 480, otherwise 96px. In all other cases the key is absent.
        if (bookCount == 3) {
            boolean small = (PluginRely.getDisplayWidth() <= 480);
            if (XHDPI) {
                if (!small) {
                    map.put("margin_top_serial_book_title", "96px" + " auto 0");
                } else {
                    map.put("margin_top_serial_book_title", "48px" + " auto 0");
                }
            }
        }

        if (serialBook.getBody().getBookList() != null && serialBook.getBody().getBookList().size() >= 2) {
            List<SerialBookBean.BodyBean.BookBean> books = serialBook.getBody().getBookList();
            // Slots are numbered from 1 and capped at three; a null entry leaves its slot's keys
            // unset.
            for (int i = 0; i < Math.min(books.size(), 3); i++) {
                String nameKey = "text_serial_book_name" + (i + 1);
                String authorKey = "text_serial_book_author" + (i + 1);
                String addShelfKey = "text_serial_book_add_shelf" + (i + 1);
                String coverKey = "img_serial_books_cover" + (i + 1);
                String bookShelfButtonStyle = "bookShelfButtonStyle" + (i + 1);

                SerialBookBean.BodyBean.BookBean book = books.get(i);

                if (book != null) {
                    map.put(nameKey, ellipsize(book.getName(), THREE));
                    map.put(authorKey, ellipsize(book.getAuthor(), FOUR));
                    int id = book.getId();
                    boolean isExist = PluginRely.isExistInBookshelf(id);

                    boolean isConfirmDialog = false;
                    // When the bound book is this series entry, its catalog is not loaded and a
                    // download prompt is needed, the button still offers adding to the shelf.
                    if (browserFragment != null && browserFragment.bookController != null &&
                            browserFragment.bookController.getBookItem() != null &&
                            browserFragment.bookController.getBookItem().mBookID == id &&
                            !browserFragment.mCatalogLoaded &&
                            browserFragment.needsBookDownloadPrompt()) {
                        isConfirmDialog = true;
                    }
                    isExist = isExist && !isConfirmDialog;
                    String text = isExist ? "已加入" : "加入书架";
                    // A book already on the shelf gets no button border.
                    map.put(bookShelfButtonStyle, isExist ? "none" : "1px solid #000");
                    map.put(addShelfKey, text);
                    // A cover is used only if a cached file already exists, for example one
                    // fetched by prefetchCovers; otherwise the default cover path is used.
                    if (!StringUtil.isEmpty(book.getPic())) {
                        String chapterCachePath = ChapterCacheHelper.getChapterCachePath(book.getPic());
                        if (FILE.isExist(chapterCachePath)) {
                            map.put(coverKey, chapterCachePath);
                        } else {
                            map.put(coverKey, PATH.getChapSerialBookDir() + "icon_serial_book_default_cover");
                        }
                    } else {
                        map.put(coverKey, PATH.getChapSerialBookDir() + "icon_serial_book_default_cover");
                    }
                }
            }
        }

        return map;
    }

    public void reportShowEvent() {
        // Reports a show event for the insert page, tagged with the bound book id.
        EventMapData data = new EventMapData();
        data.page_type = "series_book";
        data.page_key = "";
        data.page_name = "系列书插页";
        data.cli_res_type = "show";
        data.station_uid = "S156871795911391";
        ArrayMap<String, String> ext = new ArrayMap<>();
        ext.put("bookid", String.valueOf(bookId));
        data.ext = ext;
        Util.showEvent(data, false);
    }

    public void requestSerialBooks(int bookId) {
        Map<String, String> params = new HashMap<>();
        params.put("usr", Account.getInstance().getUserName());
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("bookId", String.valueOf(bookId));
        // The signature is computed over usr, timestamp and bookId before they are joined into the
        // query, and bookId also appears once more at the front.
        AccountAuthBase.signParams(params);

        String url = SERIAL_BOOK_URL + "bookId=" + bookId + "&" + Util.getUrledParamStr(params);

        // Clears the previous set before the request so data from an earlier reply is not rendered
        // while waiting. The reply then arrives via cacheChecker or httpListener.
        reset();

        HttpChannel channel = new HttpChannel();
        channel.prepare();
        channel.setListener(httpListener);
        channel.cacheChecker = cacheChecker;
        channel.requestWithCache(URL.appendURLParamNoSign(url), 13, 1);
    }

    public void refreshPage() {
        // If the chapter is already inserted, writeTempChapter only rewrites the file and skips
        // insertion, and the reload then follows.
        writeTempChapter();
        if (layoutCore != null) {
            layoutCore.reloadPage();
            layoutCore.onRefreshPage(true);
        }
    }

    public void refreshIfConfigured() {
        // Waits for a render config because the text colours come from it.
        if (renderConfig == null) return;
        refreshPage();
    }

    public final boolean parseResponse(String s) {
        // A reply is accepted only with code 0 and at least two books. A rejected reply leaves the
        // earlier fields as they were, and parse exceptions are not caught here.
        SerialBookBean serialBookBean = JSON.parseObject(s, SerialBookBean.class);
        if (serialBookBean != null && serialBookBean.getCode() == 0
                && serialBookBean.getBody() != null && serialBookBean.getBody().getBookList() != null
                && serialBookBean.getBody().getBookList().size() >= 2) {
            bookCount = serialBookBean.getBody().getBookList().size();
            url = serialBookBean.getBody().getUrl();
            serialBook = serialBookBean;
            prefetchCovers(serialBookBean.getBody().getBookList());
            writeTempChapter();
            return true;
        }
        return false;
    }

    public final boolean writeTempChapter() {
        // The order matters here: visibility, then a template, then the values, then the file,
        // then insertion. Any failed step before insertion returns false.
        if (!shouldShowSerialBook()) {
            return false;
        }
        String template = loadTemplate();
        if (TextUtils.isEmpty(template)) {
            return false;
        }
        Map<String, String> map = buildTemplateValues();
        // One file per book id; an existing file is deleted before writing so the new render
        // replaces it whole.
        String path = PATH.getChapSerialBookDir(bookId);
        if (map != null) {
            String result = TemplateRenderer.render(template, map);
            try {
                if (!FILE.isExist(path)) {
                    FILE.writeFile(result.getBytes("utf-8"), path);
                } else {
                    FILE.delete(path);
                    FILE.writeFile(result.getBytes("utf-8"), path);
                }
            } catch (Exception e) {
                LOG.E(TAG, e.getMessage());
                e.printStackTrace();
            }
        } else {
            LOG.E(TAG, "写入文件出错 map=null");
            if (FILE.isExist(path)) {
                FILE.delete(path);
            }
        }

        // The chapter id is bookId plus the index, so book 1000 as a fine book gives index 2 and
        // id 1002. removeTempChapter recomputes the id the same way.
        int chapterIndex = getChapterIndex(readController);
        return insertTempChapter(path, chapterIndex, bookId + chapterIndex);
    }

    public final boolean insertTempChapter(String filePath, int chapterIndex, int chapterId) {
        // Returns false for a missing file, an unbound layoutCore, or an insert that is already in
        // place.
        if (!FILE.isExist(filePath)) return false;
        LOG.D(TAG, "insertTempChapter chapterIndex " + chapterIndex + ", chapID" + chapterId +
                ", filePath " + filePath);
        if (layoutCore != null && !chapterInserted) {
            layoutCore.insertTempChapter(filePath, chapterIndex, chapterId);
            chapterInserted = true;
            return true;
        }

        return false;
    }

    public final String ellipsize(String s, int type) {
        // Empty or null text is returned unchanged.
        if (StringUtil.isEmpty(s)) {
            return s;
        }
        String result = s;
        // Only density decides here, unlike the density-or-width check used for templates.
        boolean XHDPI = (APP.getAppContext().getResources().getDisplayMetrics().density <= 1.5);
        int maxLength = 8;
        switch (type) {
            case ONE:
                maxLength = XHDPI ? 8 : 10;
                break;
            case TWO: {
                boolean small = (PluginRely.getDisplayWidth() <= 480);
                maxLength = XHDPI ? (small ? 15 : 40) : 52;
                break;
            }
            case THREE:
                maxLength = XHDPI ? 8 : 16;
                break;
            case FOUR:
                maxLength = XHDPI ? 7 : 14;
                break;
            default:
                maxLength = 0;
                break;
        }

        // Longer text keeps maxLength - 1 characters plus "...". At density 3.0 with THREE, a
        // 20-character name becomes its first 15 characters followed by "...".
        if (s.length() > maxLength) {
            result = s.substring(0, (maxLength - 1)) + "...";
        }

        return result;
    }

    public void scheduleRefresh() {
        if (refreshPending) {
            return;
        }
        refreshPending = true;
        // Removing before posting keeps at most one pending refreshTask, which runs 200 ms later.
        APP.getCurrHandler().removeCallbacks(refreshTask);
        APP.getCurrHandler().postDelayed(refreshTask, 200);
    }

    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Only redraws the page without rewriting the file, then lets scheduleRefresh post
            // again.
            if (layoutCore != null) {
                layoutCore.onRefreshPage(true);
            }
            refreshPending = false;
        }
    };

    public void removeTempChapter() {
        // Acts only when an insert is recorded and the controller and layout core are bound; the
        // id is rebuilt as bookId plus the chapter index.
        if (chapterInserted && layoutCore != null && readController != null) {
            int chapterIndex = getChapterIndex(readController);
            int tempChapterID = bookId + chapterIndex;
            layoutCore.removeTempChapter(tempChapterID);
            chapterInserted = false;
            LOG.D(TAG, "removeTempChapter " + tempChapterID);
        }
    }

    /**
     * Clears only the loaded series data; chapterInserted and the written file stay as they are.
     */
    public final void reset() {
        bookCount = 0;
        serialBook = null;
        url = null;
    }

    public void setRefreshLocked(boolean lock) {
        refreshLocked = lock;
    }

    public void setRenderConfig(RenderConfig renderConfig) {
        this.renderConfig = renderConfig;
    }

    public boolean isInsertedAt(int chapIndex, int chapterId) {
        // The arguments are not checked; only the single inserted flag is reported.
        return chapterInserted;
    }

    // Index at which the temp chapter is inserted
    public final int getChapterIndex(BaseBook readController) {
        // Fine books place the insert at index 2; other books, and a null controller, use index 1.
        int chapterIndex = 1;
        if (readController != null) {
            if (readController.isFineBook()) {
                chapterIndex = 2;
            } else {
                chapterIndex = 1;
            }
        }
        return chapterIndex;
    }

    public boolean isChapterInserted() {
        return chapterInserted;
    }

    public boolean isRefreshLocked() {
        return refreshLocked;
    }

    public void setChapterInserted(boolean chapterInserted) {
        // Lets callers bring the flag back in step with layoutCore when the insert is removed or
        // kept elsewhere.
        this.chapterInserted = chapterInserted;
    }
}
