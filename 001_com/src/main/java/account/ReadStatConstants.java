/*
 * Holds key names for reading-statistics records and sync bookkeeping, plus static paths for the
 * sync file, which clearSyncFile resets. syncFilePath is not given a value here and must be
 * assigned before clearSyncFile is used.
 */
package account;

import com.torbedor.iReader.tools.FILE;

public final class ReadStatConstants {
    public static final String EXP_SYN_DATE_KEY = "Exp_Syn_Date";
    public static final String EXP_SYN_DATE_ORDER_ID_KEY = "Exp_Syn_Date_OrderId";
    public static final String EXP_SYN_DATE_LENGTH_KEY = "Exp_Syn_Date_Length";

    public static String syncFilePath;
    public static String syncDirPath;

    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    /**
     * Has the same value as TYPE_2, so a comparison cannot tell the two apart.
     */
    public static final int TYPE_2_ALT = 2;
    public static final String BOOK_ID = "bookId";
    public static final String BOOK_NAME = "bookName";
    public static final String FILE_TYPE = "fileType";
    public static final String END_FLAG = "endFlag";
    public static final String OPEN_DATE = "openDate";
    public static final String CLOSE_DATE = "closeDate";
    public static final String READ_ACTIONS = "readActions";
    public static final String ORDER_ID = "orderId";
    public static final String UPLOAD_ITEMS = "uploadItems";
    public static final String USER_NAME = "userName";

    public static final String TYPE_NAME = "typeName";
    public static final String COUNT = "count";
    public static final String HOURS = "hours";

    public static final String READ_NUM = "readNum";
    public static final String READ_COMPLETE_NUM = "readCompleteNum";
    public static final String DAY_NUM = "dayNum";
    public static final String SECOND_NUM = "secondNum";
    public static final String BEAT_RATE = "beatRate";
    public static final String FIRST_READ_TIME = "firstReadTime";
    public static final String BOOK_TYPE_STAT = "bookTypeStat";
    public static final String TIMELINE = "timeline";

    // 清空同步文件
    public static final void clearSyncFile() {
        // Deleting and then recreating leaves an empty file at syncFilePath rather than no file,
        // so the path still exists afterward.
        FILE.delete(syncFilePath);
        FILE.createEmptyFile(syncFilePath);
    }
}
