/*
 * Process-wide helper for the local file list. It imports index items into the bookshelf database,
 * deletes files along with their book rows, renames files, starts the storage scan, and inserts
 * header rows that group a sorted list by letter or by date. Import, delete, match and path
 * updates run off the calling thread and report through the listener interfaces declared here, so
 * callbacks arrive on worker threads. The volatile importing and deleting flags are shared between
 * workers and callers, and clearing one stops its loop before the next item.
 */
package app.localfile;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.local.fileindex.FileIndexItem;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.filebrowser.BookImporter;
import app.filebrowser.FileTypeFilter;
import app.filebrowser.FileUtil2;
import app.localbook.FileBrowseUtils;
import notebook.HwnFileHelper;

import java.io.File;
import java.util.ArrayList;

public class LocalFileManager {

    /**
     * Created lazily by getInstance under a class lock; release leaves it in place.
     */
    public static LocalFileManager instance;
    /**
     * Checked before each item in deleteFiles; confirmDelete clears it when its dialog is hidden.
     */
    public volatile boolean deleting = false;
    /**
     * Set when an import starts and checked before each item, so clearing it from another thread
     * ends the batch early.
     */
    public volatile boolean importing = false;

    public static LocalFileManager getInstance() {
        if (instance == null) {
            synchronized (LocalFileManager.class) {
                if (instance == null) {
                    instance = new LocalFileManager();
                }
            }
        }
        return instance;
    }

    public void release() {

    }

    /**
     * 书籍入DB
     * @param list
     * @param listener
     * @param all
     * @param importDuplicate 是否重复导入
     */
    public void importFiles(final ArrayList<FileIndexItem> list, final ImportListener listener,final boolean all,final boolean importDuplicate) {
        // A null or empty list starts no work and triggers no listener callback.
        if (list != null && list.size() > 0) {
            ThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    long time2 = System.currentTimeMillis();
                    LOG.I("LOG", "---------Thread Local File Add 2 Shelf---------------");

                    importing = true;
                    int importNum = 0;
                    if (listener != null) {
                        listener.onImportStart();
                    }
                    ArrayList<FileIndexItem> resultList = new ArrayList<>();
                    // The database lock is held and one transaction spans the whole batch, so the
                    // items commit together and other users of the same lock wait until it ends.
                    synchronized (DBAdapter.getInstance()) {
                        DBAdapter.getInstance().beginTransaction();
                        try {
                            BookImporter bookImporter = new BookImporter();
                            for (int i = 0, size = list.size(); i < size && importing; i++) {
                                FileIndexItem item = list.get(i);

                                // With all set, every item is tried regardless of selection and
                                // importIndexItem gets true. Otherwise only selected items are
                                // tried, with false. Each success is deselected, marked imported
                                // and counted, so importNum always equals resultList's size.
                                if (all) {
                                    if (bookImporter.importIndexItem(item, true, importDuplicate)) {
                                        item.mSelect = false;
                                        item.mIsImport = true;
                                        resultList.add(item);
                                        importNum++;
                                    }
                                } else {
                                    if (item.mSelect) {
                                        if (bookImporter.importIndexItem(item, false, importDuplicate)) {
                                            item.mSelect = false;
                                            item.mIsImport = true;
                                            resultList.add(item);
                                            importNum++;
                                        }
                                    }
                                }
                            }
                            LOG.I("LOG", "---------Thread Local File Add 2 Shelf-  end --" + (System.currentTimeMillis() - time2));
                        } catch (Exception e) {
                            LOG.E("log", e.getMessage());
                        } finally {
                            // The transaction is marked successful even after an exception, so
                            // items imported before the failure stay committed, and the listener
                            // still gets the partial result.
                            DBAdapter.getInstance().setTransactionSuccessful();
                            DBAdapter.getInstance().endTransaction();
                            if (listener != null) {
                                listener.onImportFinished(resultList, importNum);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the same list with header rows inserted in place, or null for a null or empty list.
     * Each item's mTitle becomes the upper-cased first char of mPY, or '#' when mPY is empty or
     * starts outside A to Z. A header row (mUIType 1) with that title goes before every item whose
     * title differs from the previous one. Example: mPY values apple, avocado, banana and an empty
     * one give [A-header, apple, avocado, B-header, banana, #-header, empty], seven rows from
     * four. Only a list sorted by mPY gets one header per letter.
     */
    public ArrayList<FileIndexItem> insertLetterHeaders(ArrayList<FileIndexItem> mFileListInit) {
        if (mFileListInit != null && mFileListInit.size() > 0) {
            try {
                char preChar = 0, tmpChar;
                for (int i = 0; i < mFileListInit.size(); i++) {
                    FileIndexItem fileItem = mFileListInit.get(i);
                    if (!TextUtils.isEmpty(fileItem.mPY)) {
                        tmpChar = Character.toUpperCase(fileItem.mPY.charAt(0));
                        LOG.E("tagTest", "tmpChar:" + tmpChar);
                        if (tmpChar < 'A' || tmpChar > 'Z') {
                            tmpChar = '#';
                        }
                    } else {
                        tmpChar = '#';
                    }
                    fileItem.mTitle = tmpChar;
                    // preChar 0 means no item has been seen yet, so the first item always gets a
                    // header.
                    if (preChar == 0 || tmpChar != preChar) {
                        FileIndexItem item = new FileIndexItem();
                        item.mTitle = fileItem.mTitle;
                        // 标题行
                        item.mUIType = 1;
                        mFileListInit.add(i, item);
                        // Steps past the item that the insert shifted into the next slot, so the
                        // loop resumes with the next original item.
                        i++;
                    }
                    preChar = tmpChar;
                }
            } catch (Exception e) {
                LOG.E("log", e.getMessage());
            }
        } else {
            return null;
        }
        return mFileListInit;
    }

    /**
     * Groups the list by date in place with the same header scheme as insertLetterHeaders. Each
     * item's mTitle becomes the char that getDateCategory gives for its mCreateTime, and a header
     * row goes before each change. A null or empty list is left alone.
     */
    public void insertDateHeaders(ArrayList<FileIndexItem> mFileListInit) {
        if (mFileListInit != null && mFileListInit.size() > 0) {
            try {
                char preChar = 0;
                // 计算日期分类边界
                long[] dayBoundaries = FileBrowseUtils.getDayBoundaries();
                for (int i = 0; i < mFileListInit.size(); i++) {
                    FileIndexItem fileItem = mFileListInit.get(i);
                    // The boundaries are computed once before the loop, so every item is measured
                    // against the same set.
                    char date = FileBrowseUtils.getDateCategory(dayBoundaries, fileItem.mCreateTime);
                    fileItem.mTitle = date;
                    if (preChar == 0 || date != preChar) {
                        FileIndexItem item = new FileIndexItem();
                        item.mTitle = fileItem.mTitle;
                        // 标题行
                        item.mUIType = 1;
                        mFileListInit.add(i, item);
                        i++;
                    }
                    preChar = date;
                }
            } catch (Exception e) {
                LOG.E("log", e.getMessage());
            }
        }
    }

    /**
     * Starts a scan thread over the storage paths, with the external cache directory's grandparent
     * appended last. It starts only when no FileScanTask is marked scanning, so a call made during
     * a scan does nothing.
     */
    public void startIndexing(boolean isBackground, String[] patterns) {
        String[] paths = FileBrowseUtils.getStoragePaths();
        String cacheDir = "";
        // 补充 Android/data 目录
        try {
            File externalCacheDir = APP.getAppContext().getExternalCacheDir();
            if (externalCacheDir != null) {
                // The external cache directory sits at Android/data/<package>/cache, so two
                // parents up is the shared data folder.
                File f = externalCacheDir.getParentFile().getParentFile();
                if (f != null && f.exists()) {
                    cacheDir = f.getAbsolutePath();
                } else {
                    cacheDir = null;
                }
            } else {
                cacheDir = null;
            }
        } catch (Throwable e) {
        }

        if (paths == null) {
            paths = new String[0];
        }
        // A failure above leaves cacheDir empty, and a null or empty cacheDir adds no path.
        if (!TextUtils.isEmpty(cacheDir)) {
            String[] tmp = new String[paths.length + 1];
            for (int i = 0, len = tmp.length; i < len; i++) {
                if (i == len - 1) {
                    tmp[i] = cacheDir;
                } else {
                    tmp[i] = paths[i];
                }
            }
            paths = tmp;
        }

        // Foreground scans always use the e-book extension list; a background scan keeps the
        // caller's patterns unless they are null.
        if (!isBackground || patterns == null) {
            patterns = FileTypeFilter.ebookExtensionsExt;
        }
        if (!FileScanTask.scanning) {
            Thread thread = new Thread(new FileScanTask(paths, patterns, isBackground));
            thread.setName("Thread_Index_create");
            thread.start();
        }
    }

    /**
     * 删除选中文件
     * @param fileListAdd
     * @param listener
     * @param isDeleteAll 删除所有
     */
    public final void deleteFiles(final ArrayList<FileIndexItem> fileListAdd, final DeleteListener listener, final boolean isDeleteAll) {
        // A null or empty list does nothing; otherwise the loop and both listener calls run on a
        // pool thread.
        if (fileListAdd != null && fileListAdd.size() > 0) {
            ThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    deleting = true;
                    if (listener != null) {
                        listener.onStart();
                    }
                    ArrayList<FileIndexItem> selectedItemList = new ArrayList<>();
                    int deletedCount = 0;
                    try {
                        FileUtil2 fu = new FileUtil2();
                        DBAdapter db = DBAdapter.getInstance();
                        for (int i = 0; i < fileListAdd.size() && deleting; i++) {
                            FileIndexItem item = fileListAdd.get(i);
                            // In delete-all mode every item is removed, but deletedCount grows
                            // only for items that were selected; selectedItemList holds every
                            // removed item in both modes.
                            if (isDeleteAll) {
                                // 删除所有的
                                boolean deleteResult;
                                // HWN items go through HwnFileHelper and count as deleted without
                                // a result check. Other items use deleteAll, and their book row is
                                // removed only when deleteAll reports success.
                                if (item.isHWN()) {
                                    HwnFileHelper.deleteFiles(item.mFilePath);
                                    deleteResult = true;
                                } else {
                                    deleteResult = fu.deleteAll(new File(item.mFilePath));
                                }
                                if (deleteResult) {
                                    db.deleteBook(item.mFilePath);
                                    selectedItemList.add(item);
                                    if (item.mSelect) {
                                        deletedCount++;
                                    }
                                }
                            } else {
                                // 删除选中的
                                if (item.mSelect) {
                                    boolean deleteResult;
                                    if (item.isHWN()) {
                                        HwnFileHelper.deleteFiles(item.mFilePath);
                                        deleteResult = true;
                                    } else {
                                        deleteResult = fu.deleteAll(new File(item.mFilePath));
                                    }

                                    if (deleteResult) {
                                        db.deleteBook(item.mFilePath);
                                        selectedItemList.add(item);
                                        deletedCount++;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        LOG.E("log", e.getMessage());
                    } finally {
                        // Called even after an exception, with the items removed up to that point.
                        if (listener != null) {
                            listener.onFinish(selectedItemList, deletedCount);
                        }
                    }
                }
            });
        }
    }

    /**
     * On a second thread started by a first, this matches each plain file in list (not a label or
     * a directory) to the first index item with the same path and counts the matches that are
     * selected. The listener gets onFinish only when both lists are non-empty; otherwise it is
     * never called. The work grows with the product of the two list sizes.
     */
    public void matchFileItems(final ArrayList<FileIndexItem> fileListAdd, final ArrayList<FileItem> list, final DeleteListener listener) {
        Thread deteleCount = new Thread(new Runnable() {
            @Override
            public void run() {
                if (list != null && list.size() != 0) {
                    if (fileListAdd != null && fileListAdd.size() != 0) {
                        Thread match = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<FileIndexItem> matchList = new ArrayList<FileIndexItem>();
                                int deleteCount = 0;
                                for (FileItem fileItem : list) {
                                    if (!fileItem.isLabel() && !fileItem.isDirectory()) {
                                        for (FileIndexItem item : fileListAdd) {
                                            if (item.mFilePath.equals(fileItem.getFullPath())) {
                                                matchList.add(item);
                                                if (item.mSelect) {
                                                    deleteCount++;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (listener != null) {
                                    listener.onFinish(matchList, deleteCount);
                                }
                            }
                        });
                        match.start();
                    }
                }
            }
        });
        deteleCount.start();
    }

    /**
     * Registers a dialog listener on the activity, which must be an ActivityBase, then posts
     * message 3100 with the title and prompt strings to the activity's handler. An answer of 11
     * starts deleteFiles with the same arguments. An answer of 1 clears deleting, which stops a
     * delete loop that is already running.
     */
    public void confirmDelete(final Activity activity, final ArrayList<FileIndexItem> list, final DeleteListener listener,final boolean isDeleteAll) {
        if(list == null || list.size() == 0) {
            return;
        }

        String msg = APP.getString(R.string.remove_book);
        String deleteMsg = APP.getString(R.string.file_delete);
        ActivityBase ui = (ActivityBase) activity;
        // 设置监听
        ui.setDialogEventListener(new IDefaultFooterListener() {

            @Override
            public void onEvent(int msgType, Object object) {
                if (msgType == 1) {
                    // 隐藏
                    deleting = false;
                } else if (msgType == 11) {
                    // 确定删除
                    deleteFiles(list, listener, isDeleteAll);
                }
            }

        }, null);
        String[] messageStrs = new String[]{msg, deleteMsg};
        Message message = ui.getHandler().obtainMessage();
        // 本地文件删除确认框
        message.what = 3100;
        message.obj = messageStrs;
        ui.getHandler().sendMessage(message);
    }

    /**
     * 删除按钮回调
     */
    public interface DeleteListener {
        /**
         * Both calls come from a worker thread; matchFileItems calls only onFinish.
         */
        void onStart();
        void onFinish(ArrayList<FileIndexItem> list, int deleteCount);
    }

    /**
     * Opens a RenameFileDialog filled in with the file's directory and its name without extension;
     * a completed rename is passed on with the original item. A null item does nothing.
     */
    public void showRename(Context context, final FileIndexItem item, final RenameListener listener) {
        if (item == null)
            return;

        String dirName = item.getDirName();
        String filePath = item.mFilePath;
        String nameWithoutExt = FILE.getNameNoPostfix(filePath);

        new RenameFileDialog(context, filePath, dirName, nameWithoutExt, new RenameFileDialog.RenameCallback() {
            @Override
            public void onRenamed(String newFilePath) {
                if (listener != null) {
                    listener.onRenamed(item, newFilePath);
                }
            }
        });
    }

    /**
     * On a pool thread, repoints the first item whose path equals oldFilePath to newFilePath and
     * reports it. No match, an empty old path or an empty list gives no callback.
     */
    public void updateFilePath(final String oldFilePath, final ArrayList<FileIndexItem> indexItems, final String newFilePath, final RenameListener listener) {
        if (TextUtils.isEmpty(oldFilePath))
            return;
        if (indexItems == null || indexItems.size() == 0)
            return;

        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                for(FileIndexItem item : indexItems) {
                    if(oldFilePath.equals(item.mFilePath)) {
                        item.updateFile(new File(newFilePath));
                        if(listener != null) {
                            listener.onRenamed(item, newFilePath);
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * 重命名回调
     */
    public interface RenameListener{
        /**
         * Called from showRename's dialog callback and from updateFilePath's pool thread.
         */
        void onRenamed(FileIndexItem item, String newFilePath);
    }

    /**
     * Both calls come from importFiles' pool thread.
     */
    public interface ImportListener {
        void onImportStart();
        void onImportFinished(ArrayList<FileIndexItem> importedList, int importNum);
    }

    public interface SelectionListener {
        void onStart();
        void onComplete(ArrayList<FileIndexItem> allFileItems);
    }
}
