/*
 * Holds one chapter's pages for the cartoon reader, along with per-page danmu counts that decide
 * when danmu is fetched. Pages are kept in a list guarded by its own lock and deduplicated by
 * their index. Each Page points back to its owning head so it can read and raise the shared count
 * map. A Page creates its DanmuHolder lazily, and getDanmuData rebinds it when counts are unknown
 * or the chapter fetch time has expired, then loads detail only for pages with a non-zero count.
 */
package com.torbedor.iReader.cartoon;

import danmu.DanmuHolder;
import app.ui.widget2.IconLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 主要作用，章节和弹幕管理功能
 */
public class CartoonPaintHead implements Serializable {
    public String mBookId;
    public String mEpubURL;
    public String mBookName;
    public String mChapName;
    public int mChapID;
    public int mSize;
    public int mReadType; // 2 表示条漫
    public int mOpenType;
    /**
     * Maps page index to danmu count; while the map is null, every count reads as -1, meaning
     * unknown.
     */
    public ConcurrentHashMap<Integer, Integer> mChapteDanmuCounts;
    public long mFetchChapterDanmuInfoTime;
    public List<Page> mPages = new ArrayList<>();

    private void addPageDanmuCount(int page) {
        // Does nothing until the map exists; a missing entry becomes 1, otherwise the stored count
        // is raised by one.
        if (mChapteDanmuCounts != null) {
            int count = 1;
            if (mChapteDanmuCounts.get(page) != null) count = mChapteDanmuCounts.get(page) + 1;
            mChapteDanmuCounts.put(page, count);
        }
    }

    private int getPageDanmuCount(int page) {
        try {
            // Returns -1 when the map is absent or the lookup throws, 0 for a page with no entry,
            // and otherwise the stored count.
            return mChapteDanmuCounts == null ? -1 : (mChapteDanmuCounts.get(page) == null ? 0 : mChapteDanmuCounts.get(page));
        } catch (Throwable e) {
            return -1;
        }
    }

    public void addPage(Page page) {
        synchronized (mPages) {
            int size = mPages.size();
            // Linear scan, so a page whose index is already present is dropped rather than added
            // twice.
            for (int i = 0; i < size; i++) {
                if (mPages.get(i).index == page.index) {
                    return;
                }
            }
            mPages.add(page);
        }
    }

    public Page getPage(int index) {
        synchronized (mPages) {
            // index is a position in the list, which follows arrival order and need not match
            // Page.index; an out-of-range index gives null.
            return index < mPages.size() && index >= 0 ? mPages.get(index) : null;
        }
    }

    public int getPageSize() {
        synchronized (mPages) {

            return mPages.size();
        }
    }

    public List<Page> getPages() {
        synchronized (mPages) {
            // Returns the backing list itself, so callers see later additions; the lock covers
            // only the return.
            return mPages;
        }
    }

    public static class Page implements Serializable {
        public CartoonPaintHead owner;
        public int index;
        public String name;
        public String path;
        public int pageRank;
        public int pageSize;
        public int pageFlags;
        public int pageStatus;
        public int pageWidth;
        public int pageHeight;
        public long fetchTime;
        /**
         * Transient, so a deserialized page starts with null here and the getters below recreate
         * it.
         */
        public transient DanmuHolder danmuHolder;

        public Page(CartoonPaintHead owner) {
            this.owner = owner;
        }

        public boolean isHeavy() {
            return pageSize >= 2000;
        }


        public void addDanmuCount() {
            // Clears fetchTime and adds one to this page's count in the owner's map.
            fetchTime = 0L;
            owner.addPageDanmuCount(index);
        }

        public void releaseDanmuHolder(){
            if (danmuHolder != null) {
                danmuHolder.release();
            }
        }

        public final void bindDanmuHolder() {
            if (danmuHolder == null) danmuHolder = new DanmuHolder();
            if (owner != null) danmuHolder.bind(this);
        }

        public synchronized DanmuHolder getDanmuData(boolean load) {
            if (danmuHolder == null) danmuHolder = new DanmuHolder();
            if (owner == null) return danmuHolder;

            // Rebinds when the count is unknown (-1) or when IconLoader.isTimedOut returns true
            // for the chapter fetch time with a 300000 ms window.
            if (owner.getPageDanmuCount(index) == -1
                    || IconLoader.isTimedOut(owner.mFetchChapterDanmuInfoTime, 5 * 60 * 1000)) {//失败拉取一次
                bindDanmuHolder();
            }

            // Detail is loaded for any non-zero count, so a count that is still -1 after binding
            // also triggers a load when load is true.
            if (owner.getPageDanmuCount(index) != 0 && load) {//加载详细数据
                danmuHolder.load(this);
            }
            return danmuHolder;
        }


        /**
         * 注意，该方法没有自动拉取数据
         */
        public DanmuHolder getDanmuHolder() {
            if (danmuHolder == null) danmuHolder = new DanmuHolder();
            return danmuHolder;
        }

        /**
         * 返回 -1 表示不可用
         */
        public int getDanmuCount() {
            if (owner == null) return -1;
            return owner.getPageDanmuCount(index);
        }


        public void postDanmu(String danmu) {
            if (danmuHolder == null) danmuHolder = new DanmuHolder();
            // Without an owner, the danmu is not posted.
            if (owner != null) danmuHolder.post(danmu, this);
        }

        public synchronized void clearDanmu() {
            if (danmuHolder != null) {
                danmuHolder.clear();
                danmuHolder = null;
            }
        }

        public int getDanmuInterval() {
            return 1000;
        }

    }

    public void changeReaderTypeToLine() {
        mReadType=2;
    }

    /**
     * 是否是漫画条漫流
     */
    public boolean isCartoonLine() {
        return mReadType ==2;
    }
}
