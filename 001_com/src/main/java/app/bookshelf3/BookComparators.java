/*
 * Builds the Comparator that orders shelf entries by pinyin title (type 1), last-modified time
 * (type 2) or file size (type 3), optionally wrapped in Collections.reverseOrder. Each base
 * comparator first places directories after files and then compares its key, so reversing moves
 * directories to the front. Any other type yields null, and the descending flag is then ignored.
 */
package app.bookshelf3;

import java.util.Collections;
import java.util.Comparator;

import app.book.model.BookFile;

/**
 * 文件排序工具类
 * 提供按不同条件排序的 Comparator
 */
public final class BookComparators {

    /**
     * 获取对应的排序Comparator
     * @param type 排序类型：1 按标题（拼音），2 按最后修改时间，3 按文件大小
     * @param descending 是否反转排序
     * @return Comparator对象，类型未知时为 null
     */
    public static Comparator<BookFile> getComparator(int type, boolean descending) {
        Comparator<BookFile> comparator = null;
        switch (type) {
            case 1:
                // 按标题（拼音）排序
                comparator = new Comparator<BookFile>() {
                    @Override
                    public int compare(BookFile book1, BookFile book2) {
                        // A directory against a file returns 1, so in base order folders sort
                        // after files. Two directories, or two files, fall through to the key
                        // comparison.
                        if (book1.isDirectory() && !book2.isDirectory()) {
                            return 1;
                        }
                        if (book2.isDirectory() && !book1.isDirectory()) {
                            return -1;
                        }
                        String title1 = book1.pinyinTitle;
                        String title2 = book2.pinyinTitle;
                        if (title1 != null) {
                            if (title2 != null) {
                                // The arguments are swapped, so the base order runs Z to A. For
                                // example, book1 "apple" and book2 "banana" give a positive
                                // result, so apple sorts after banana. With descending true, as
                                // the scanner passes, reverseOrder restores A to Z and moves null
                                // titles to the end.
                                return title2.compareTo(title1);
                            }
                            return 1;
                        }
                        // A null title compares less than a non-null one; two null titles are equal.
                        return title2 == null ? 0 : -1;
                    }
                };
                break;
            case 2:
                // 按最后修改时间排序
                comparator = new Comparator<BookFile>() {
                    @Override
                    public int compare(BookFile book1, BookFile book2) {
                        if (book1.isDirectory() && !book2.isDirectory()) {
                            return 1;
                        }
                        if (book2.isDirectory() && !book1.isDirectory()) {
                            return -1;
                        }
                        // Equal times return 0, so a stable sort such as Collections.sort keeps
                        // those entries in their prior order.
                        if (book1.file.lastModified() > book2.file.lastModified()) {
                            return 1;
                        }
                        if (book1.file.lastModified() < book2.file.lastModified()) {
                            return -1;
                        }
                        return 0;
                    }
                };
                break;
            case 3:
                // 按文件大小排序
                comparator = new Comparator<BookFile>() {
                    @Override
                    public int compare(BookFile book1, BookFile book2) {
                        if (book1.isDirectory() && !book2.isDirectory()) {
                            return 1;
                        }
                        if (book2.isDirectory() && !book1.isDirectory()) {
                            return -1;
                        }
                        long size1 = book1.size;
                        long size2 = book2.size;
                        // Sizes are compared rather than subtracted: 2048 against 1024 returns 1.
                        // The base order is smallest first, and the reversed order puts the
                        // largest first.
                        if (size1 > size2) {
                            return 1;
                        }
                        if (size1 < size2) {
                            return -1;
                        }
                        return 0;
                    }
                };
                break;
        }
        // reverseOrder flips the whole base comparator, including the directory rule, so
        // descending lists start with directories.
        if (comparator != null && descending) {
            comparator = Collections.reverseOrder(comparator);
        }
        return comparator;
    }
}
