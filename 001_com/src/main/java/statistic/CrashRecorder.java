package statistic;

import com.torbedor.iReader.app.APP;

import crashreport.CrashReporter;

/**
 * Keeps a caught crash as a crash log file, like an uncaught one (CrashReporter).
 */
public class CrashRecorder {
    public static void record(Throwable e) {
        CrashReporter.report(APP.getAppContext(), e);
    }
}
