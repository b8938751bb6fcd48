/*
 * Holds the JSON keys and flag values used for reading statistics, plus the paths of the
 * statistics file and its backup. The paths are static and are not assigned here, so they must be
 * set before clearStatFile runs.
 */
package account;

import com.torbedor.iReader.tools.FILE;

public final class ReadStatsConstants {
    public static final String KEY_TIMELINE = "timeline";

    public static final String KEY_ORDER_ID = "orderId";

    public static final String KEY_HOURS = "hours";

    public static final String KEY_COUNT = "count";

    public static final String KEY_USER_NAME = "userName";

    public static final String KEY_TYPE_NAME = "typeName";

    public static final String KEY_BOOK_ID = "bookId";

    public static final String KEY_FIRST_READ_TIME = "firstReadTime";

    public static final String KEY_OPEN_DATE = "openDate";

    public static final String KEY_CLOSE_DATE = "closeDate";

    public static final String KEY_READ_NUM = "readNum";

    public static final String KEY_BOOK_NAME = "bookName";

    public static final String KEY_FILE_TYPE = "fileType";

    public static final String KEY_END_FLAG = "endFlag";

    public static final String KEY_EXP_SYN_DATE = "Exp_Syn_Date";

    public static final String KEY_EXP_SYN_DATE_LENGTH = "Exp_Syn_Date_Length";

    public static final String KEY_EXP_SYN_DATE_ORDER_ID = "Exp_Syn_Date_OrderId";

    public static final String KEY_READ_COMPLETE_NUM = "readCompleteNum";

    public static final String KEY_BOOK_TYPE_STAT = "bookTypeStat";

    public static final String KEY_SECOND_NUM = "secondNum";

    public static final String KEY_DAY_NUM = "dayNum";

    public static final int FLAG_ONE = 1;

    public static final int FLAG_TWO = 2;

    /**
     * Has the same value as FLAG_TWO, so a comparison cannot tell the two apart.
     */
    public static final int FLAG_TWO_COPY = 2;

    public static final String KEY_BEAT_RATE = "beatRate";

    public static final String KEY_UPLOAD_ITEMS = "uploadItems";

    public static final String KEY_READ_ACTIONS = "readActions";

    /**
     * Shared mutable path; clearStatFile acts on whatever value is assigned here at the moment it
     * runs.
     */
    public static String sStatFilePath;

    public static String sBackupFilePath;

    /**
     * Deletes the file and then creates an empty one at the same path, leaving an empty file
     * rather than none.
     */
    public static void clearStatFile() {
        FILE.delete(sStatFilePath);
        FILE.createEmptyFile(sStatFilePath);
    }
}
