/*
 * Holds shared cache state as public fields: book entries keyed by string, a two-level map of
 * string lists, a root path and sync state; nothing here reads or writes them.
 */
package app.cache;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BookCache {

    public ConcurrentHashMap<String, BookEntry> bookMap;

    /**
     * Two levels of string keys lead to a list of strings, and each level is a concurrent map.
     */
    public ConcurrentHashMap<String, ConcurrentHashMap<String, CopyOnWriteArrayList<String>>> chapterMap;

    public String rootPath;

    public SyncState syncState;

    public static class SyncState {
        public boolean dirty;
        public ArrayList<String> pending;
    }

    public static class BookEntry {
        public int count;
        public String bookName;
        public CopyOnWriteArrayList<String> chapters;
    }

    public static class ChapterEntry {
        public String chapterId;
        public String chapterName;
        public CopyOnWriteArrayList<String> assets;
    }
}
