package vellelor.font;

/**
 * 文件描述：字体异常处理类
 */
@SuppressWarnings("serial")
public class FontException extends Exception {

    /**
     * These codes are public and non-final, so other code can reassign them; compare against them
     * only as they stand.
     */
    public static short ERR_VERSION_NOT_SUPPORT = -1;
    public static short ERR_FORMAT_EXCEPTION = -2;
    public static short ERR_IO_EXCEPTION = -3;
    public static short ERR_CHECKSUM_EXCEPTION = -4;
    public static short ERR_TTC_TAG_EXCEPTION = -5;

    /**
     * Set only by the (errCode, value) constructors; otherwise it stays 0, which matches none of
     * the defined codes.
     */
    int mErrCode;
    int mValue;

    /**
     * 构造函数
     */
    public FontException() {
        super();
    }

    /**
     * 构造函数
     * 
     * @param message
     *            异常信息
     */
    public FontException(String message) {
        super(message);
    }

    /**
     * 构造函数
     * 
     * @param cause
     *            引起的异常
     */
    public FontException(Throwable cause) {
        super(cause);
    }

    /**
     * 构造函数
     * 
     * @param message
     *            异常信息
     * @param cause
     *            引起的异常
     */
    public FontException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * 构造函数
     * 
     * @param e
     *            引起的异常，其描述作为异常信息
     */
    public FontException(Exception e) {
        // Only the text of e is kept, not e itself as the cause, so its stack trace is lost.
        this(e.toString());
    }

    /**
     * 构造函数
     * 
     * @param errCode
     *            错误代码
     * @param value
     *            附加错误信息
     */
    public FontException(int errCode, int value) {
        super();
        this.mErrCode = errCode;
        this.mValue = value;
    }

    /**
     * 构造函数
     * 
     * @param message
     *            异常信息
     * @param errCode
     *            错误代码
     * @param value
     *            附加错误信息
     */
    public FontException(String message, int errCode, int value) {
        super(message);
        this.mErrCode = errCode;
        this.mValue = value;
    }

    /**
     * 获取错误代码
     * 
     * @return 错误代码
     */
    public final int getErrCode() {
        return mErrCode;
    }

    /**
     * 附加错误信息
     * 
     * @return 附加错误信息
     */
    public final int getValue() {
        return mValue;
    }
}
