/*
 * Declares a page-list contract over BookInfo.PageItem, with start and end marks set to
 * Integer.MIN_VALUE and Integer.MAX_VALUE, plus calls to append, prepend, find, clear, reset and
 * remove marks.
 */
package app.cartoon;

import java.util.List;

import cartoonbook.BookInfo;

public interface PageSource {

    int PAGE_START_MARK = 0x80000000;

    int PAGE_END_MARK = 0x7FFFFFFF;

    int getSize();

    List<BookInfo.PageItem> getData();

    BookInfo.PageItem get(int position);

    void setPages(List<BookInfo.PageItem> pages);

    int findPageIndex(int bookId, int pageId);

    int getFirstPageNumber();

    int getLastPageNumber();

    void appendPages(List<BookInfo.PageItem> pages);

    void prependPages(List<BookInfo.PageItem> pages);

    void clearPages();

    void removeEndMark();

    void removeStartMark();

    void reset();
}
