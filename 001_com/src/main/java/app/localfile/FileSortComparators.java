package app.localfile;

import com.torbedor.iReader.local.fileindex.FileIndexItem;

import java.util.Collections;
import java.util.Comparator;

/**
 * Central repository for file index sort comparators.
 */
public final class FileSortComparators {

    /**
     * Returns null for any sort type other than 1, 2 or 3, and callers then leave the list
     * unsorted.
     */
    public static Comparator<FileIndexItem> getComparator(int sortType, boolean descending) {
        Comparator<FileIndexItem> comparator = null;
        switch (sortType) {
            case 1: // by creation time
                comparator = new Comparator<FileIndexItem>() {
                    @Override
                    public int compare(FileIndexItem lhs, FileIndexItem rhs) {
                        return lhs.mCreateTime > rhs.mCreateTime ? 1 : lhs.mCreateTime < rhs.mCreateTime ? -1 : 0;
                    }
                };
                break;
            case 2: // by pinyin title
                comparator = new Comparator<FileIndexItem>() {
                    @Override
                    public int compare(FileIndexItem lhs, FileIndexItem rhs) {
                        // A null pinyin sorts before any non-null pinyin and equal to another null;
                        // the non-null case compares rhs against lhs, so it is already reversed
                        // before descending is applied.
                        return lhs.mPY == null ? (rhs.mPY == null ? 0 : -1) : rhs.mPY == null ? 1 : rhs.mPY.compareTo(lhs.mPY);
                    }
                };
                break;
            case 3: // by file size
                comparator = new Comparator<FileIndexItem>() {
                    @Override
                    public int compare(FileIndexItem lhs, FileIndexItem rhs) {
                        return lhs.mFileSize > rhs.mFileSize ? 1 : lhs.mFileSize < rhs.mFileSize ? -1 : 0;
                    }
                };
                break;
        }

        // With descending true, time and size order largest first, while pinyin order is flipped
        // twice and ends up ascending.
        if (comparator != null && descending) {
            comparator = Collections.reverseOrder(comparator);
        }
        return comparator;
    }
}
