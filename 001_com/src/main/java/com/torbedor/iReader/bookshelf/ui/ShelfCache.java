/*
 * Keeps one process-wide cache of the bookshelf's entries: a map of every shelf book by its id, a
 * second map holding the folder-type entries among them, the id of the active book, and the shelf
 * mode. The add and remove methods hold the instance lock and keep folderBooks a subset of books.
 * After a change to books they post the new size to each registered CountListener on the main
 * thread. Read methods either copy into fresh lists under the lock or scan the concurrent map
 * directly without it, so those scans can see a map that is mid-change.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.os.Handler;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.ClubPlayerController;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import shelfholder.BookHolder;

public class ShelfCache {
    public static ShelfCache instance;
    public static final int MAX_SHARE_COUNT = 100;
    public long activeBookId = -1;
    public ConcurrentHashMap<Long, BookHolder> books = new ConcurrentHashMap<Long, BookHolder>();
    public ConcurrentHashMap<Long, BookHolder> folderBooks = new ConcurrentHashMap<Long, BookHolder>();
    public BookShelfFragment.ShelfMode shelfMode = BookShelfFragment.ShelfMode.Normal;
    public boolean changed;
    public final LinkedList<CountListener> listeners = new LinkedList<>();

    /**
     * Creates the instance on first use; the second null check runs under the class lock, so two
     * threads racing on the first call end up sharing one object.
     */
    public static ShelfCache getInstance() {
        if (instance == null) {
            synchronized (ShelfCache.class) {
                if (instance == null) {
                    ShelfCache s = new ShelfCache();
                    instance = s;
                    return s;
                }
            }
        }
        return instance;
    }

    /**
     * Builds a main-looper Handler on each call and posts one task per listener. The size is read
     * when each task runs, not when it is posted, so two quick changes can both report the final
     * count.
     */
    public final synchronized void notifyListeners() {
        Handler h = new Handler(APP.getAppContext().getMainLooper());
        for (final CountListener l : listeners) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    l.onCountChanged(books.size());
                }
            });
        }
    }

    /**
     * Drops only the folder entry; the book stays in books, and listeners are not told because the
     * count is unchanged.
     */
    public synchronized void removeFolder(Long bookId) {
        if (this.folderBooks.containsKey(bookId)) {
            this.folderBooks.remove(bookId);
        }
    }

    /**
     * An id that is not cached does nothing, not even a notification. Removing the active book
     * resets activeBookId to -1, and its folder entry goes too so folderBooks stays a subset.
     * ConcurrentHashMap rejects a null key, so a null bookId throws.
     */
    public synchronized void removeById(Long bookId) {
        if (this.books.containsKey(bookId)) {
            if (this.activeBookId == bookId.longValue()) {
                this.activeBookId = -1L;
            }

            this.books.remove(bookId);
            if (this.folderBooks.containsKey(bookId)) {
                this.folderBooks.remove(bookId);
            }

            this.notifyListeners();
        }
    }

    /**
     * Same removal as removeById, keyed by the holder's id; false means nothing was removed, which
     * includes a null book.
     */
    public synchronized boolean removeBook(BookHolder book) {
        if (book == null) {
            return false;
        } else if (this.books.containsKey(Long.valueOf(book.id))) {
            if (this.activeBookId == book.id) {
                this.activeBookId = -1L;
            }

            this.books.remove(Long.valueOf(book.id));
            if (this.folderBooks.containsKey(Long.valueOf(book.id))) {
                this.folderBooks.remove(Long.valueOf(book.id));
            }

            this.notifyListeners();
            return true;
        } else {
            return false;
        }
    }

    public synchronized void removeListener(CountListener listener) {
        this.listeners.remove(listener);
    }

    public synchronized void setShelfMode(BookShelfFragment.ShelfMode mode) {
        this.shelfMode = mode;
    }

    /**
     * Always false, whatever shelfMode holds.
     */
    public boolean isBatchMode() {
        return false;
    }

    /**
     * Copies class, shelf type and order onto the holder already cached under that id instead of
     * replacing it, so code holding that object sees the change. An uncached id is ignored, no
     * listener is told, and folder membership is not re-checked when shelfType changes.
     */
    public synchronized void updateBook(BookHolder book) {
        ConcurrentHashMap<Long, BookHolder> books;
        if ((book == null) || ((books = this.books) == null)) {
            return;
        }

        BookHolder exist = books.get(Long.valueOf(book.id));

        if (exist != null && exist.id == book.id) {
            exist.bookClass = book.bookClass;
            exist.shelfType = book.shelfType;
            exist.shelfOrder = book.shelfOrder;
        }

    }

    /**
     * Adds a folder entry only for a book already in books whose shelf type DBAdapter reports as
     * folder type, and never overwrites an existing entry; the count is unchanged, so nobody is
     * notified.
     */
    public synchronized void addFolder(BookHolder book) {
        if (book == null) {
            return;
        }
        if (!this.folderBooks.containsKey(Long.valueOf(book.id)) && this.books.containsKey(Long.valueOf(book.id)) && DBAdapter.isFolderTypeBookShelf(book.shelfType)) {
            this.folderBooks.put(Long.valueOf(book.id), book);
        }
    }

    /**
     * A duplicate id returns false and leaves the stored holder and activeBookId untouched. A new
     * book becomes the active one, joins folderBooks when its shelf type is folder type, and
     * triggers a count notification.
     */
    public synchronized boolean addBook(BookHolder book) {
        if (book != null && !books.containsKey(book.id)) {
            activeBookId = book.id;
            this.books.put(Long.valueOf(book.id), book);
            if (DBAdapter.isFolderTypeBookShelf(book.shelfType)) {
                this.folderBooks.put(Long.valueOf(book.id), book);
            }

            this.notifyListeners();
            return true;
        }
        return false;
    }

    public synchronized void addListener(CountListener listener) {
        this.listeners.add(listener);
    }

    public synchronized void clear() {
        this.books.clear();
        this.folderBooks.clear();
        this.notifyListeners();
    }

    /**
     * Returns a new list in hash iteration order, not shelf order; the holders inside are the
     * cached objects themselves.
     */
    public synchronized List<Long> getBookIds() {
        List<Long> ids = new ArrayList<>();
        for (Map.Entry<Long, BookHolder> entry : this.books.entrySet()) {
            ids.add(entry.getKey());
        }
        return ids;
    }

    public synchronized List<BookHolder> getBooks() {
        List<BookHolder> list = new ArrayList<>();
        for (Map.Entry<Long, BookHolder> entry : this.books.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }

    /**
     * Returns the live map itself; changes made through it skip the lock, the folder map and the
     * listeners.
     */
    public ConcurrentHashMap<Long, BookHolder> getBookMap() {
        return this.books;
    }

    /**
     * Skips holders whose bookId is 0 and caps the result at MAX_SHARE_COUNT. The cap is checked
     * only when another shareable book turns up, so exactly 100 shareable books give no toast,
     * while 101 show the toast once and leave the 101st out.
     */
    public synchronized ArrayList<BookHolder> getShareBooks() {
        ArrayList<BookHolder> list = new ArrayList<>();
        for (Map.Entry<Long, BookHolder> entry : this.books.entrySet()) {
            BookHolder info2 = entry.getValue();
            if ("0".equalsIgnoreCase(String.valueOf(info2.bookId))) {
                continue;
            }
            if (list.size() >= MAX_SHARE_COUNT) {
                APP.showToast(APP.getString(R.string.bookshelf_share_most_book));
                break;
            }
            list.add(info2);
        }
        return list;
    }

    public synchronized int getBookCount() {
        return this.books == null ? 0 : this.books.size();
    }

    public synchronized int getFolderCount() {
        return this.folderBooks.size();
    }

    /**
     * Not synchronized. putAll over a ConcurrentHashMap gives a weakly consistent snapshot. The
     * BookHolder objects themselves are shared.
     */
    public ConcurrentHashMap<Long, BookHolder> copyBooks() {
        ConcurrentHashMap<Long, BookHolder> hashMap = new ConcurrentHashMap<>();
        hashMap.putAll(this.books);
        return hashMap;
    }

    public synchronized int size2() {
        return this.books.size();
    }

    public synchronized LinkedList<BookHolder> getBookList() {
        LinkedList<BookHolder> list = new LinkedList<>();
        for (BookHolder value : this.books.values()) {
            list.add(value);
        }
        return list;
    }

    /**
     * Returns the first holder in hash iteration order, which need not be the first one added, or
     * -1 when the map is empty.
     */
    public long getFirstBookId() {
        ConcurrentHashMap<Long, BookHolder> books = this.books;
        if (books == null) {
            return -1L;
        }
        for (BookHolder book : books.values()) {
            if (book != null) {
                return book.id;
            }
        }
        return -1L;
    }

    /**
     * Unlike getBookCount, this reads without the lock.
     */
    public int getCount() {
        ConcurrentHashMap<Long, BookHolder> books = this.books;
        if (books == null) {
            return 0;
        }
        return books.size();
    }

    public long getActiveBookId() {
        return this.activeBookId;
    }

    /**
     * Counts cached holders whose type is neither 26 nor 27; an empty shelf gives 0.
     */
    public int countUnfinished() {
        ConcurrentHashMap<Long, BookHolder> books = this.books;
        int count = 0;
        if (books == null) {
            return 0;
        }
        for (BookHolder bookInfo : books.values()) {
            if (bookInfo != null) {
                int type = bookInfo.type;
                if (type != 26 && type != 27) {
                    count++;
                }
            }
        }
        return count;
    }

    public synchronized boolean containsBook(Long bookId) {
        return this.books.containsKey(bookId);
    }

    /**
     * True when every holder has bookId 0 or type 29. The loop returns false at the first other
     * holder, and an empty shelf returns true because nothing fails the check.
     */
    public boolean allFinished() {
        ConcurrentHashMap<Long, BookHolder> books = this.books;
        if (books == null) {
            return false;
        }
        for (BookHolder bookInfo : books.values()) {
            if (bookInfo != null && (bookInfo.bookId == 0 || bookInfo.type == 29)) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Matches the player's current task against each holder's bookId field, not the map key; false
     * when the player has no task.
     */
    public boolean isPlayingInShelf() {
        if (this.books == null) {
            return false;
        }
        ChapterBean playTasker = ClubPlayerController.getInstance().mPlayTasker;
        if (playTasker != null) {
            long playingBookId = playTasker.mBookId;
            for (BookHolder book : this.books.values()) {
                if (book != null && book.bookId == playingBookId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when every holder has type 26 or 27 and a positive bookId; an empty shelf returns
     * true.
     */
    public boolean allFinishedAudio() {
        ConcurrentHashMap<Long, BookHolder> books = this.books;
        if (books == null) {
            return false;
        }
        for (BookHolder bookInfo : books.values()) {
            if (bookInfo != null) {
                int type = bookInfo.type;
                if ((type == 26 || type == 27) && bookInfo.bookId > 0) {
                    continue;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Every holder must either have bookId 0 or be type 26 or 27 with a positive bookId; any other
     * holder makes the result false, and an empty shelf gives true.
     */
    public boolean allFinishedUnread() {
        ConcurrentHashMap<Long, BookHolder> books = this.books;
        if (books == null) {
            return false;
        }
        for (BookHolder bookInfo : books.values()) {
            if (bookInfo != null) {
                int bookId = bookInfo.bookId;
                if (bookId == 0) {
                    continue;
                }
                int type = bookInfo.type;
                if ((type == 26 || type == 27) && bookId > 0) {
                    continue;
                }
            }
            return false;
        }
        return true;
    }

    public interface CountListener {
        void onCountChanged(int count);
    }

    public synchronized BookShelfFragment.ShelfMode getShelfMode() {
        return this.shelfMode;
    }

    /**
     * Reads shelfMode without the lock that getShelfMode and setShelfMode take.
     */
    public boolean isNotNormalMode() {
        return this.shelfMode != BookShelfFragment.ShelfMode.Normal;
    }
}
