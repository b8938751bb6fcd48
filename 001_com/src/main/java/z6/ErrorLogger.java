package z6;

import com.torbedor.iReader.tools.LOG;

/** Where the CHM reader reports a malformed part of a file: level, part, step and what was wrong. */
public final class ErrorLogger {
    private static final ErrorLogger INSTANCE = new ErrorLogger();

    public static ErrorLogger getInstance() {
        return INSTANCE;
    }

    public void log(int level, String part, String step, String message) {
        LOG.E("CHM", part + "." + step + ": " + message);
    }
}
