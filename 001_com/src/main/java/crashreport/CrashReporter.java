package crashreport;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import app.crash.CrashLog;

/**
 * Writes each reported crash as one log file (device, version and stack trace) into path.
 */
public class CrashReporter {
    public static String path;

    public static synchronized File report(Context context, Throwable ex) {
        if (path == null || ex == null) {
            return null;
        }
        File dir = new File(path);
        dir.mkdirs();
        File file = new File(dir, "crash_" + System.currentTimeMillis() + CrashLog.FILE_NAME_SUFFIX_LOG);
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            out.println("package: " + (context == null ? "" : context.getPackageName()));
            out.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + " sdk " + Build.VERSION.SDK_INT);
            out.println("thread: " + Thread.currentThread().getName());
            ex.printStackTrace(out);
        } catch (IOException e) {
            return null;
        }
        return file;
    }
}
