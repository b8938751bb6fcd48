/*
 * Holds one handwritten note in memory: its metadata and ordered page list, a base directory for
 * resolving page resources, reference counts per page resource, and an optional string map of
 * extra values. Page numbers passed in are 1-based and are converted to 0-based list indexes,
 * while the index lookups return 0-based positions. Most accessors read through info, so info and
 * its pages list must be set before they are used. The refs and extras maps are created lazily on
 * first write, and their readers return null when nothing has been written yet.
 */
package com.torbedor.iReader.handwrite.engine;

import android.text.TextUtils;

import app.shelf.label.ShelfLabel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoteDocument {

    public static final int VERSION_V2 = 2;

    public NoteInfo info;
    public String baseDir;

    /**
     * Keyed by page resource name; each entry counts how many addRef calls are not yet matched by
     * releaseRef.
     */
    public Map<String, PageRef> refs;

    public ShelfLabel cache;

    public StringMapStore extras; // 扩展字段

    public static class NoteInfo {
        public int version;
        public long createTime;
        public List<String> pages;
        public String name;
        public String id;
        public String title;
        public String source;
        public String folder;
        public String thumb;
        public String cover;
        public long modifiedTime;
    }

    public static class PageRef {

        public String key;
        public String value;
        public int count;
    }

    public NoteInfo getInfo() {
        return info;
    }

    public void setInfo(NoteInfo info) {
        this.info = info;
    }

    public String getFileName() {
        // Builds the name as info.name plus ".hwn"; a null name yields "null.hwn".
        return info.name + ".hwn";
    }

    public int getPageCount() {
        return info.pages.size();
    }

    public String getPage(int pageNo) {
        // pageNo is 1-based: page 1 is list index 0, and 0 or anything past the count returns
        // null.
        int index = pageNo - 1;
        if (index < 0 || index >= info.pages.size()) {
            return null;
        }
        return info.pages.get(index);
    }

    public boolean removePage(String res) {
        return info.pages.remove(res);
    }

    public boolean insertPage(int pageNo, String res) {
        int index = pageNo - 1;
        // Unlike getPage, index may equal the size so the page can be appended. With 3 pages,
        // pageNo 4 appends at index 3, while pageNo 5 is rejected.
        if (index < 0 || index > info.pages.size()) {
            return false;
        }
        info.pages.add(index, res);
        return true;
    }

    public int indexOfPage(String res) {
        // Both index lookups return a 0-based position or -1, not the 1-based page numbers that
        // getPage and insertPage take.
        return info.pages.indexOf(res);
    }

    public int findPageIndex(String res) {
        return info.pages.indexOf(res);
    }

    public String resolvePath(String res) {
        return baseDir + "/" + res;
    }

    public String getThumb() {
        return info.thumb;
    }

    public String getCover() {
        return info.cover;
    }

    public String getTitle() {
        return info.title;
    }

    public String getId() {
        return info.id;
    }

    public String getName() {
        return info.name;
    }

    public void setThumb(String thumb) {
        info.thumb = thumb;
    }

    public String setCover(String cover) {
        return info.cover = cover;
    }

    public void setTitle(String title) {
        info.title = title;
    }

    public void updateModifiedTime() {
        info.modifiedTime = System.currentTimeMillis();
    }

    public void addRef(String pageRes, String pressedRes) {
        // The first call for a page creates an entry with count 1 and records pressedRes; later
        // calls only increment the count and keep the first pressedRes.
        if (refs == null) {
            refs = new HashMap<>();
        }

        PageRef pr = refs.get(pageRes);
        if (pr == null) {
            pr = new PageRef();
            pr.count = 1;
            pr.key = pageRes;
            pr.value = pressedRes;
            refs.put(pageRes, pr);

        } else {
            ++pr.count;
        }
    }

    public PageRef getRef(String pageRes) {
        return refs == null ? null : refs.get(pageRes);
    }

    public boolean releaseRef(String pageRes) {
        if (refs != null) {
            PageRef pr = refs.get(pageRes);
            // The entry is removed once its count reaches zero. After two addRef calls, the first
            // release returns false and leaves count 1, and the second returns true and removes
            // it.
            if (pr != null && --pr.count <= 0) {
                refs.remove(pageRes);
                return true;
            }
        }

        return false;
    }

    public void putExtra(String k, String v) {
        if (extras == null) {
            extras = new StringMapStore();
        }
        extras.put(k, v);
    }

    public String getExtra(String k) {
        return extras == null ? null : extras.get(k);
    }

    public int getExtraCode(String k){
        // Ignores k and returns the store's code field, or -1 when no extras exist.
        return extras == null ? -1 : extras.code;
    }

    public void upgradeFormat() {
        info.version = VERSION_V2;
    }

    public static class StringMapStore {
        public int code = -1;
        public Map<String, String> map;

        public void put(String k, String v) {
            // Empty or null keys are ignored, and an empty or null value deletes the key rather
            // than storing an empty string.
            if (TextUtils.isEmpty(k)) {
                return;
            }

            if (map == null) {
                map = new HashMap<>();
            }

            if (TextUtils.isEmpty(v)) {
                map.remove(k);

            } else {
                map.put(k, v);
            }
        }

        public String get(String k) {
            return map == null ? null : map.get(k);
        }

        public void clear() {
            map.clear();
        }
    }
}
