package vellelor.book.chm;

/**
 * Keeps the last error that the book parsers met (level, class, method, message), so a screen can
 * log it after a parse fails.
 */
public final class Logger {
    private static final Logger INSTANCE = new Logger();

    int mLevel;
    String mClass;
    String mMethod;
    String mMessage;

    public static Logger getInstance() {
        return INSTANCE;
    }

    public synchronized void set(int level, String cls, String method, String message) {
        mLevel = level;
        mClass = cls;
        mMethod = method;
        mMessage = message;
    }

    public synchronized void clear() {
        mLevel = 0;
        mClass = mMethod = mMessage = null;
    }

    @Override
    public synchronized String toString() {
        if (mMessage == null && mClass == null) {
            return "";
        }
        return "[" + mLevel + "] " + mClass + "." + mMethod + ": " + mMessage;
    }
}
