/*
 * Receives log records (level, timestamp, pid, tag, message) and reports error strategies per tag
 * or file.
 */
package app.log;

public interface LogHandler {
    boolean isLoggable();

    ErrorStrategy errorStrategy(String tag);

    ErrorStrategy open(String file);

    void log(LogLevel level, String ts, int pid, String tag, String msg);
}
