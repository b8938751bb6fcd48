/*
 * A dated record of one book's reading: account, book id, resource type, format, the plain read
 * time and an XOR-encoded copy of that time. It can instead hold just a book name and path. The
 * constructors that take a read time fill everything through populate, either encoding the time
 * with UploadUtils.xorInt or accepting an already encoded string. getEncryptedDuration and
 * getDuration convert between the two forms with the same XOR.
 */
package app.read.stats;

import android.text.TextUtils;

import app.reader.detainment.ReadModeChecker;

import java.util.Date;

public class ReadTask extends DatedRecord {

    // 阅读task相关变量
    public String account;
    public String bookId;
    public int readTime;
    public String format;

    public String encryDuration;

    public String bookName;
    public String bookPath;

    public String customDate;
    public String resType;

    public ReadTask() {
    }

    public ReadTask(Date date) {
        super(date);
    }

    public ReadTask(Date date, String bookName, String bookPath) {
        this(date);
        this.bookName = bookName;
        this.bookPath = bookPath;
    }

    /**
     * The encoded string is derived here from readTime, so both forms start consistent.
     */
    public ReadTask(Date date, String account, String bookId, String resType, String format, int readTime) {
        this(date);
        String encryDuration = UploadUtils.xorInt(readTime);
        populate(account, bookId, resType, format, readTime, encryDuration);
    }

    public ReadTask(Date date, String account, String bookId, String resType, String format, int readTime, String encryDuration) {
        this(date);
        populate(account, bookId, resType, format, readTime, encryDuration);
    }

    /**
     * For book ids accepted by ReadModeChecker.check, format is stored as empty instead of the
     * given value. Name and path are cleared on every call.
     */
    public void populate(String account, String bookId, String resType, String format, int readTime, String encryDuration) {
        this.account = account;
        this.bookId = bookId;
        this.resType = resType;
        this.readTime = readTime;
        if (ReadModeChecker.check(bookId)) {
            this.format = "";
        } else {
            this.format = format;
        }
        this.bookName = "";
        this.bookPath = "";
        this.encryDuration = encryDuration;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookPath() {
        return bookPath;
    }

    /**
     * 加密后的时长, 未设置时由阅读时长生成
     */
    public String getEncryptedDuration() {
        // An unset encoded time is computed from readTime on demand and not stored; a readTime of
        // zero gives "".
        if (TextUtils.isEmpty(encryDuration)) {
            if (readTime == 0) {
                return "";
            } else {
                return UploadUtils.xorInt(readTime);
            }
        }
        return encryDuration;
    }

    /**
     * Decodes only the stored encryDuration and ignores readTime. A null or non-numeric result
     * gives 0.
     */
    public int getDuration() {
        try {
            String decry = UploadUtils.xorString(encryDuration);
            return Integer.parseInt(decry);
        } catch (Throwable e) {
        }
        return 0;
    }

    public String getDisplayDate() {
        // A non-empty custom date takes precedence over the formatted date.
        return TextUtils.isEmpty(customDate) ? formatDate() : customDate;
    }

    public String getFormat() {
        return format;
    }

    public int getReadTime() {
        return readTime;
    }

    public String getResType() {
        return resType;
    }

    public String getAccount() {
        return account;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setCustomDate(String customDate) {
        this.customDate = customDate;
    }

    public void setEncryDuration(String encryDuration) {
        this.encryDuration = encryDuration;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setReadTime(int readTime) {
        this.readTime = readTime;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public String toString() {
        // When decoding fails, for example because encryDuration is null, the text "null" is
        // shown.
        String decryDuration = "null";
        try {
            decryDuration = UploadUtils.xorString(encryDuration);
        } catch (Throwable ignore) {
        }
        return "ReadTask{" + "mAccount='" + account + '\'' + ", mBookId='" + bookId + '\'' + ", mReadTime=" + readTime + ", mFormat='" + format + '\'' + ", mEncryDuration='" + encryDuration + '\'' + ", Duration='" + decryDuration + '\'' + ", mBookName='" + bookName + '\'' + ", mBookPath='" + bookPath + '\'' + ", mResType='" + resType + '\'' + '}';
    }
}
