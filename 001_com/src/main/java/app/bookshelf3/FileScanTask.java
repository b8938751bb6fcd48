/*
 * Lists one folder on a worker thread, turning each readable entry the FileTypeFilter accepts into
 * a BookFile and reporting it as found. The list is then sorted by the saved sort type and given
 * letter headers when sorted by title. Finally it marks entries whose path matches a book record
 * with mAddToShelf other than 1. onScanComplete fires at the end even when the list is null or a
 * step throws. The cancelled flag is read inside the filter, so setting it from another thread
 * stops further entries from being added.
 */
package app.bookshelf3;

import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.read.Book.BookItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.book.model.BookFile;

import app.filebrowser2.FileTypeFilter;

/**
 * 文件扫描任务
 */
public class FileScanTask implements Runnable {
    
    public static final long SIZE_LIMIT = 10 * 1024;
    
    public int fileCount;
    public volatile boolean cancelled = false;
    public String path;
    public String[] suffixes;
    public OnScanListener listener;
    
    public FileScanTask(String path, String[] suffixes, OnScanListener onScanListener) {
        this.path = path;
        this.suffixes = suffixes;
        this.listener = onScanListener;
    }
    
    @Override
    public void run() {
        // Only one trailing slash is removed; "/" itself is kept as is.
        if (path.endsWith("/") && path.length() > 1) {
            // Example: "/books/" becomes "/books".
            path = path.substring(0, path.length() - 1);
        }
        ArrayList<BookFile> fileList = scanFiles();
        try {
            // The sort type comes from SPHelper, defaulting to 1 (title). descending is true, so
            // the list starts with directories.
            final int sortType = SPHelper.getInstance().getInt("fileSortType", 1);
            Comparator<BookFile> comparator = BookComparators.getComparator(sortType, true);
            // A null or empty list, or an unknown sort type, skips sorting, headers and marking,
            // but the listener still receives the list.
            if (fileList != null && !fileList.isEmpty() && comparator != null) {
                Collections.sort(fileList, comparator);
                
                // 按标题排序时插入字母分组
                if (sortType == 1) {
                    // Headers are added in place, so the list passed to onScanComplete contains
                    // them too.
                    BookShelfActions.getInstance().insertLetterGroups(fileList);
                }
                
                ArrayList<BookItem> bookTables = DBAdapter.queryALLBook();
                if (bookTables == null || bookTables.size() == 0)
                    return;
                for (BookItem book : bookTables) {
                    if (TextUtils.isEmpty(book.mFile))
                        continue;
                    for (BookFile fileBook : fileList) {
                        // A record with mAddToShelf 1 never selects a file, and each record
                        // selects at most the first file with the same path.
                        if (!TextUtils.isEmpty(fileBook.getPath()) && book.mAddToShelf != 1
                                && fileBook.getPath().equals(book.mFile)) {
                            fileBook.selected = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (listener != null) {
                // notify is always true here, and fileList is null when scanFiles failed.
                listener.onScanComplete(fileList, true);
            }
        }
    }

    private ArrayList<BookFile> scanFiles() {
        File dir;
        try {
            fileCount = 0;
            dir = new File(path);
            // Precedence groups this as (exists && isDirectory) || path is not "/". Any other path
            // gets a list, empty when nothing is listed. "/" gets one only if it is an existing
            // directory.
            if (dir.exists() && dir.isDirectory() || !path.equals("/")) {
                final ArrayList<BookFile> resultList = new ArrayList<BookFile>();
                // The array that listFiles returns is discarded, because results are collected in
                // resultList from inside accept.
                dir.listFiles(new FileTypeFilter(suffixes, true) {
                    @Override
                    public boolean accept(File paramFile, String paramString) {
                        if (cancelled) {
                            return false;
                        }
                        // cancelled is checked again after super.accept, and unreadable entries
                        // are rejected before any BookFile is made.
                        boolean add = super.accept(paramFile, paramString);
                        if (add) {
                            if (cancelled) {
                                return false;
                            }
                            if (!currentFile.canRead()) {
                                return false;
                            }
                            BookFile book = new BookFile(currentFile);
                            resultList.add(book);
                            // Only files raise fileCount, so a directory is reported with the
                            // current count: a folder followed by a.txt gives onBookFound(folder,
                            // 0), then onBookFound(a.txt, 1).
                            if (book.isFile()) {
                                ++fileCount;
                            }
                            if (listener != null) {
                                listener.onBookFound(book, fileCount);
                            }
                        }
                        return add;
                    }
                });
                return resultList;
            }
        } catch (NullPointerException localNullPointerException) {
            localNullPointerException.printStackTrace();
        } catch (SecurityException localSecurityException) {
            localSecurityException.printStackTrace();
        }
        // This is reached after a NullPointerException or SecurityException, or when "/" is not an
        // existing directory.
        return null;
    }
    
    /**
     * 扫描监听器
     */
    public interface OnScanListener {
        /**
         * 扫描开始前回调
         * @param isScanning 调用方传入的标志
         */
        void onScanStateChanged(boolean isScanning);
        
        /**
         * 扫描到一本书
         * @param book 找到的书籍
         * @param count 累计数量
         */
        void onBookFound(BookFile book, int count);
        
        /**
         * 扫描完成
         * @param books 扫描到的书籍列表
         * @param notify 完成标志
         */
        void onScanComplete(ArrayList<BookFile> books, boolean notify);
    }
}
