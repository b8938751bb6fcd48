// Stand-in for the analytics SDK: events get the login id, the registered and dynamic super
// properties and a running id, wait in a queue, and a flush appends them as JSON lines to
// files/sensors/events.log (the SDK's server upload has no counterpart here).
package com.torbedor.analytics;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class SensorsDataAPI {
    private static final AtomicLong INCREMENT_ID = new AtomicLong();
    private static SensorsDataAPI instance = new SensorsDataAPI(null, new SAConfigOptions(null));

    private final File logFile;
    private final SAConfigOptions options;
    private final List<JSONObject> queue = new ArrayList<>();
    private JSONObject superProperties = new JSONObject();
    private SensorsDataDynamicSuperProperties dynamicProperties;
    private String loginId;

    private SensorsDataAPI(Context context, SAConfigOptions options) {
        this.options = options;
        logFile = context == null ? null : new File(context.getFilesDir(), "sensors/events.log");
    }

    public static synchronized void startWithConfigOptions(Context context, SAConfigOptions options) {
        instance = new SensorsDataAPI(context.getApplicationContext(), options);
    }

    public static synchronized SensorsDataAPI sharedInstance() {
        return instance;
    }

    public static long getIncrementId() {
        return INCREMENT_ID.get();
    }

    public synchronized String getLoginId() {
        return loginId;
    }

    public void login(String loginId) {
        login(loginId, null);
    }

    public void login(String loginId, JSONObject properties) {
        synchronized (this) {
            if (loginId == null || loginId.equals(this.loginId)) {
                return;
            }
            this.loginId = loginId;
        }
        track("$SignUp", properties);
    }

    public synchronized JSONObject getSuperProperties() {
        try {
            return new JSONObject(superProperties.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public synchronized void registerSuperProperties(JSONObject properties) {
        merge(superProperties, properties);
    }

    public synchronized void registerDynamicSuperProperties(SensorsDataDynamicSuperProperties properties) {
        dynamicProperties = properties;
    }

    public void profileSet(JSONObject properties) {
        track("$profile_set", properties);
    }

    public void trackAppInstall(JSONObject properties) {
        track("$AppInstall", properties);
    }

    public void track(String eventName, JSONObject properties) {
        if (eventName == null || options.blockEvents.contains(eventName)) {
            return;
        }
        boolean full;
        synchronized (this) {
            JSONObject event = new JSONObject();
            try {
                JSONObject all = getSuperProperties();
                if (dynamicProperties != null) {
                    merge(all, dynamicProperties.getDynamicSuperProperties());
                }
                merge(all, properties);
                event.put("event", eventName);
                event.put("_track_id", INCREMENT_ID.incrementAndGet());
                event.put("time", System.currentTimeMillis());
                event.put("login_id", loginId);
                event.put("properties", all);
            } catch (JSONException e) {
                return;
            }
            queue.add(event);
            full = queue.size() >= options.flushBulkSize;
        }
        if (full) {
            flush();
        }
    }

    public void flush() {
        new Thread(this::flushSync, "sensors-flush").start();
    }

    public synchronized void flushSync() {
        if (logFile == null || queue.isEmpty()) {
            return;
        }
        File dir = logFile.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        boolean append = logFile.length() < options.maxCacheSize;
        try (FileWriter out = new FileWriter(logFile, append)) {
            for (JSONObject event : queue) {
                out.write(event.toString());
                out.write('\n');
            }
            queue.clear();
        } catch (IOException e) {
            // the events stay queued for the next flush
        }
    }

    /** Drops the events not yet written and the login id, as at the end of the app's session. */
    public synchronized void onAppExitClearData() {
        queue.clear();
        loginId = null;
    }

    private static void merge(JSONObject into, JSONObject from) {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                into.put(key, from.opt(key));
            } catch (JSONException e) {
                // a null key cannot come out of keys()
            }
        }
    }
}
