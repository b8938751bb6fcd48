/*
 * Orders entries for AlbumFilterRunnable. sortMode 0 puts larger getTime values first, and any
 * other mode sorts by ascending getPinYin.
 */
package app.cloud.book;

import java.util.Comparator;

import sync.BookEntry;

public class AlbumSortComparator implements Comparator<BookEntry> {
    public final AlbumFilterRunnable owner;

    public AlbumSortComparator(AlbumFilterRunnable owner) {
        this.owner = owner;
    }

    @Override
    public int compare(BookEntry c1, BookEntry c2) {
        // For example, in mode 0 the times 200 and 100 return -1, so the entry with 200 comes
        // first.
        if (owner.sortMode != 0)
            return c1.getPinYin().compareTo(c2.getPinYin());
        else
            return c1.getTime() == c2.getTime() ? 0 : c1.getTime() > c2.getTime() ? -1 : 1;
    }
}
