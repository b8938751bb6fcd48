// Stand-in for the analytics SDK's start options: the settings that SensorsDataAPI acts on.
package com.torbedor.analytics;

import java.util.ArrayList;
import java.util.List;

public class SAConfigOptions {
    final String serverUrl;
    int autoTrackEventType;
    boolean logEnabled;
    boolean javaScriptBridge;
    boolean collectAndroidId;
    boolean trackScreenOrientation;
    List<String> blockEvents = new ArrayList<>();
    int flushBulkSize = 100;
    int flushInterval = 15000;
    long maxCacheSize = 32 * 1024 * 1024L;

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions setAutoTrackEventType(int type) {
        autoTrackEventType = type;
        return this;
    }

    public SAConfigOptions enableLog(boolean enable) {
        logEnabled = enable;
        return this;
    }

    public SAConfigOptions enableJavaScriptBridge(boolean enable) {
        javaScriptBridge = enable;
        return this;
    }

    public SAConfigOptions setBlockEvents(List<String> events) {
        blockEvents = events == null ? new ArrayList<String>() : new ArrayList<>(events);
        return this;
    }

    public SAConfigOptions setFlushBulkSize(int size) {
        flushBulkSize = Math.max(1, size);
        return this;
    }

    public SAConfigOptions setFlushInterval(int millis) {
        flushInterval = millis;
        return this;
    }

    public SAConfigOptions setMaxCacheSize(long bytes) {
        maxCacheSize = bytes;
        return this;
    }

    public SAConfigOptions enableCollectAndroidId(boolean enable) {
        collectAndroidId = enable;
        return this;
    }

    public SAConfigOptions enableTrackScreenOrientation(boolean enable) {
        trackScreenOrientation = enable;
        return this;
    }
}
