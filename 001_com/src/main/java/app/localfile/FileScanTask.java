/*
 * Scans folders for files with the given extensions through the native ScanTool and turns each hit
 * into a FileIndexItem. It then sorts the results, marks the ones already on the bookshelf and
 * hands them to the static listener. run() trims trailing slashes and calls scanAll(), which
 * builds a callback: onFind filters and collects items, and onScanEnd calls sortAndMarkImported
 * before reporting. The static scanning flag is set in onScanStart and cleared in onScanEnd, and
 * run() does nothing while it is set.
 */
package app.localfile;

import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.util.JNIScanDirCallback;
import com.torbedor.iReader.JNI.util.ScanTool;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.local.fileindex.FileIndexItem;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileScanTask implements Runnable {

    /*
     * 低于这个大小的文本文件不进行扫描
     * */
    public static final long MIN_FILE_SIZE = 10 * 1024;

    public static final int SCAN_THREAD_COUNT = 4;
    //文件夹列表
    public String[] dirPaths;
    //需要拓展名
    public String[] fileNames;

    /**
     * 构造函数
     * @param filePaths 文件目录
     * @param fileNames 需要扫描的文件后缀名  pdf txt等
     */
    public FileScanTask(String[] filePaths, String[] fileNames, boolean isWifi) {
        this.dirPaths = filePaths;
        this.fileNames = fileNames;
        // isWifi selects which stored sort preference is read and turns on the extra filtering in
        // onFind.
        this.isWifiMode = isWifi;
    }

    /**
     * 是否在扫描
     */
    public static boolean scanning;
    /**
     * Shared by every instance; onScanEnd reads it through getListener(), and run() reports null
     * to it when there are no directories.
     */
    public static ScanListener listener;
    public boolean isWifiMode;

    /**
     * 根据排序模式对扫描出的结果进行排序，并标记已导入书架的文件
     */
    public final void sortAndMarkImported(ArrayList<FileIndexItem> list) {
        // Null or empty lists return untouched, so onScanEnd still reports them as they are.
        if (list == null || list.size() == 0) {
            return;
        }
        int fileSortType = 0;
        // The sort type comes from a preference that defaults to 1 when unset; Wi-Fi mode reads
        // its own key, separate from the normal one.
        if (isWifiMode) {
            fileSortType = SPHelper.getInstance().getInt("fileSortTypeIndexWifi", 1);

        } else {
            fileSortType = SPHelper.getInstance().getInt("fileSortTypeIndex", 1);
        }
        // Descending order is always requested, so type 1 puts the largest mCreateTime first and
        // type 3 the largest file; a type outside 1 to 3 gives a null comparator, and the list is
        // left unsorted and unmarked.
        Comparator<FileIndexItem> comparator = FileSortComparators.getComparator(fileSortType, true);
        if (!list.isEmpty() && comparator != null) {
            Collections.sort(list, comparator);
            // For time and name sorts, the sorted list goes to LocalFileManager to add grouping
            // entries; a size sort adds nothing.
            switch (fileSortType) {
                case 1: // 按时间
                    LocalFileManager.getInstance().insertDateHeaders(list);
                    break;
                case 2: // 按名称
                    LocalFileManager.getInstance().insertLetterHeaders(list);
                    break;
            }

            // Each bookshelf record is compared to the scanned paths by exact string equality,
            // stopping at the first match for that book; with no books the method returns here,
            // already sorted.
            ArrayList<BookItem> bookItems = DBAdapter.getInstance().queryALLBook();
            if (bookItems == null || bookItems.size() == 0) {
                return;
            }
            for (BookItem bookItem : bookItems) {
                if (TextUtils.isEmpty(bookItem.mFile)) {
                    continue;
                }
                for (FileIndexItem fileIndexItem : list) {
                    if (TextUtils.isEmpty(fileIndexItem.mFilePath)) {
                        continue;
                    }
                    if (fileIndexItem.mFilePath.equals(bookItem.mFile)) {
                        fileIndexItem.mIsImport = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Locks this instance only; separate tasks do not share the lock.
     */
    public final synchronized void scanAll() {
        //调用JNI进行扫描
        ScanTool pScanTool = new ScanTool(new JNIScanDirCallback() {

            // items collects every accepted hit of this one scan and is the list passed to the
            // listener.
            private FileIndexItem item;
            private ArrayList<FileIndexItem> items = new ArrayList<FileIndexItem>();

            @Override
            public void onFind(String file, String fileName, String pinyin, int type, long createTime, long fileSize) {
                LOG.E("scanTest", "file:" + file + "pinyin:" + pinyin + " fileName:" + fileName + " type:" + type + " size:" + fileSize);
                // Because && binds tighter than ||, a hit is dropped when it is type 1 and under
                // MIN_FILE_SIZE bytes (5000 bytes is dropped, 20000 is kept), or, in Wi-Fi mode
                // only, when its size is 0 or its type is 29.
                if (type == 1
                        && fileSize < MIN_FILE_SIZE
                        || isWifiMode
                        && (fileSize == 0 || type == 29)) {
                    return;
                }
                item = new FileIndexItem();
                item.mFilePath = file;
                item.mFileName = fileName;
                item.mPY = pinyin;
                item.mBookType = type;
                item.mFileSize = fileSize;
                item.mIsImport = false;
                item.mUIType = 0;
                // mCreateTime is stored at 1000 times the callback's createTime, so 1500 becomes
                // 1500000.
                item.mCreateTime = createTime * 1000;
                // mName is the text after the last separator, so "/sdcard/books/a.txt" gives
                // "a.txt"; a path with no separator is used whole.
                int position = file.lastIndexOf(File.separator);
                item.mName = position >= 0 ? file.substring(position + 1, file.length()) : file;
                items.add(item);
            }

            @Override
            public void onScanEnd() {
                // Sorting and marking finish before the listener sees the list, and scanning is
                // cleared only after the listener returns.
                sortAndMarkImported(items);
                if (getListener() != null) {
                    getListener().onScanResult(items);
                }
                scanning = false;
            }

            @Override
            public void onScanStart() {
                scanning = true;
            }
        }, Util.getCpuCoreNum(), SCAN_THREAD_COUNT);
        // shortTypes is index-aligned with fileNames: shortTypes[i] is the book type of
        // fileNames[i].
        int[] shortTypes = new int[fileNames.length];
        for (int i = 0; i < fileNames.length; i++) {
            shortTypes[i] = FileItem.getBookType(fileNames[i]);
        }
        pScanTool.scanPath(dirPaths, fileNames, shortTypes, 0);
    }

    @Override
    public void run() {
        // While a scan is running, this call returns without reporting anything to the listener.
        if (scanning) return;
        if (dirPaths == null || dirPaths.length == 0) {
            // An absent or empty directory list is reported as a null result, not as an empty
            // list.
            if (listener != null)
                listener.onScanResult(null);
            return;
        }
        // A trailing "/" is trimmed from each directory in place, so "/sdcard/books/" becomes
        // "/sdcard/books" and the caller's array is changed; "/" itself is kept as is.
        for (int i = 0; i < dirPaths.length; i++) {
            if (dirPaths[i].endsWith("/") && dirPaths[i].length() > 1) {
                dirPaths[i] = dirPaths[i].substring(0, dirPaths[i].length() - 1);
            }
        }
        scanAll();
    }

    public static ScanListener getListener() {
        return listener;
    }

    public static void setListener(ScanListener listener) {
        FileScanTask.listener = listener;
    }

    public interface ScanListener {
        /**
         * 扫描结束调用
         */
        public void onScanResult(ArrayList<FileIndexItem> fileItems);
    }
}
