/*
 * Process-wide singleton that remembers reported app ids and the info string for each, keeping a
 * set and a map in step through put and remove.
 */
package app.autodownload;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class AppReportCache {

    public static AppReportCache instance;

    public HashSet<String> reportedIds;
    // 应用 id 对应的 info
    public Map<String, String> appInfos;

    public AppReportCache() {
        super();
        reportedIds = new HashSet<>();
        appInfos = new HashMap<>();
    }

    /**
     * Double-checked lazy creation; the lock is only taken while no instance exists.
     */
    public static AppReportCache getInstance() {
        if (instance == null) {
            synchronized (AppReportCache.class) {
                if (instance == null) {
                    instance = new AppReportCache();
                }
            }
        }
        return instance;
    }


    /**
     * A repeated id keeps one set entry and replaces its info.
     */
    public void put(String id, String info) {
        reportedIds.add(id);
        appInfos.put(id, info);
    }

    public void clear() {
        reportedIds.clear();
        appInfos.clear();
    }

    public void remove(String id) {
        reportedIds.remove(id);
        appInfos.remove(id);
    }

    public String getInfo(String id) {
        return appInfos.get(id);
    }

    /**
     * Answers from the set only; getInfo returns null for an id that was never put.
     */
    public boolean contains(String id) {
        return reportedIds.contains(id);
    }

}
