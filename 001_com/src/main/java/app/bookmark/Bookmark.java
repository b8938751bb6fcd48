/*
 * Plain holder for one bookmark: the file identity it belongs to, a page index and when it was
 * added, filled and read by BookmarkDatabase when rows are written and loaded.
 */
package app.bookmark;

public class Bookmark {
    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }

    public void setFileIdentity(String fileIdentity) {
        this.fileIdentity = fileIdentity;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public long getAddedTime() {
        return addedTime;
    }

    public String getFileIdentity() {
        return fileIdentity;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public long addedTime;
    public String fileIdentity;
    public int pageIndex;
}
