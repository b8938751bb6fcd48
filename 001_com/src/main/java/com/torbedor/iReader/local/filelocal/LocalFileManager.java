/*
 * Runs file-level operations for the local book browser: importing, deleting, matching items
 * against indexed paths, renaming, and repointing items. Each long step is submitted to
 * ThreadPool, and its results are handed back through ImportCallback, DeleteCallback or
 * PathChangeCallback from inside that task. It also starts directory scans with FileScanTask,
 * inserts letter section headers into sorted lists, opens files in a reader or cartoon viewer, and
 * posts dialog messages through an ActivityBase handler. The isImporting and isDeleting flags are
 * shared between the worker loops and other threads, and clearing one stops its loop before the
 * next item.
 */
package com.torbedor.iReader.local.filelocal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.item.FileItem;
import w8.CartoonBookUtil;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.local.fileindex.FileIndexItem;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.io.File;
import java.util.ArrayList;

import app.filebrowser.BookImporter;
import app.filebrowser.FileTypeFilter;
import app.filebrowser.FileUtil2;
import app.localfile.RenameFileDialog;
import notebook.HwnFileHelper;

public class LocalFileManager
{
    /**
     * Set true when an import task starts; the import loop checks it before each item, so setting
     * it false elsewhere stops the import after the current file.
     */
    public volatile boolean isImporting = false;
    /**
     * Set true when a delete task starts; the delete loop checks it before each item, so clearing
     * it stops deleting after the current file.
     */
    public volatile boolean isDeleting = false;

    public static LocalFileManager instance;

    /**
     * Double-checked lazy creation.
     */
    public static LocalFileManager getInstance()
    {
        if (instance == null)
        {
            synchronized (LocalFileManager.class)
            {
                if (instance == null)
                {
                    instance = new LocalFileManager();
                }
            }
        }
        return instance;
    }

    /**
     * Imports on a worker task and reports the imported items and their count. With bFlag true,
     * every item is passed to the importer with its second argument true; with bFlag false, only
     * items with mSelected are tried, with false. A null or empty list returns at once with no
     * callbacks.
     */
    public void importFiles(final ArrayList<FileItem> arrFile, final ImportCallback callback, final boolean bFlag, final boolean bFileImport)
    {
        if (arrFile == null || arrFile.size() <= 0)
        {
            return;
        }
        ThreadPool.submit(new Runnable()
        {
            @Override
            public void run()
            {
                isImporting = true;
                if (callback != null)
                {
                    callback.onImportStart();
                }
                ArrayList<FileItem> arrResult = new ArrayList<FileItem>();
                int successImport = 0;
                try
                {
                    BookImporter bookImporter = new BookImporter();
                    for (int i = 0, size = arrFile.size(); i < size && isImporting; i++)
                    {
                        FileItem fileItem = arrFile.get(i);
                        if (bFlag)
                        {
                            if (bookImporter.importFileItem(fileItem, true, bFileImport))
                            {
                                // Successful items are deselected and marked imported, so the list
                                // can redraw them without a rescan.
                                fileItem.mSelected = false;
                                fileItem.mImport = true;
                                arrResult.add(fileItem);
                                successImport++;
                            }
                        } else
                        {
                            if (fileItem.mSelected)
                            {
                                if (bookImporter.importFileItem(fileItem, false, bFileImport))
                                {
                                    fileItem.mSelected = false;
                                    fileItem.mImport = true;
                                    arrResult.add(fileItem);
                                    successImport++;
                                }
                            }
                        }
                    }
                } catch (Exception e)
                {
                    LOG.e(e);
                } finally
                {
                    // Runs even if the importer throws, reporting the items finished before the
                    // failure.
                    if (callback != null)
                    {
                        callback.onImportFinished(arrResult, successImport);
                    }
                }
            }
        });
    }

    /**
     * Collects, on a worker task, the file items whose full path appears in arrDBPath, skipping
     * labels and directories, and reports them through onDeleteFinished. The count includes only
     * matched items that are also selected; for example, five matches of which two are selected
     * give a list of five and a count of 2. Nothing is called back when either list is null or
     * empty.
     */
    public void markImportedFiles(final ArrayList<FileItem> arrLocalPath, final ArrayList<FileIndexItem> arrDBPath, final DeleteCallback callback)
    {
        if (arrLocalPath == null || arrLocalPath.size() == 0)
        {
            return;
        }
        if (arrDBPath == null || arrDBPath.size() == 0)
        {
            return;
        }
        ThreadPool.submit(new Runnable()
        {
            @Override
            public void run()
            {
                ArrayList<FileItem> arrDeleteItem = new ArrayList<FileItem>();
                int successDelete = 0;
                for (FileItem fileItem : arrLocalPath)
                {
                    if (fileItem.isLabel() || fileItem.isDirectory())
                    {
                        continue;
                    }
                    for (FileIndexItem fileIndexItem : arrDBPath)
                    {
                        if (fileIndexItem.mFilePath.equals(fileItem.getFullPath()))
                        {
                            arrDeleteItem.add(fileItem);
                            if (fileItem.mSelected)
                            {
                                successDelete++;
                            }
                            // The first matching index entry ends the inner loop, so an item is
                            // added at most once even if the index holds its path twice.
                            break;
                        }
                    }
                }
                if (callback != null)
                {
                    callback.onDeleteFinished(arrDeleteItem, successDelete);
                }
                return;
            }
        });
    }

    /**
     * Inserts a header item (mUIType 1) before each run of items that share a section title, and
     * returns the same list, or null for a null or empty list. Directories get the R.string.dir
     * title; files get the upper-cased first letter of mPY when it is A–Z, else '#'. For example,
     * dir1, "apple", "bk", and a file with empty mPY become header(dir), dir1, header(A), apple,
     * header(B), bk, header(#), file. Only neighbours are compared, so an unsorted list can repeat
     * a header.
     */
    public ArrayList<FileItem> addSectionHeaders(ArrayList<FileItem> arrFile)
    {
        if (arrFile == null || arrFile.size() <= 0)
        {
            return null;
        }
        try
        {
            FileItem fileItemSave = null;
            char rangeId;
            for (int i = 0; i < arrFile.size(); i++)
            {
                FileItem fileItem = arrFile.get(i);
                if (fileItem.isDirectory())
                {
                    fileItem.mTitle = APP.getString(R.string.dir);
                } else
                {
                    rangeId = '#';
                    if (!TextUtils.isEmpty(fileItem.mPY))
                    {
                        char test = Character.toUpperCase(fileItem.mPY.charAt(0));
                        if (test >= 'A' && test <= 'Z')
                        {
                            rangeId = test;
                        }
                    }
                    fileItem.mTitle = String.valueOf(rangeId);
                }
                if (fileItemSave == null || !fileItem.mTitle.equals(fileItemSave.mTitle))
                {
                    fileItemSave = new FileItem();
                    fileItemSave.mTitle = fileItem.mTitle;
                    fileItemSave.mUIType = 1;
                    // The header is inserted at i, which pushes the current item to i+1; the extra
                    // i++ steps past it, and the loop bound rereads size as the list grows.
                    arrFile.add(i, fileItemSave);
                    i++;
                }
            }
        } catch (Exception e)
        {
            // An exception leaves the headers added so far in the list.
            LOG.e(e);
        }
        return arrFile;
    }

    /**
     * Deletes files and their database records on a worker task. With bDeleteAll, every item is
     * deleted and returned on success, yet only selected ones are counted; otherwise only selected
     * items are touched and every success is counted. A null arrFile throws inside the try, so the
     * callback still gets an empty list and 0.
     */
    public void deleteFiles(final ArrayList<FileItem> arrFile, final DeleteCallback callback, final boolean bDeleteAll)
    {
        ThreadPool.submit(new Runnable()
        {
            @Override
            public void run()
            {
                isDeleting = true;
                if (callback != null)
                {
                    callback.onDeleteStart();
                }
                ArrayList<FileItem> arrResult = new ArrayList<FileItem>();
                int successDelete = 0;
                try
                {
                    FileUtil2 fileUtil = new FileUtil2();
                    DBAdapter dbAdapter = DBAdapter.getInstance();
                    for (int i = 0; i < arrFile.size() && isDeleting; i++)
                    {
                        FileItem fileItem = arrFile.get(i);
                        if (bDeleteAll)
                        {
                            boolean success = false;
                            // HWN items are deleted through HwnFileHelper and always treated as
                            // successful; other items use deleteAll, whose result decides whether
                            // the record is removed.
                            if (fileItem.isHWN())
                            {
                                HwnFileHelper.deleteFiles(fileItem.getFullPath());
                                success = true;
                            } else
                            {
                                success = fileUtil.deleteAll(new File(fileItem.getFullPath()));
                            }
                            if (success)
                            {
                                // The book record is removed only after the file delete reports
                                // success, so a failed delete leaves the record in place.
                                dbAdapter.deleteBook(fileItem.getFullPath());
                                arrResult.add(fileItem);
                                if (fileItem.mSelected)
                                {
                                    successDelete++;
                                }
                            }
                        } else
                        {
                            if (fileItem.mSelected)
                            {
                                boolean success = false;
                                if (fileItem.isHWN())
                                {
                                    HwnFileHelper.deleteFiles(fileItem.getFullPath());
                                    success = true;
                                } else
                                {
                                    success = fileUtil.deleteAll(new File(fileItem.getFullPath()));
                                }
                                if (success)
                                {
                                    dbAdapter.deleteBook(fileItem.getFullPath());
                                    arrResult.add(fileItem);
                                    successDelete++;
                                }
                            }
                        }
                    }
                } catch (Exception e)
                {
                    LOG.e(e);
                } finally
                {
                    if (callback != null)
                    {
                        callback.onDeleteFinished(arrResult, successDelete);
                    }
                }
            }
        });
    }

    /**
     * For an ActivityBase, posts handler message 3103 with the two button labels and the
     * alert_btn_d array; other activities get nothing. Event 11 starts the plugin from its
     * download path in the current activity.
     */
    public void showPdfPluginDialog(Activity activity)
    {
        String yes = APP.getString(R.string.tanks_tip_confirm_download_pdf);
        String no = APP.getString(R.string.install_pdf_plugin);
        if (activity instanceof ActivityBase)
        {
            ActivityBase activityBase = (ActivityBase) activity;
            activityBase.setDialogEventListener(new IDefaultFooterListener()
            {
                @Override
                public void onEvent(int msgType, Object object)
                {
                    if (msgType == 11)
                    {
                        String[] filePath = new String[]{FileDownloadConfig.getDownloadFilePath("pluginwebdiff_pdf")};
                        Plugin.startPlugin(APP.getCurrActivity(), filePath);
                    }
                }
            }, null);
            String[] btns = new String[]{no, yes};
            Message msg = activityBase.getHandler().obtainMessage();
            msg.what = 3103;
            msg.obj = btns;
            msg.arg1 = R.array.alert_btn_d;
            activityBase.getHandler().sendMessage(msg);
        }
    }

    /**
     * Asks for confirmation and, on event 11, runs deleteFiles with the same arguments; event 1
     * and other events do nothing. The activity must be an ActivityBase because it is cast without
     * a check, and a null or empty list posts nothing.
     */
    public void showDeleteDialog(Activity activity, final ArrayList<FileItem> arrFile, final DeleteCallback callback, final boolean bDeleteAll)
    {
        if (arrFile == null || arrFile.size() == 0)
        {
            return;
        }
        String del_only = APP.getString(R.string.remove_book);
        String del_file = APP.getString(R.string.file_delete);
        ActivityBase activityBase = (ActivityBase) activity;
        activityBase.setDialogEventListener(new IDefaultFooterListener()
        {
            @Override
            public void onEvent(int msgType, Object object)
            {
                if (msgType == 1)
                {
                    return;
                }
                if (msgType == 11)
                {
                    deleteFiles(arrFile, callback, bDeleteAll);
                    return;
                }
            }
        }, null);
        String[] btns = new String[]{del_only, del_file};
        Message msg = activityBase.getHandler().obtainMessage();
        msg.what = 3100;
        msg.obj = btns;
        activityBase.getHandler().sendMessage(msg);
    }

    /**
     * Offers to save path as the common local directory under the "localSettingPath" preference
     * when event 11 arrives. Scrolling to the right is disabled once the message is posted, and
     * the first event of any type turns it back on.
     */
    public void showSetPathDialog(Activity activity, final String path)
    {
        if (TextUtils.isEmpty(path))
        {
            return;
        }
        String note = APP.getString(R.string.setting_common_dir);
        String open = APP.getString(R.string.local_file_dir);
        ActivityBase activityBase = (ActivityBase) activity;
        activityBase.setDialogEventListener(new IDefaultFooterListener()
        {
            @Override
            public void onEvent(int msgType, Object object)
            {
                APP.setEnableScrollToRight(true);
                if (msgType == 1)
                {
                    return;
                }
                if (msgType == 11)
                {
                    SPHelper.getInstance().setString("localSettingPath", path);
                    APP.showToast(R.string.file_tip_setting_path_ok);
                    return;
                }
            }
        }, null);
        String[] btns = new String[]{note, open};
        Message msg = activityBase.getHandler().obtainMessage();
        msg.what = 3100;
        msg.obj = btns;
        activityBase.getHandler().sendMessage(msg);
        APP.setEnableScrollToRight(false);
    }

    /**
     * An existing file is first offered to the cartoon opener. A missing file is looked up in the
     * database and, if its cartoon download is complete, opened at the indexes parsed from
     * mReadPosition. In every other case activityClass is started with the path in the "FilePath"
     * extra and a slide-in transition.
     */
    public void openFile(Activity activity, int requestCode, String path, Class<? extends Activity> activityClass)
    {
        if (FILE.isExist(path))
        {
            if (CartoonBookUtil.tryOpenZyCartoon(path))
            {
                return;
            }
        } else
        {
            BookItem bookItem = DBAdapter.getInstance().queryBook(path);
            if (CartoonBookUtil.isDownloadComplete(bookItem))
            {
                // The first two entries of the parsed position are passed as the two opening
                // indexes.
                int[] chapIndexs = CartoonBookUtil.parseOpenPosition(bookItem.mReadPosition);
                CartoonBookUtil.openCartoon(bookItem.mBookID, chapIndexs[0], chapIndexs[1]);
                return;
            }
        }
        Intent intent = new Intent(activity, activityClass);
        intent.putExtra("FilePath", path);
        activity.startActivity(intent);
        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.anim_none);
    }

    /**
     * Builds a rename dialog from the item's path, parent directory and name, and forwards the new
     * path, together with the original item, to callback; a null item does nothing.
     */
    public void showRenameDialog(Context context, final FileItem item, final PathChangeCallback callback)
    {
        if (item == null)
        {
            return;
        }
        String parentPath = item.getDirName();
        String path = item.getFullPath();
        String name = item.getName();
        new RenameFileDialog(context, path, parentPath, name, new RenameFileDialog.RenameCallback()
        {
            @Override
            public void onRenamed(String newPath)
            {
                if (callback != null)
                {
                    callback.onPathChanged(item, newPath);
                }
            }
        });
    }

    /**
     * Calls onScanStart on the caller's thread before submitting the scan, so the listener sees
     * the start before any onFileScanned. The scan always uses the ebookExtensionsExt filter, and
     * handler is not passed on.
     */
    public void scanDirectory(String path, Handler handler, FileScanTask.ScanListener listener, boolean bAuto)
    {
        if (listener != null)
        {
            listener.onScanStart(bAuto);
        }
        String[] filter = FileTypeFilter.ebookExtensionsExt;
        ThreadPool.submit(new FileScanTask(path, filter, listener));
    }

    /**
     * Repoints the first item whose full path equals filePath to newPath on a worker task, then
     * notifies callback; with no match, nothing is called. An empty filePath or an empty list
     * returns at once.
     */
    public void updateFilePath(final String filePath, final ArrayList<FileItem> arrFile, final String newPath, final PathChangeCallback callback)
    {
        if (TextUtils.isEmpty(filePath))
        {
            return;
        }
        if (arrFile == null || arrFile.size() == 0)
        {
            return;
        }
        ThreadPool.submit(new Runnable()
        {
            @Override
            public void run()
            {
                for (FileItem fileItem : arrFile)
                {
                    if (filePath.equals(fileItem.getFullPath()))
                    {
                        fileItem.setFile(new File(newPath), null);
                        if (callback != null)
                        {
                            callback.onPathChanged(fileItem, newPath);
                        }
                        // The break leaves later items with the same path unchanged.
                        break;
                    }
                }
            }
        });
    }

    /**
     * importFiles invokes onImportStart and onImportFinished from its worker task, not from the
     * caller's thread.
     */
    public interface ImportCallback
    {
        void onImportStart();

        void onFileImported(FileItem fileItem);

        void onImportFinished(ArrayList<FileItem> arrItem, int successImport);
    }

    /**
     * onDeleteFinished serves both deleteFiles and markImportedFiles, receiving the deleted or
     * matched items and a count of selected ones.
     */
    public interface DeleteCallback
    {
        void onDeleteStart();

        void onDeleteFinished(ArrayList<FileItem> arrSuccess, int successDelete);
    }

    public interface PathChangeCallback
    {
        void onPathChanged(FileItem fileItem, String newPath);
    }
}
