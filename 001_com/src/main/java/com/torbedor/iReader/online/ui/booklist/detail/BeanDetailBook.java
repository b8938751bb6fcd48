/*
 * Holds one book entry's detail data, keeping its ISBN and shelf flags as strings that the boolean
 * helpers test.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

public class BeanDetailBook extends AbsBeanDetail {
    public String mReferee;
    public String mBookIntruduce;
    public String mIsISBN = "false";
    public String mCanAddShelf = "true";
    public TempInfo temp = new TempInfo();

    public String mBookCoverUrl;
    public int mLikeNumber;

    public boolean mIsExpanded = false;

    /**
     * Case-sensitive, so only exactly "true" allows adding; null or "TRUE" gives false.
     */
    public boolean canAddToShelf() {
        return "true".equals(mCanAddShelf);
    }

    /**
     * Ignores case, unlike canAddToShelf.
     */
    public boolean isISBN() {
        return "true".equalsIgnoreCase(mIsISBN);
    }

    public String getISBNId() {
        return "ISBN:" + mBookId;
    }

    public class TempInfo {
        public boolean checked;
        public String text;
    }
}
