package app.crash;

/** Type codes of the log items in the server's "master" upload config. */
public class CrashLogTypes {
    /** the item that configures the crash log upload */
    public static final String CRASH_LOG_TYPE = "crashLog";
}
