/*
 * Lists the entries of one directory on a worker thread, keeps those the extension filter accepts,
 * then sorts them, may group them under letter headers, and flags the ones already in the book
 * database. scanFiles builds FileItem objects inside the filter callback itself, so each entry is
 * reported to the ScanListener as it is found, along with a running count of importable items. run
 * then post-processes that list in a try block whose finally calls onScanFinished. Setting
 * cancelled from another thread makes the filter reject every remaining entry, and run still sorts
 * and reports the partial list.
 */
package com.torbedor.iReader.local.filelocal;

import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.filebrowser.FileTypeFilter;
import app.localbook.FileSortComparators;

public class FileScanTask implements Runnable
{
    public String path;
    public String[] filters;
    public ScanListener listener;
    /**
     * Volatile, so a cancel from another thread is seen by the scanning thread.
     */
    public volatile boolean cancelled = false;
    /**
     * Number of scanned items whose canImport() is true; it is reset to zero at the start of each
     * scan and passed to every onFileScanned call.
     */
    public int count;
    public static final long SIZE_LIMIT = 1024 * 10;

    public FileScanTask(String path, String[] filters, ScanListener listener)
    {
        super();
        this.path = path;
        this.filters = filters;
        this.listener = listener;
    }

    /**
     * Returns the accepted, readable entries, or null if path is "/" and not a listable directory,
     * or if listing throws a NullPointerException or SecurityException. For any other missing or
     * non-directory path, listFiles calls the filter zero times and an empty list comes back.
     */
    private ArrayList<FileItem> scanFiles()
    {
        try
        {
            count = 0;
            File file = new File(path);
            if (!file.exists() || !file.isDirectory())
            {
                if (path.equals("/"))
                {
                    return null;
                }
            }
            final ArrayList<FileItem> files = new ArrayList<FileItem>();
            // The filter is used only for its side effects: the list is filled inside accept, and
            // the array that listFiles returns is discarded.
            file.listFiles(new FileTypeFilter(filters, true)
            {
                @Override
                public boolean accept(File dir, String filename)
                {
                    if (!cancelled)
                    {
                        boolean res = super.accept(dir, filename);
                        if (res)
                        {
                            // Cancellation is checked again after super.accept, so an entry
                            // accepted while the flag flipped is neither added nor reported.
                            if (cancelled)
                            {
                                return false;
                            }
                            // Unreadable entries are dropped even though the type filter accepted
                            // them; currentFile is read only after super.accept has returned true.
                            if (!currentFile.canRead())
                            {
                                return false;
                            }
                            FileItem f = new FileItem(currentFile);
                            files.add(f);
                            // Every kept item is reported, but count grows only for importable
                            // ones, so several onFileScanned calls can carry the same count.
                            if (f.canImport())
                            {
                                count++;
                            }
                            if (listener != null)
                            {
                                listener.onFileScanned(f, count);
                            }
                        }
                        return res;
                    }
                    // Just say no after task has been canceled
                    return false;
                }
            });
            return files;
        } catch (NullPointerException e)
        {
            LOG.e(e);
        } catch (SecurityException e)
        {
            LOG.e(e);
        }
        return null;
    }

    @Override
    public void run()
    {
        // Only one trailing slash is removed; "/" itself is kept as is.
        if (path.endsWith("/") && path.length() > 1)
        {
            path = path.substring(0, path.length() - 1);
        }
        ArrayList<FileItem> arrFile = scanFiles();
        try
        {
            // The sort type comes from preferences and defaults to 2; only type 2 gets letter
            // section headers, and they are inserted after sorting so they land at the start of
            // each run.
            int fileSortType = SPHelper.getInstance().getInt("fileSortType", 2);
            Comparator<FileItem> comparator = FileSortComparators.getComparator(fileSortType, true);
            // These returns still pass through finally, so the listener receives onScanFinished
            // with the null or empty list, or with the unsorted list when no comparator exists.
            if (arrFile == null || arrFile.isEmpty() || comparator == null)
            {
                return;
            }
            Collections.sort(arrFile, comparator);
            if (fileSortType == 2)
            {
                LocalFileManager.getInstance().addSectionHeaders(arrFile);
            }
            DBAdapter dbAdapter = DBAdapter.getInstance();
            ArrayList<BookItem> arrDBPath = dbAdapter.queryALLBook();
            if (arrDBPath == null || arrDBPath.size() == 0)
            {
                return;
            }
            // A scanned item is flagged as imported when its full path equals a stored book's file
            // path. The inner loop stops at the first match, so at most one item per book is
            // flagged, and items with an empty full path are never matched.
            for (BookItem bookItem : arrDBPath)
            {
                if (TextUtils.isEmpty(bookItem.mFile))
                {
                    continue;
                }
                for (FileItem fileItem : arrFile)
                {
                    if (!TextUtils.isEmpty(fileItem.getFullPath()) && fileItem.getFullPath().equals(bookItem.mFile))
                    {
                        fileItem.mImport = true;
                        break;
                    }
                }
            }
        } catch (Exception e)
        {
            LOG.e(e);
        } finally
        {
            // 扫描结束
            if (listener != null)
            {
                // The result flag is always true here, even after an exception was logged.
                listener.onScanFinished(arrFile, true);
            }
        }
    }

    public interface ScanListener
    {
        void onScanStart(boolean bAuto);

        void onFileScanned(FileItem file, int totalCount);

        void onScanFinished(ArrayList<FileItem> arrFile, boolean result);
    }
}
