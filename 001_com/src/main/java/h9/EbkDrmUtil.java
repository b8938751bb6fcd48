/*
 * Builds request parameter maps and local file paths for DRM book and chapter data, keyed by book
 * and chapter id.
 */
package h9;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;

import java.util.HashMap;
import java.util.Map;

public class EbkDrmUtil {
    public static final String BOOK_ID = "book_id";
    public static final String CHAPTER_ID = "chapter_id";
    public static final String DEV_ID = "dev_id";
    public static final String FID = "fid";
    public static final String TYPE = "type";
    public static final String USR_NAME = "usr_name";

    /**
     * The type entry is the book's stored msgType from DRMHelper when includeType is true,
     * otherwise 0; the device id is URL-encoded.
     */
    public static Map<String, String> buildBookParams(int bookId, boolean includeType) {
        Map<String, String> params = new HashMap<>();
        params.put(BOOK_ID, String.valueOf(bookId));
        params.put(DEV_ID, Util.urlEncode(DeviceInfor.getDeviceId()));
        params.put(TYPE, String.valueOf(includeType ? DRMHelper.readMsgType(bookId) : 0));

        return params;
    }

    /**
     * Paths append ids directly to the book or key root: book 42 gives root + "42/full.zyebsn",
     * and chapter 7 of it gives root + "42/7.zyebsn".
     */
    public static String getBookFilePath(int bookId) {
        return PATH.getBookRoot() + bookId + "/full.zyebsn";
    }

    public static String getBookDirPath(int bookId) {
        return PATH.getBookRoot() + bookId;
    }

    public static String getBookKeyPath(int bookId) {
        return PATH.getKeyRoot() + bookId + ".zyesn";
    }

    public static String getBookNextKeyPath(int bookId) {
        return PATH.getKeyRoot() + bookId + ".zyesnext";
    }

    public static String getChapterFilePath(int bookId, int chapterId) {
        return PATH.getBookRoot() + bookId + "/" + chapterId + ".zyebsn";
    }

    /**
     * Chapter keys sit directly in the key root, joined by an underscore: book 42, chapter 7 gives
     * "42_7.zyesn".
     */
    public static String getChapterKeyPath(int bookId, int chapterId) {
        return PATH.getKeyRoot() + bookId + "_" + chapterId + ".zyesn";
    }

    public static Map<String, String> buildChapterParams(int bookId, int chapterId) {
        Map<String, String> params = new HashMap<>();
        params.put(BOOK_ID, String.valueOf(bookId));
        params.put(CHAPTER_ID, String.valueOf(chapterId));
        params.put(DEV_ID, Util.urlEncode(DeviceInfor.getDeviceId()));

        return params;
    }

    /**
     * Builds the same path as getBookDirPath and creates the directory only when it is missing.
     */
    public static void ensureBookDir(int bookId) {
        String bookDirPath = PATH.getBookRoot() + bookId;
        if (!FILE.isExist(bookDirPath)) {
            FILE.createDir(bookDirPath);
        }
    }
}
