package app.reader.detainment;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;

/**
 * How a book is read, for the reader's reports and its chapter footers: store books that come
 * chapter by chapter (types 10 and 24) read "online", all others "local"; in teenager mode the
 * footers offer no recommendations.
 */
public class ReadModeChecker {

    public static String getReadMode(int bookType) {
        return bookType == 10 || bookType == 24 ? "online" : "local";
    }

    /** The restricted (teenager) read mode is on. */
    public static boolean isActive() {
        return Account.getInstance().isTeenagerMode();
    }

    /** A local book (no store id): its file format is not reported. */
    public static boolean check(String bookId) {
        return TextUtils.isEmpty(bookId) || "0".equals(bookId);
    }
}
