// Stand-in for ByteDance APM Insight's crash monitor: custom errors are kept in memory with the
// configured user data, and an uncaught exception reaches the registered callbacks before the
// previous handler; nothing is sent anywhere.
package com.apm.insight;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorCrash {
    private final Config config;
    private final List<ICrashCallback> callbacks = new ArrayList<>();
    private final List<Map<String, String>> reports = new ArrayList<>();

    private MonitorCrash(Config config) {
        this.config = config;
    }

    public static MonitorCrash init(Context context, Config config) {
        final MonitorCrash monitor = new MonitorCrash(config);
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            monitor.notifyCrash(CrashType.JAVA, stackOf(e), thread);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
        return monitor;
    }

    public void registerCrashCallback(ICrashCallback callback, CrashType type) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    public void reportCustomErr(String tag, String message, Throwable throwable) {
        reportCustomErr(tag, message, throwable, null);
    }

    public void reportCustomErr(String tag, String message, Throwable throwable, Map<String, String> data) {
        Map<String, String> report = new HashMap<>();
        if (config.customData != null) {
            Map<? extends String, ? extends String> user = config.customData.getUserData(CrashType.CUSTOM_JAVA);
            if (user != null) {
                report.putAll(user);
            }
        }
        if (data != null) {
            report.putAll(data);
        }
        report.put("tag", tag);
        report.put("message", message);
        report.put("stack", stackOf(throwable));
        synchronized (reports) {
            reports.add(report);
        }
    }

    /** The custom errors reported so far, oldest first. */
    public List<Map<String, String>> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    private void notifyCrash(CrashType type, String stack, Thread thread) {
        List<ICrashCallback> copy;
        synchronized (callbacks) {
            copy = new ArrayList<>(callbacks);
        }
        for (ICrashCallback callback : copy) {
            callback.onCrash(type, stack, thread);
        }
    }

    private static String stackOf(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter out = new StringWriter();
        e.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    public static class Config {
        String appId;
        String token;
        String channel;
        String versionName;
        long versionCode;
        AttachUserData customData;
        Map<String, String> pageViewTags;
        IDynamicParams dynamicParams;

        public static Config app(String appId) {
            Config config = new Config();
            config.appId = appId;
            return config;
        }

        public Config token(String token) {
            this.token = token;
            return this;
        }

        public Config channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Config versionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Config versionCode(long versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Config customData(AttachUserData customData) {
            this.customData = customData;
            return this;
        }

        public Config pageViewTags(Map<String, String> tags) {
            this.pageViewTags = tags;
            return this;
        }

        public Config dynamicParams(IDynamicParams params) {
            this.dynamicParams = params;
            return this;
        }

        public Config build() {
            return this;
        }

        public interface IDynamicParams {
            String getDid();

            String getUserId();
        }
    }
}
