/*
 * Deletes the books currently selected on the shelf on a background thread, inside one database
 * transaction, and reports progress to a Handler. run takes the selection from ShelfManager and
 * walks it in insertion order. For each entry it removes database rows, download tasks and cached
 * data, and also the book's own files when deleteFiles is set. It then drops the entry from the
 * selection and the shelf search index. The handler gets message 201 before any work, 204 after
 * each fully deleted book, and 202 at the end. cancel sets a volatile flag that is read before
 * each entry.
 */
package app.bookshelf2;

import android.graphics.Bitmap;
import android.os.Handler;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;

import app.cartoon.BraviLioManager;
import bookshelf.BookShelfSearch;
import drm.DrmPaths;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import shelfholder.BookHolder;
import app.util2.BitmapUtil;
import kf.SensorsStats;
import q8.ShelfManager;
import w8.CartoonBookUtil;
import x8.TaskRecordStore;

public class DeleteBookThread extends Thread {
    public static final String DELETE_THREAD_TAG = "Thread_DeleteBook";
    public final Handler handler;
    /**
     * Written by cancel from another thread and read by this thread before each entry, hence
     * volatile; entries already handled stay deleted.
     */
    public volatile boolean cancelled = false;
    /**
     * When false, records, caches and tasks are still removed, but the book file, cover, DRM file
     * and cartoon files stay on disk.
     */
    public boolean deleteFiles;

    public DeleteBookThread(Handler handler, boolean deleteFiles) {
        super("---Thread_DeleteBook---");
        this.handler = handler;
        this.deleteFiles = deleteFiles;
    }

    /**
     * Clears the cancel flag and starts the thread; Thread.start throws if this object was already
     * started, so this works only once per instance.
     */
    public void restart() {
        this.cancelled = false;
        start();
    }

    @Override
    public void run() {
        super.run();
        this.handler.sendEmptyMessage(201);
        // Each key is the id used both for the book query and for removeSelected.
        LinkedHashMap<Long, BookHolder> take = ShelfManager.getInstance().takeSelected();
        if (take != null && take.size() > 0) {
            // Holding the DBAdapter instance lock for the whole loop keeps other code that
            // synchronizes on it waiting until the transaction ends.
            synchronized (DBAdapter.getInstance()) {
                DBAdapter.getInstance().beginTransaction();
                Iterator<Map.Entry<Long, BookHolder>> iterator = take.entrySet().iterator();
                // The tracking label depends only on whether more than one entry was taken, not on
                // how many end up deleted.
                String deleteType = take.size() > 1 ? "批量删除" : "单条删除";
                while (iterator.hasNext()) {
                    Map.Entry<Long, BookHolder> next = iterator.next();
                    Long key = next.getKey();
                    BookHolder value = next.getValue();
                    // On cancel the loop breaks but the transaction is still marked successful
                    // below, so the deletions made so far are committed.
                    if (this.cancelled) {
                        break;
                    }
                    // Drops any still-queued 204 message, so the handler sees at most one pending
                    // progress message instead of a backlog.
                    this.handler.removeMessages(204);
                    BookItem queryBook = DBAdapter.getInstance().queryBook(key.longValue());
                    // With no book row for this id, the shelf item is removed and its class is
                    // cleared unless it is a system class. The entry then leaves the selection
                    // with no 204 message and no tracking event.
                    if (queryBook == null) {
                        String queryShelfItemClassById = DBAdapter.getInstance().queryShelfItemClassById(key);
                        DBAdapter.getInstance().deleteShelfItemBookById(key);
                        if (!DBAdapter.isSystemClassName(queryShelfItemClassById)) {
                            LinkedList<String> obtain = new LinkedList<>();
                            obtain.add(queryShelfItemClassById);
                            DBAdapter.getInstance().clearInvalidClass(obtain);
                        }
                        ShelfManager.getInstance().removeSelected(key);
                    } else {
                        String bookFile = queryBook.mFile;
                        // Cartoon-type books also have their download task cancelled and their
                        // task records cleared, whatever deleteFiles says.
                        if (CartoonBookUtil.isSpecialType(value.resourceType)) {
                            BraviLioManager.getInstance().cancelTask(String.valueOf(value.bookId));
                            String bookPath = PATH.getCartoonBookDir(String.valueOf(value.bookId));
                            if (this.deleteFiles) {
                                File file = new File(bookPath);
                                FILE.deleteDirectory(file);
                                String cartoonBookFile = PATH.getCartoonBookFile(String.valueOf(value.bookId));
                                FILE.delete(cartoonBookFile);
                                File chapterDir = new File(PATH.getCartoonChapterDir());
                                if (chapterDir.exists() && chapterDir.isDirectory()) {
                                    // Matches names that start with the id and an underscore, so
                                    // for id 42 it takes 42_1 but not 421_1.
                                    File[] listFiles = chapterDir.listFiles(new FilenameFilter() {
                                        @Override
                                        public boolean accept(File dir, String name) {
                                            return name.startsWith(value.bookId + "_");
                                        }
                                    });
                                    // listFiles returns null when the directory cannot be listed,
                                    // so a null result just skips the deletion loop.
                                    if (listFiles != null) {
                                        for (File chapterFile : listFiles) {
                                            FILE.delete(chapterFile.getAbsolutePath());
                                        }
                                    }
                                }
                                File cacheDir = new File(PATH.getCartoonCacheDir());
                                if (cacheDir.exists() && cacheDir.isDirectory()) {
                                    File[] listFiles2 = cacheDir.listFiles(new FilenameFilter() {
                                        @Override
                                        public boolean accept(File dir, String name) {
                                            return name.startsWith(value.bookId + "_");
                                        }
                                    });
                                    if (listFiles2 != null) {
                                        for (File cacheFile : listFiles2) {
                                            FILE.delete(cacheFile.getAbsolutePath());
                                        }
                                    }
                                }
                            }
                            TaskRecordStore.getInstance().clearRecords(String.valueOf(value.bookId));
                        }
                        if (this.deleteFiles) {
                            FILE.delete(DrmPaths.getDrmPath(value.bookId));
                        }
                        EBK3DownloadManager.getInstance().deleteTask(bookFile);
                        // For the literal path Net_Book_Path only the download task is cancelled.
                        // The database row, selection entry, 204 message and tracking event are
                        // all left out for that entry.
                        if (!bookFile.equals("Net_Book_Path")) {
                            FILE.delete(PATH.getBookCachePrefix(bookFile) + ".cache");
                            FILE.deleteFilesInDirectory(PATH.getChapDir() + queryBook.mBookID + "/");
                            if (queryBook.mDownStatus != 0) {
                                EBK3DownloadManager.getInstance().deleteTask(queryBook.mFile);
                            }
                            FILE.delete(PATH.getBookRecordPath(queryBook.mBookID));
                            if (this.deleteFiles && queryBook != null) {
                                FILE.delete(queryBook.mFile);
                                FILE.delete(queryBook.mCoverPath);
                                // The bitmap cached at shelf cover size is recycled once its cover
                                // file is deleted; a bitmap that BitmapUtil reports invalid is
                                // left alone.
                                Bitmap cachedBitmap = VolleyLoader.getInstance().getCachedBitmap(queryBook.mCoverPath, BookImageView.coverWidth, BookImageView.coverHeight);
                                if (!BitmapUtil.isBitmapInvalid(cachedBitmap)) {
                                    cachedBitmap.recycle();
                                }
                                clearChapterCache(queryBook.mBookID);
                            }
                            DBAdapter.getInstance().deleteBook(queryBook.mID);
                            ShelfManager.getInstance().removeSelected(key);
                            File dataDir = new File(PATH.getBookDataDir(queryBook.mFile));
                            if (dataDir.exists() && dataDir.isDirectory()) {
                                FILE.deleteDirectory(dataDir);
                            }
                            BookShelfSearch.getInstance().removeBook(bookFile);
                            // Sent once per fully deleted book; the removeMessages call at the top
                            // of the next entry collapses any the handler has not yet processed.
                            this.handler.sendEmptyMessage(204);
                            String bookTypeLabel = getBookTypeLabel(value);
                            SensorsStats sensors = SensorsStats.INSTANCE;
                            Object[] objArr = new Object[12];
                            objArr[0] = "delete_type";
                            objArr[1] = deleteType;
                            objArr[2] = "book_type";
                            objArr[3] = bookTypeLabel;
                            objArr[4] = "book_name";
                            objArr[5] = value.name;
                            objArr[6] = "book_id";
                            objArr[7] = String.valueOf(value.bookId);
                            objArr[8] = "is_watch";
                            // is_watch is true for any positive readProgress, and read_progress is
                            // readProgress divided by 10,000,000, so 5,000,000 is sent as "0.5".
                            objArr[9] = Boolean.valueOf(value.readProgress > 0);
                            objArr[10] = "read_progress";
                            objArr[11] = String.valueOf(((float) value.readProgress) / 1.0E7f);
                            sensors.track("bookshelf_delete", objArr);
                        }
                    }
                }
                // Reached whether the loop finished or broke on cancel, so the transaction is
                // committed in both cases.
                DBAdapter.getInstance().setTransactionSuccessful();
                DBAdapter.getInstance().endTransaction();
            }
        }
        // A null selection is skipped here, so 202 is still sent.
        if (take != null) {
            // Emptied even when a cancel left entries unprocessed; those entries are not put back
            // into the selection here.
            take.clear();
        }
        this.handler.sendEmptyMessage(202);
    }

    /**
     * Only sets the flag; the entry in progress finishes and the loop stops before the next one.
     */
    public void cancel() {
        this.cancelled = true;
    }

    /**
     * Returns "本地书" when bookId is zero or below and "书城书" otherwise, a null book included.
     */
    private String getBookTypeLabel(BookHolder book) {
        String label = "书城书";
        if (book == null) {
            return label;
        }
        try {
            if ("" != null && "".contains(String.valueOf(book.bookId))) {
                label = "预置书";
            }
            if (book.bookId <= 0) {
                return "本地书";
            }
            return label;
        } catch (Exception e) {
            e.printStackTrace();
            return label;
        }
    }

    /**
     * The id is narrowed to int before it is passed to the chapter-cache cleanup.
     */
    private void clearChapterCache(long bookId) {
        FILE.clearChapCache((int) bookId, PATH.getChapterCacheDir());
    }
}
