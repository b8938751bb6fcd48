/*
 * Book record with string-encoded flags and a nested check state, plus helpers that read those
 * flags and build an ISBN-prefixed key from the inherited bookId.
 */
package yb;

public class BookEntry extends BookInfo2 {
    public String isbnFlag = "false";
    public String visible = "true";
    public String title;
    public String extraInfo;
    public boolean checkedFlag = false;
    public CheckState listenInfo = new CheckState();
    public String desc;
    public int index;

    public class CheckState {
        public boolean checked;
        public String label;
    }

    public boolean isVisible() {
        // Exact, case-sensitive match, so "TRUE" counts as not visible.
        return "true".equals(visible);
    }

    public boolean isIsbnFlagged() {
        return "true".equalsIgnoreCase(isbnFlag);
    }

    /**
     * 前加 ISBN:
     */
    public String getIsbnKey() {
        return "ISBN:" + bookId;
    }
}
