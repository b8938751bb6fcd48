/*
 * Shared monitor constants, namely thread and config-file names and LogLine type codes, where
 * TYPE_FLUSH marks the entry requestFlush queues to wake the writer.
 */
package app.monitor;

public class MonitorConfig {
    public static final String EMPTY_STRING = "";
    public static final String UPLOAD_THREAD_NAME = "Thread_MonitorUpload";
    public final static String SDCARD_CONFIG_FILE_PATH = "/sdcard/monitor.conf";
    public static final String INNER_CONFIG_FILE_NAME = "inner_monitor_config.txt";

    public static final int TYPE_NONE = 0;
    public static final int TYPE_FLUSH = 1;
    public static final int TYPE_LOG = 2;
}
