package zd;

/**
 * Two-method logging callback taking a tag and a message, for info and debug levels.
 */
public interface LogSink {

    void logInfo(String tag, String info);
    void logDebug(String tag, String info);
}
