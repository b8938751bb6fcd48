/*
 * Static bridge that forwards custom error reports to the monitor given to setMonitor. Until a
 * monitor is set, every report call is silently dropped.
 */
package app.monitor;

import com.apm.insight.MonitorCrash;

import java.util.HashMap;

public class CrashReporter {

    public static MonitorCrash monitor;

    public static void reportError(String tag, String message) {
        if (monitor != null) {
            // A new Exception is built here so the report carries a stack trace through this
            // method and its caller.
            monitor.reportCustomErr(tag, message, new Exception(tag));
        }
    }

    public static void reportErrorWithThrowable(String tag, String message, Throwable throwable, HashMap<String,String> tags){
        if (monitor != null) {
            monitor.reportCustomErr(tag, message, throwable, tags);
        }
    }

    public static void reportErrorWithData(String tag, String message, HashMap<String,String> data){
        if (monitor != null) {
            monitor.reportCustomErr(tag, message, new Exception(tag), data);
        }
    }

    public static void setMonitor(MonitorCrash apmMonitor) {
        monitor = apmMonitor;
    }
}
