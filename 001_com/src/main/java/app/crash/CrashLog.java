package app.crash;

/**
 * Names of the crash log files in the log folder.
 */
public class CrashLog {
    public static final String FILE_NAME_SUFFIX_LOG = ".log";
}
