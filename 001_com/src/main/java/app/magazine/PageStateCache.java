/*
 * Keeps one shared map from page number to a boolean overlay flag, reached through a lazily
 * created, double-checked singleton. putState always records a flag, updateState adds a page only
 * when its flag is true and otherwise changes pages already present, and hasState and getState
 * read the map back.
 */
package app.magazine;

import androidx.collection.ArrayMap;

public class PageStateCache {


    public ArrayMap<Integer, Boolean> states = new ArrayMap<>();
    public static PageStateCache instance;

    public static PageStateCache getInstance() {
        if (instance == null) {
            synchronized (PageStateCache.class) {
                if (instance == null) {
                    instance = new PageStateCache();
                }
            }
        }
        return instance;
    }

    public PageStateCache() {
    }

    public void putState(int page, boolean hasOverlay) {
        if (states.containsKey(page)) {
            states.remove(page);
        }
        states.put(page, hasOverlay);

    }

    public void updateState(int page, boolean hasOverlay) {
        // A false flag is stored only for a page already in the map: on an empty map
        // updateState(5, false) leaves it empty, while updateState(5, true) adds page 5.
        if (!hasOverlay && !states.containsKey(page)) {
            return;
        }
        states.put(page, hasOverlay);
    }

    public void clear() {
        states.clear();
    }

    public boolean getState(int page) {
        return states.get(page);
    }

    public boolean hasState(int page) {
        return states.containsKey(page);
    }

}
