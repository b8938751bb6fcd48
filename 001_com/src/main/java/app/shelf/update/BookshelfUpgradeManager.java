/*
 * Checks shelf books for new chapters and fetches per-book label icons through a shared singleton.
 * requestUpdateCheck builds a form body from the local book table with buildBookIdsParam and posts
 * it. handleUpdateResult then compares server chapter counts for the reader, ting and readingGroup
 * arrays with local counts, collects changed ids in upgradeIds, merges them into a comma list kept
 * in ShelfRedDotPrefs and sends message 116 with the count, or -1 on failure. In a separate flow,
 * checkUpgradeIfStale and checkUpgradeBatches send the ids in batches to the label endpoint;
 * requestData stores the returned icons in labelIcons and applyLabelIcon copies them onto holders.
 */
package app.shelf.update;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import w8.CartoonBookUtil;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.chap.BookUpdateChecker;
import com.torbedor.iReader.read.chap.BookUpdateItem;
import lc.KeyValueStore;
import com.torbedor.iReader.tools.LOG;

import app.bookshelf.BookshelfSyncManager;
import app.bookshelf.data.ShelfRedDotPrefs;
import app.bookshelf.data.TmpBookPrefs;
import app.idea.DefaultResponseCallback;
import app.idea.JsonChannel;
import app.idea.JsonResult;
import account.AccountAuthBase;
import net.jalvovia.UrlEncoder;
import voice.cache.VoiceDataCache;
import shelfholder.BookHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class BookshelfUpgradeManager {

    /**
     * Starts null; handleUpdateResult replaces it with an empty builder before calling the parse
     * methods, which append ",id" entries to it. Calling a parse method on its own while it is
     * null throws, and the method returns 0.
     */
    public StringBuilder upgradeIds;
    /**
     * Set only when a label response reaches requestData's filter. Its initial 0 makes the first
     * checkUpgradeIfStale call always run the check.
     */
    public long lastCheckTime;
    /**
     * Key prefix: "LOCAL_BOOKSHELF_UPGRADE_BOOKS_ID-" plus a book id stores the server chapter
     * count seen on the previous check. Reader, ting and album ids share this prefix and are told
     * apart only by id.
     */
    public static final String LOCAL_BOOKSHELF_UPGRADE_BOOKS_ID = "LOCAL_BOOKSHELF_UPGRADE_BOOKS_ID";
    /**
     * 更新书籍ID
     */
    public static final String BOOKSHELF_UPGRADE_BOOKS_ID = "BOOKSHELF_UPGRADE_BOOKS_ID";

    // 更新图标
    public LinkedHashMap<Integer, String> chapterIcons = new LinkedHashMap<Integer, String>();
    /**
     * When false, buildBookIdsParam leaves out type 26 books; queryBookIdGroups does not read it.
     */
    public boolean includeTing = true;

    public static BookshelfUpgradeManager instance;

    // 书籍ID一次请求检测的最大数目 >>
    public final static int MAX_IDS_PER_REQUEST = 20;
    /**
     * At most three label requests per checkUpgradeBatches call, covering the first 60 positions
     * of each id list.
     */
    public final static int MAX_REQUEST_BATCHES = 3;

    // 章节更新是否加1章
    public final boolean isCountAdjusted() {
        // Always true, so getRecordedChapterCount adds one to the stored count.
        return true;
    }

    // <<

    // 获取实例
    public static BookshelfUpgradeManager getInstance() {
        // Creation is locked on the class so that concurrent first calls build only one instance.
        synchronized (BookshelfUpgradeManager.class) {
            if (instance == null) {
                instance = new BookshelfUpgradeManager();
            }
        }
        return instance;
    }

    public void setIncludeTing(boolean val) {
        includeTing = val;
    }

    /**
     * buildBookIdsParam appends to this list on every run; parseReaderUpgrades uses membership to
     * read the local count from CartoonBookUtil instead of the chapter-list file.
     */
    public ArrayList<String> freeBookIds = new ArrayList<String>();

    /**
     * Reads matching books newest-read first and splits the first 50 that are not status 1 into
     * e-book, listen (26) and album (27) lists. Example: e-books 1 and 2 plus listen book 5 give
     * "bookIds=1,2&tingBookIds=5". With no e-books the string starts with "&". Returns "" when all
     * three lists are empty, and whatever ids holds if an error is thrown.
     */
    public final String buildBookIdsParam() {
        // 书籍ids参数拼接
        StringBuilder ids = new StringBuilder();
        StringBuilder idsListen = new StringBuilder();
        StringBuilder idsAlbum = new StringBuilder();

        try {
            String selection = "type == \"10\" or type == \"24\" or downtotalsize == \"4369\"";
            if (includeTing) {
                selection += " or type=26";
            }

            // 大咖书
            selection += " or type=27";

            String sortOrder = "readlasttime desc";
            Cursor c = DBAdapter.getInstance().queryBooks(selection, sortOrder, null);

            // 数据内容搜集
            int count = 0;

            // count is only raised for rows that pass the status test, so the 50 cap applies
            // across all three lists together.
            while (c.moveToNext()) {
                String book_id = c.getString(c.getColumnIndex("bookid"));
                int book_status = c.getInt(c.getColumnIndex("bookstatus"));
                int book_type = c.getInt(c.getColumnIndex("type"));
                int down_total_size = c.getInt(c.getColumnIndex("downtotalsize"));
                if (!TextUtils.isEmpty(book_id)) {
                    // 记录此类书籍，本地章节数另行获取
                    if (CartoonBookUtil.isDownloadCompleteFlag(down_total_size)) {
                        freeBookIds.add(book_id);
                    }
                    // 只取前50条
                    if (count < 50 && book_status != 1) {

                        if (book_type == 26) {

                            if (includeTing) {
                                // 听书
                                idsListen.append(book_id + ",");
                            }

                        } else if (book_type == 27) {
                            // 大咖书
                            idsAlbum.append(book_id + ",");
                        } else {
                            // 电子书
                            ids.append(book_id + ",");
                        }

                        count++;
                    }
                }
            }
            c.close();

            // Each id was appended with a trailing comma, and this removes the last one.
            if (!TextUtils.isEmpty(ids)) {
                ids.deleteCharAt(ids.length() - 1);
            }

            if (!TextUtils.isEmpty(idsListen)) {
                idsListen.deleteCharAt(idsListen.length() - 1);
            }

            if (!TextUtils.isEmpty(idsAlbum)) {
                idsAlbum.deleteCharAt(idsAlbum.length() - 1);
            }

            String bookid_0 = ids.toString();
            String bookid_1 = idsListen.toString();
            String bookid_2 = idsAlbum.toString();

            if (TextUtils.isEmpty(bookid_0) && TextUtils.isEmpty(bookid_1) && TextUtils.isEmpty(idsAlbum)) {
                return "";
            }

            // ids is reused to build the final form string from the three trimmed lists.
            ids = new StringBuilder();

            if (!TextUtils.isEmpty(bookid_0)) {
                ids.append("bookIds=");
                ids.append(bookid_0);
            }
            if (!TextUtils.isEmpty(bookid_1)) {
                ids.append("&");
                ids.append("tingBookIds=");
                ids.append(bookid_1);
            }
            if (!TextUtils.isEmpty(bookid_2)) {
                ids.append("&");
                ids.append("albumIds=");
                ids.append(bookid_2);
            }
        } catch (Throwable ex) {
            LOG.E("", ex.toString());
        }

        return ids.toString();
    }

    /**
     * 查询数据库中的数据，并作分类管理
     *
     * @return 按分类整理好的字典数据 { bookIds : [], tingIds : [] }
     */
    public final Map<String, List<String>> queryBookIdGroups() {
        // Reads every row (empty selection), newest-read first, skipping empty ids and "0". Type
        // "26" rows go to tingIds and all others to bookIds. A key is present only when its list
        // is non-empty, so callers must handle missing keys. No cursor or any error gives an empty
        // or partial map.
        Map<String, List<String>> result = new HashMap<>();
        try {
            List<String> bookIds = new ArrayList<>();
            List<String> tingIds = new ArrayList<>();

            String sortOrder = "readlasttime desc";
            Cursor cursor = DBAdapter.getInstance().queryBooks("", sortOrder, null);
            if (cursor == null) return result;
            while (cursor.moveToNext()) {
                String bookId = cursor.getString(cursor.getColumnIndex("bookid"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                if (!TextUtils.isEmpty(bookId) && !"0".equals(bookId)) {
                    if (String.valueOf(26).equals(type)) {
                        tingIds.add(bookId);
                    } else {
                        bookIds.add(bookId);
                    }
                }
            }
            cursor.close();
            if (bookIds.size() > 0) {
                result.put("bookIds", bookIds);
            }
            if (tingIds.size() > 0) {
                result.put("tingIds", tingIds);
            }
        } catch (Throwable ex) {
            LOG.E("", ex.toString());
        }
        return result;
    }

    /**
     * 确定bookIds和tingIds的检测批次
     * <p>
     * 从数据库中查询的数据分为：bookIds和听书(tingIds)
     */
    public final void checkUpgradeBatches() {
        try {
            Map<String, List<String>> ids = queryBookIdGroups();
            if (ids == null) return;

            List<String> bookIds = ids.get("bookIds");
            List<String> tingIds = ids.get("tingIds");
            if (bookIds == null && tingIds == null) return;
            // Old icons are dropped before new requests are sent, so books no longer returned lose
            // their icon once responses arrive.
            if (labelIcons != null)
                labelIcons.clear();


            // 开始分批次拼接数据 >>
            int bookIdsSize = bookIds == null ? 0 : bookIds.size();
            int tingIdsSize = tingIds == null ? 0 : tingIds.size();
            int maxLength = Math.max(bookIdsSize, tingIdsSize);

            int requestMax = MAX_IDS_PER_REQUEST;
            int batchCount = 0;
            int requestCount = 0;
            StringBuffer bookIdsParams = new StringBuffer();
            StringBuffer tingIdsParams = new StringBuffer();

            // Both lists are walked in step, and batchCount equals i + 1, so a request fires after
            // every 20 positions. Example: 45 book ids and 10 ting ids give a request at i = 19
            // (books 1–20, ting 1–10), one at i = 39 (books 21–40), and a final remainder request
            // for books 41–45.
            for (int i = 0; i < maxLength; i++) {
                batchCount++;
                // bookIds
                if (bookIds != null && i < bookIds.size()) {
                    bookIdsParams.append(TextUtils.isEmpty(bookIdsParams) ? "" : ",");
                    bookIdsParams.append(bookIds.get(i));
                }
                if (tingIds != null && i < tingIds.size()) {
                    tingIdsParams.append(TextUtils.isEmpty(tingIdsParams) ? "" : ",");
                    tingIdsParams.append(tingIds.get(i));
                }
                if (batchCount > 0 && batchCount % requestMax == 0) {
                    // 开始请求
                    checkShelfLabelData(bookIdsParams.toString(), tingIdsParams.toString());
                    requestCount++;
                    // 每个参数重置
                    bookIdsParams.setLength(0);
                    tingIdsParams.setLength(0);
                    // Buffers were already cleared before the break, so the remainder request
                    // below does not fire in that case.
                    if (requestCount >= MAX_REQUEST_BATCHES) {
                        break; // 请求批次上限跳出
                    }
                }
            }
            // 剩余数据继续请求
            if (!TextUtils.isEmpty(bookIdsParams) || !TextUtils.isEmpty(tingIdsParams)) {
                checkShelfLabelData(bookIdsParams.toString(), tingIdsParams.toString());
            }
            // <<
        } catch (Throwable e) {
        }
    }

    /**
     * 检测更新
     */
    public void requestUpdateCheck() {
        //杂志更新
        checkMagazineUpdates();

        // The magazine check above runs first; an empty id string then skips the network call and
        // reports -1 through message 116.
        String bookid = buildBookIdsParam();

        if (TextUtils.isEmpty(bookid)) {
            APP.sendMessage(116, -1);
        } else {
            try {
                LOG.D("BookshelfRedDot", "获取书籍更新书籍 ： " + bookid);
                // The form string is sent as the raw UTF-8 POST body to the chapter-update URL.
                postUpdateCheck(URL.appendURLParam(URL.URL_CHAPTER_UPDATE), bookid.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                APP.sendMessage(116, -1);
                LOG.e(e);
            }
        }
    }

    /**
     * Parses the response as a JSONObject and does all the work inside filter, so onSuccess is
     * left empty. If the body is null, handleUpdateResult throws, catches the error and sends -1.
     * A failed request also sends message 116 with -1.
     */
    public final void postUpdateCheck(String url, byte[] body) {
        JsonChannel<JSONObject> requestChannel = new JsonChannel<JSONObject>() {

            @Override
            public JSONObject parseBody(String jsonString) throws JSONException {
                return new JSONObject(jsonString);
            }
        };
        requestChannel.setCallback(new DefaultResponseCallback<JSONObject>() {

            @Override
            public JsonResult<JSONObject> filter(JsonResult<JSONObject> result) {
                // Runs before the default filtering, so the result is handled whatever
                // super.filter then decides.
                handleUpdateResult(result.body);
                return super.filter(result);
            }

            @Override
            public void onSuccess(JsonResult<JSONObject> result) {
            }

            @Override
            public void onFail(int errCode, String msg) {
                APP.sendMessage(116, -1);
            }
        });
        requestChannel.postRaw(url, body);
    }

    /**
     * 适配阅读器检测
     */
    public final int parseReaderUpgrades(JSONObject body) {
        // A missing "reader" array makes getJSONArray throw; the error is caught and 0 is
        // returned.
        try {
            JSONArray readers = body.getJSONArray("reader");
            int len = readers == null ? 0 : readers.length();
            int result = 0;
            for (int i = 0; i < len; i++) {
                JSONObject entry = (JSONObject) readers.get(i);
                if (entry.has("bookId") && entry.has("chapterCnt")) {
                    int serverChapterCount = entry.getInt("chapterCnt");
                    int bookId = entry.getInt("bookId");
                    int localChapterCount;
                    // Ids recorded by buildBookIdsParam take their local count from
                    // CartoonBookUtil; all other ids take it from countLocalChapters, which gives
                    // Integer.MAX_VALUE when it has no chapter list, so those books never count as
                    // updated.
                    if (freeBookIds.contains(String.valueOf(bookId))) {
                        localChapterCount = CartoonBookUtil.readBookPageCount(String.valueOf(bookId));
                    } else {
                        localChapterCount = countLocalChapters(bookId);
                    }
                    // 上次获取到的最新章节数量
                    int recordNewChapCount = ShelfRedDotPrefs.getInstance().getInt(
                            LOCAL_BOOKSHELF_UPGRADE_BOOKS_ID + "-" + bookId, 0);
                    LOG.D("BookshelfRedDot", "==网文书===bookid==" + bookId + "====服务器章节="
                            + serverChapterCount + "==本地章节==" + localChapterCount  + "===上次获取到的章节==" + recordNewChapCount);

                    // Example: local 100, server 105, recorded 103. The book is counted once and
                    // ",id" is appended. On the next check the recorded value is 105, so the book
                    // is not counted again. Its new chapter count is still written to the DB and
                    // TmpBookPrefs.
                    if (serverChapterCount > localChapterCount && localChapterCount != 0) {
                        BookItem book = DBAdapter.getInstance().queryBookID(bookId);
                        if (book != null) {
                            String book_id = "," + bookId;
                            if (serverChapterCount > recordNewChapCount) {
                                LOG.D("BookshelfRedDot", "本书有更新" + " , " + book.mName + " , " + book_id);
                                upgradeIds.append(book_id);
                                result++;
                            }

                            book.mNewChapCount = serverChapterCount;
                            DBAdapter.getInstance().updateBook(book);
                            TmpBookPrefs.getInstance().putInt("bookKey" + bookId, book.mNewChapCount);
                        }
                    }

                    // The server count is stored for every entry with both fields, even when the
                    // book was not counted, so the next check compares against it.
                    ShelfRedDotPrefs.getInstance().putInt(LOCAL_BOOKSHELF_UPGRADE_BOOKS_ID + "-" + bookId,
                            serverChapterCount);
                }
            }
            return result;
        } catch (Throwable e) {
            LOG.E("", e.toString());
            return 0;
        }

    }

    public final void handleUpdateResult(JSONObject jo) {
        try {
            LOG.D("BookshelfRedDot", "获取书籍更新结果 ： " + jo.toString());

            // Must be reset before the three parse calls, which append to it.
            upgradeIds = new StringBuilder();
            int readerCount = parseReaderUpgrades(jo);
            int tingCount = parseTingUpgrades(jo);
            int readGroupCount = parseReadingGroupUpgrades(jo);

            BookshelfSyncManager.getInstance().markLoaded();

            // This sum is replaced below whenever upgradeIds is non-empty, so the message carries
            // the total stored ids rather than only the new ones.
            int updateCount = readerCount + tingCount + readGroupCount;

            // 添加更新标记
            if (!TextUtils.isEmpty(upgradeIds)) {
                try {
                    // 获取APP本地存储记录
                    String allRecordUpdateStr = ShelfRedDotPrefs.getInstance().getString(
                            BOOKSHELF_UPGRADE_BOOKS_ID, "");
                    // 获取网络最新更新标记
                    String netUpgradeStr = upgradeIds.toString();
                    // Ids are stored as ",id" pieces, so splitting gives an empty first element,
                    // which the loop skips.
                    String[] netIds = netUpgradeStr.split(",");
                    LOG.D("BookshelfRedDot", "netUpgradeStr  : " + netUpgradeStr);

                    String tempIdStr = allRecordUpdateStr;
                    // 检测并添加更新标记
                    String charUpgradeId = "";
                    for (int i = 0; i < netIds.length; i++) {
                        charUpgradeId = netIds[i];
                        if (TextUtils.isEmpty(charUpgradeId)) continue;
                        charUpgradeId = "," + charUpgradeId;
                        // Whole-id test on a comma-joined string. The trailing comma keeps ",12"
                        // from matching inside ",123".
                        if (!(tempIdStr + ",").contains(charUpgradeId + ",")) {
                            tempIdStr = tempIdStr + charUpgradeId;
                        }
                    }

                    // Example: stored ",12,34" and net ",34,56" merge to ",12,34,56". Splitting
                    // gives four elements with an empty first one, so updateCount becomes 3.
                    String[] strArray = tempIdStr.split(",");
                    updateCount = strArray.length - 1;
                    // 刷新
                    allRecordUpdateStr = tempIdStr;
                    ShelfRedDotPrefs.getInstance().putString(BOOKSHELF_UPGRADE_BOOKS_ID,
                            allRecordUpdateStr);
                    LOG.D("BookshelfRedDot", "BookshelfRedDot 更新书籍id : " + allRecordUpdateStr + " 数量 :" + updateCount);

                } catch (Exception e) {
                }
                // 处理遍历完清空
                upgradeIds = new StringBuilder();
            }

            // Sends the count even when nothing changed, which gives 0 in that case.
            APP.sendMessage(116, updateCount);
        } catch (Exception e) {
            APP.sendMessage(116, -1);
            LOG.e(e);
        }
    }

    /**
     * Empty ids and "0" are ignored. Example: removing 12 from ",12,123" pads to ",12,123,",
     * replaces ",12," with "," and strips the padding comma, leaving ",123".
     */
    public void clearUpgradeBook(String bid) {
        try {
            if (TextUtils.isEmpty(bid) || "0".equals(bid)) return;
            String str = ShelfRedDotPrefs.getInstance().getString(BOOKSHELF_UPGRADE_BOOKS_ID, "");
            LOG.D("BookshelfRedDot", "checkUpgradeCount : " + bid + " , " + str);
            if (!TextUtils.isEmpty(str)) {
                // This removes ",bid" as a whole id. Longer ids that start with the same digits,
                // such as ",123", are kept.
                String tempBid = "," + bid;
                String padded = (str + ",").replace(tempBid + ",", ",");
                ShelfRedDotPrefs.getInstance().putString(BOOKSHELF_UPGRADE_BOOKS_ID,
                        padded.substring(0, padded.length() - 1));
            }
        } catch (Exception e) {

        }
    }

    // 获取记录的最新章节数，无记录时返回默认值
    public final int getRecordedChapterCount(int bookId, int defaultCount) {
        // Example: recorded 50 returns 51; no record (0) returns defaultCount unchanged.
        int recordNewChapCount = ShelfRedDotPrefs.getInstance().getInt(
                LOCAL_BOOKSHELF_UPGRADE_BOOKS_ID + "-" + bookId, 0);
        if (recordNewChapCount > 0) {
            return isCountAdjusted() ? recordNewChapCount + 1 : recordNewChapCount;
        }
        return defaultCount;
    }

    /**
     * Counts entries in the book's chapter-list XML through RecordXmlHandler's totalRecord.
     * Integer.MAX_VALUE is returned when the file is absent or parsing fails, because the count is
     * only assigned after a successful parse.
     */
    public final int countLocalChapters(int bookid) {
        int chapterCount = Integer.MAX_VALUE;
        File file = new File(PATH.getChapListPathName_New(bookid));
        try {
            if (file.exists()) {
                SAXParserFactory saxfac = SAXParserFactory.newInstance();
                SAXParser saxparser = saxfac.newSAXParser();
                XMLReader xmlreader = saxparser.getXMLReader();
                RecordXmlHandler contentHandler = new RecordXmlHandler();
                xmlreader.setContentHandler(contentHandler);
                // The stream is closed once parsing ends.
                FileInputStream in = new FileInputStream(file);
                InputSource is = new InputSource(in);
                try {
                    xmlreader.parse(is);
                } finally {
                    in.close();
                }
                chapterCount = contentHandler.totalRecord;
            }
        } catch (Exception e) {
        }
        return chapterCount;
    }

    /**
     * 大咖书检测
     */
    public final int parseReadingGroupUpgrades(JSONObject object) {

        try {
            // Same flow as parseReaderUpgrades, but it uses albumId and issueCount, reads the
            // local count from VoiceDataCache under type 27, looks the book up with type 27 and
            // writes nothing to TmpBookPrefs.
            JSONArray Upgrades = object.getJSONArray("readingGroup");
            int len = Upgrades == null ? 0 : Upgrades.length();
            int result = 0;
            for (int i = 0; i < len; i++) {
                JSONObject entry = (JSONObject) Upgrades.get(i);

                if (entry.has("albumId") && entry.has("issueCount")) {
                    int serverChapterCount = entry.getInt("issueCount");
                    int bookid = entry.getInt("albumId");
                    int localChapterCount = VoiceDataCache.getCachedChapterCount(27,
                            bookid);
                    // 上次获取到的最新章节数量
                    int recordNewChapCount = ShelfRedDotPrefs.getInstance().getInt(
                            LOCAL_BOOKSHELF_UPGRADE_BOOKS_ID + "-" + bookid, 0);
                    LOG.D("BookshelfRedDot", "==大咖书===bookid==" + bookid + "====服务器章节="
                            + serverChapterCount + "==本地章节==" + localChapterCount + "===上次获取到的章节==" + recordNewChapCount);
                    // A cached count of 0 suppresses the update check, so albums with no cached
                    // chapters are never counted.
                    if (serverChapterCount > localChapterCount && localChapterCount != 0) {

                        BookItem book = DBAdapter.getInstance().queryBookID(bookid, 27);
                        if (book != null) {
                            String book_id = "," + bookid;
                            if (serverChapterCount > recordNewChapCount) {
                                LOG.D("BookshelfRedDot", "本书有更新" + " , " + book.mName + " , " + book_id);
                                upgradeIds.append(book_id);
                                result++;
                                LOG.D("BookshelfRedDot", "本书有更新" + book_id);
                            }
                            book.mNewChapCount = serverChapterCount;
                            DBAdapter.getInstance().updateBook(book);
                        }
                    }

                    ShelfRedDotPrefs.getInstance().putInt(LOCAL_BOOKSHELF_UPGRADE_BOOKS_ID + "-" + bookid,
                            serverChapterCount);
                }
            }
            return result;
        } catch (Throwable e) {
            LOG.E("", e.toString());
            return 0;
        }

    }

    /**
     * 听书检测
     */
    public final int parseTingUpgrades(JSONObject body) {
        try {
            // Same flow for listen books: local counts come from VoiceDataCache under type 26, and
            // the DB lookup passes no type.
            JSONArray Upgrades = body.getJSONArray("ting");
            int len = Upgrades == null ? 0 : Upgrades.length();
            int result = 0;
            for (int i = 0; i < len; i++) {
                JSONObject entry = (JSONObject) Upgrades.get(i);

                if (entry.has("bookId") && entry.has("chapterCnt")) {
                    int serverChapterCount = entry.getInt("chapterCnt");
                    int bookid = entry.getInt("bookId");
                    int localChapterCount = VoiceDataCache.getCachedChapterCount(26,
                            bookid);
                    // 上次获取到的最新章节数量
                    int recordNewChapCount = ShelfRedDotPrefs.getInstance().getInt(
                            LOCAL_BOOKSHELF_UPGRADE_BOOKS_ID + "-" + bookid, 0);
                    LOG.D("BookshelfRedDot", "==听书===bookid==" + bookid + "====服务器章节="
                            + serverChapterCount + "==本地章节==" + localChapterCount + "===上次获取到的章节==" + recordNewChapCount);
                    if (serverChapterCount > localChapterCount && localChapterCount != 0) {

                        BookItem book = DBAdapter.getInstance().queryBookID(bookid);
                        if (book != null) {
                            String book_id = "," + bookid;
                            if (serverChapterCount > recordNewChapCount) {
                                LOG.D("BookshelfRedDot", "本书有更新" + " , " + book.mName + " , " + book_id);
                                upgradeIds.append(book_id);
                                result++;
                                LOG.D("UPGRADE_BOOK", "本书有更新" + book_id);
                            }
                            book.mNewChapCount = serverChapterCount;
                            DBAdapter.getInstance().updateBook(book);
                        }
                    }

                    ShelfRedDotPrefs.getInstance().putInt(LOCAL_BOOKSHELF_UPGRADE_BOOKS_ID + "-" + bookid,
                            serverChapterCount);
                }
            }

            return result;
        } catch (Throwable e) {
            LOG.E("", e.toString());
            return 0;
        }
    }

    /**
     * BookUpdateChecker calls back into the query below to get its book list; every item is tagged
     * MAGIC with the row's magic id.
     */
    public final void checkMagazineUpdates() {
        new BookUpdateChecker().checkUpdate(new BookUpdateQuery() {
            @Override
            public ArrayList<BookUpdateItem> queryUpdateBooks(int seriesBook) {

                // The shelf's resource books come back as key/value rows; the checker reads their
                // magic ids.
                ArrayList<BookUpdateItem> items = new ArrayList<BookUpdateItem>();
                for (KeyValueStore book : DBAdapter.getInstance().queryMagazineUpdateBook(seriesBook)) {
                    BookUpdateItem item = new BookUpdateItem();
                    item.updateType = BookUpdateItem.UpdateType.MAGIC;
                    item.putValue(BookUpdateItem.KEY_MAGIC_ID, book.get(KeyValueStore.KEY_MAGIC_ID));
                    items.add(item);
                }
                return items;
            }
        });
    }

    /**
     * chapterIcons is guarded by this instance's lock and is separate from labelIcons, which
     * requestData and applyLabelIcon use without locking.
     */
    public synchronized String getIcon(int bookId) {
        return chapterIcons.get(bookId);
    }

    public synchronized void putIcon(int bookId, String icon) {
        chapterIcons.put(bookId, icon);
    }

    public synchronized void clearIcons() {
        chapterIcons.clear();
    }

    public void checkUpgradeIfStale(boolean anyway) {
        long now = System.currentTimeMillis();
        // 距上次检测超过10分钟才刷新
        boolean isNowRefresh = now - lastCheckTime >= 600000L;
        if (isNowRefresh || anyway) {
            checkUpgradeBatches();
        }
    }

    public final void checkShelfLabelData(String bookIds, String tingIds) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            // bookIds may be an empty string when a batch holds only ting ids; it is still sent.
            params.put("bookIds", bookIds);
            params.put("p2", Device.p2);
            params.put("fields", "icon");
            // Parameters are signed before tingIds is added, and tingIds is added only when
            // non-empty.
            AccountAuthBase.signParams(params);
            if (!TextUtils.isEmpty(tingIds)) {
                params.put("tingIds", tingIds);
            }
            String url = UrlEncoder.appendQueryParams(URL.URL_BOOKSHELF_LABEL, params);
            url = URL.appendURLParam(url);
            LOG.D("supervip", "checkShelfLabeData: url = " + url);

            requestData(url);

        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Issues a GET to the signed label URL. Results are handled in filter, and onSuccess and
     * onFail only log.
     */
    public final void requestData(String url) {
        JsonChannel<JSONObject> channel = new JsonChannel<JSONObject>() {
            @Override
            public JSONObject parseBody(String body) throws JSONException {
                return new JSONObject(body);
            }
        };
        channel.setCallback(new DefaultResponseCallback<JSONObject>() {

            @Override
            public JsonResult<JSONObject> filter(JsonResult<JSONObject> result) {
                // Set before parsing, so a malformed body still counts as a completed check for
                // checkUpgradeIfStale.
                lastCheckTime = System.currentTimeMillis();
                try {
                    JSONObject body = result.body;
                    LOG.D("supervip", "onSuccessOnThread: " + body);
                    if (body.has("info")) {
                        JSONArray Upgrades = body.getJSONArray("info");
                        if (Upgrades != null) {
                            for (int i = 0; i < Upgrades.length(); i++) {
                                JSONObject entry = (JSONObject) Upgrades.get(i);
                                if (entry.has("bookId") && entry.has("icon")) {
                                    int bookId = entry.getInt("bookId");
                                    String icon = entry.getString("icon");
                                    // Only positive ids with non-empty icons are kept; an entry in
                                    // "ting" overwrites an "info" entry with the same id.
                                    if (bookId > 0 && !TextUtils.isEmpty(icon)) {
                                        labelIcons.put(bookId, icon);
                                    }
                                }
                            }
                        }
                    }

                    if (body.has("ting")) {

                        JSONArray Upgrades = body.getJSONArray("ting");
                        if (Upgrades != null) {
                            for (int i = 0; i < Upgrades.length(); i++) {
                                JSONObject entry = (JSONObject) Upgrades.get(i);
                                if (entry.has("bookId") && entry.has("icon")) {
                                    int bookId = entry.getInt("bookId");
                                    String icon = entry.getString("icon");
                                    if (bookId > 0 && !TextUtils.isEmpty(icon)) {
                                        labelIcons.put(bookId, icon);
                                    }
                                }
                            }
                        }
                    }

                    // Checks the whole map, so each batch response sends message 134 once any icon
                    // is stored, including icons from earlier batches.
                    if (labelIcons.size() > 0) {
                        APP.sendMessage(134, true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.filter(result);
            }

            @Override
            public void onSuccess(JsonResult<JSONObject> result) {
                LOG.D("supervip", "onSuccess: ");
            }

            @Override
            public void onFail(int errorCode, final String msg) {
                LOG.D("supervip", "onFail: errorCode = " + errorCode + " ； msg = " + msg);
            }
        });
        channel.getString(url);
    }

    /**
     * Filled by requestData responses, emptied by checkUpgradeBatches and read by applyLabelIcon.
     */
    public HashMap<Integer, String> labelIcons = new HashMap<Integer, String>();

    public void applyLabelIcon(final BookHolder bookInfo2) {
        if (bookInfo2 == null) return;
        // A book with no stored icon gets "" rather than null.
        bookInfo2.labelIcon = (labelIcons.containsKey(bookInfo2.bookId)) ? labelIcons
                .get(bookInfo2.bookId) : "";
    }
}
