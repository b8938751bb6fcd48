/*
 * Holds a book's metadata and its list of PageInfo entries, each of which links back to its owning
 * book. Every access to pageList goes through the list's own monitor, so one thread can add pages
 * while others read counts, single pages or snapshot copies. A version of 2 marks the book
 * complete.
 */
package w8;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookInfo2 implements Serializable {
    public static final long serialVersionUID = -1568895612435265052L;
    public int bookId;
    public String status;
    public int freeFlag;
    public String totalCp;
    public String name;
    public String author;
    /**
     * Read and written only under its own lock by the methods below; getPages hands out a copy for
     * iteration.
     */
    public List<PageInfo> pageList = new ArrayList<>();
    public int version;

    public void markComplete() {
        this.version = 2;
    }

    public static class PageInfo implements Serializable {
        public String path;
        public int pageHeight;
        public int pageIndex;
        public int pageNo;
        public int pageWidth;
        public int fileSize;
        public int contentLength;
        public int offset;
        public BookInfo2 owner;
        public String url;

        public PageInfo(BookInfo2 bookInfo2) {
            this.owner = bookInfo2;
        }

        /**
         * A fileSize of 2000 or more counts as large; 1999 does not.
         */
        public boolean isLargeFile() {
            return this.fileSize >= 2000;
        }

        public int getRetryDelay() {
            return 1000;
        }
    }

    public boolean isComplete() {
        return this.version == 2;
    }

    public List<PageInfo> getPages() {
        List<PageInfo> list;
        // The copy is taken under the lock; callers then use the copy without it.
        synchronized (this.pageList) {
            list = new ArrayList<>(this.pageList);
        }
        return list;
    }

    public int getPageCount() {
        int size;
        synchronized (this.pageList) {
            size = this.pageList.size();
        }
        return size;
    }

    /**
     * A page whose pageNo is already present is dropped, so adding page 5 twice keeps the first
     * instance.
     */
    public void addPage(PageInfo pageInfo) {
        synchronized (this.pageList) {
            for (int i = 0; i < this.pageList.size(); i++) {
                if (this.pageList.get(i).pageNo == pageInfo.pageNo) {
                    return;
                }
            }
            this.pageList.add(pageInfo);
        }
    }

    /**
     * Returns null for an index outside 0 to size-1 rather than throwing.
     */
    public PageInfo getPage(int i) {
        synchronized (this.pageList) {
            if (i < this.pageList.size() && i >= 0) {
                PageInfo pageInfo = this.pageList.get(i);
                return pageInfo;
            }
            return null;
        }
    }
}
