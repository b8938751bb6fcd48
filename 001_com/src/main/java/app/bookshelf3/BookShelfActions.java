/*
 * Gathers the bookshelf's file operations behind one lazily created shared instance: scanning a
 * folder, confirming and running deletes, batch imports, letter group headers, renaming, reloading
 * a renamed entry, matching pending files and opening books. Long work runs on a new raw Thread
 * per call, and the callbacks those threads make arrive on the worker thread, not the caller's.
 * The dialog methods first register a ListenerDialogEvent on the activity and then post a message
 * to its handler; the listener's answer starts the action. The deleting and processing flags are
 * re-read before each item, so clearing one from another thread ends that batch early.
 */
package app.bookshelf3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.plugin.fragment.ProxyFragmentActivity;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.read.R;

import java.io.File;
import java.util.ArrayList;

import app.book.model.BookFile;

import app.navigation.Launcher;

import app.filebrowser.BookImporter;
import app.filebrowser.FileUtil2;
import app.localfile.RenameFileDialog;
import com.torbedor.iReader.local.fileindex.FileIndexItem;

import app.filebrowser2.FileTypeFilter;

import w8.CartoonBookUtil;

/**
 * 书架操作统一管理类
 * 提供书籍扫描、删除、移动等功能的回调接口
 */
public class BookShelfActions {
    
    /**
     * Marked volatile so that double-checked locking in getInstance never hands another thread a
     * partly built object.
     */
    public static volatile BookShelfActions instance;
    
    // 状态标志
    public volatile boolean deleting = false;
    /**
     * Each worker sets its flag true when it starts. Setting the flag false stops the loop before
     * the next item, and onComplete still reports what was done so far.
     */
    public volatile boolean processing = false;
    
    /**
     * Double-checked lazy creation. The lock is taken on BookShelfActions.class.
     */
    public static BookShelfActions getInstance() {
        // The first check skips the lock once the instance exists. The second check, made under
        // the lock, keeps two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (BookShelfActions.class) {
                if (instance == null) {
                    instance = new BookShelfActions();
                }
            }
        }
        return instance;
    }
    
    /**
     * 删除回调接口
     */
    public interface DeleteCallback {
        /**
         * 删除开始
         */
        void onStart();
        
        /**
         * 删除完成
         * @param deletedCacheBooks 删除的书籍列表
         * @param deletedCount 删除的缓存书籍数量
         */
        void onComplete(ArrayList<BookFile> deletedCacheBooks, int deletedCount);
    }
    
    /**
     * 批量处理回调接口
     */
    public interface BatchCallback {
        /**
         * 处理开始
         */
        void onStart();
        
        /**
         * 单个文件回调
         * @param file 对应的文件
         */
        void onItem(BookFile file);
        
        /**
         * 处理完成
         * @param successList 成功处理的文件列表
         * @param successCount 成功处理的文件数量
         */
        void onComplete(ArrayList<BookFile> successList, int successCount);
    }
    
    /**
     * 书籍更新回调接口（用于重命名等）
     */
    public interface OnBookUpdateListener {
        /**
         * 书籍更新回调
         * @param book 更新后的书籍
         * @param oldPath 路径
         */
        void onBookUpdated(BookFile book, String oldPath);
    }
    
    // ==================== 文件扫描 ====================
    
    /**
     * 扫描目录获取书籍列表
     * @param path 扫描路径
     * @param handler 未使用
     * @param listener 扫描监听器
     * @param isImport 扫描开始前传给监听器的标志
     */
    public void scanDirectory(String path, Handler handler, final FileScanTask.OnScanListener listener, final boolean isImport) {
        // This is called on the caller's thread before the worker starts, so it precedes
        // onBookFound and onScanComplete.
        if (listener != null) {
            listener.onScanStateChanged(isImport);
        }
        // Only suffixes in bookExtensions reach the filter.
        final String[] types = FileTypeFilter.bookExtensions;
        // Each call starts a separate scan thread. No reference to the task is kept here, so
        // earlier scans keep running alongside.
        Thread task = new Thread(new FileScanTask(path, types, listener));
        task.start();
    }
    
    // ==================== 删除操作 ====================
    
    /**
     * 删除书籍（弹窗确认后调用）
     * @param books 要删除的书籍列表
     * @param callback 删除回调
     * @param deleteFile true=删除全部书籍，false=仅删除缓存书籍
     */
    public void deleteBooks(final ArrayList<BookFile> books, final DeleteCallback callback, final boolean deleteFile) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleting = true;
                
                if (callback != null) {
                    // onStart runs on the worker thread, not the caller's.
                    callback.onStart();
                }
                
                ArrayList<BookFile> deletedBooks = new ArrayList<BookFile>();
                int deletedCacheCount = 0;
                
                try {
                    FileUtil2 deleteTask = new FileUtil2();
                    DBAdapter db = DBAdapter.getInstance();
                    
                    // Example with deleteFile false and books [cached A, local B]: A's file is
                    // deleted and its record removed, giving onComplete([A], 1), and B is skipped.
                    // With deleteFile true both are tried, giving ([A, B], 1), because the count
                    // covers cached books only.
                    for (int i = 0; i < books.size() && deleting; i++) {
                        BookFile book = books.get(i);
                        
                        if (deleteFile) {
                            // 删除实体文件和数据库记录
                            File file = new File(book.getPath());
                            // The database row is removed only after deleteAll reports success. A
                            // failed delete therefore keeps the record and leaves the book out of
                            // the result list.
                            if (deleteTask.deleteAll(file)) {
                                db.deleteBook(book.getPath());
                                deletedBooks.add(book);
                                if (book.fromCache) {
                                    deletedCacheCount++;
                                }
                            }
                        } else {
                            // 只删除缓存书籍的实体文件和数据库记录
                            if (book.fromCache) {
                                File file = new File(book.getPath());
                                if (deleteTask.deleteAll(file)) {
                                    db.deleteBook(book.getPath());
                                    deletedBooks.add(book);
                                    deletedCacheCount++;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This also runs after an exception, passing whatever was deleted before it.
                    if (callback != null) {
                        callback.onComplete(deletedBooks, deletedCacheCount);
                    }
                }
            }
        }).start();
    }
    
    /**
     * 显示删除确认弹窗
     * @param activity 当前Activity
     * @param books 要删除的书籍列表
     * @param callback 删除回调
     * @param deleteFile 是否删除全部书籍
     */
    public void confirmDelete(final android.app.Activity activity, final ArrayList<BookFile> books, 
                              final DeleteCallback callback, final boolean deleteFile) {
        // Null or empty input returns before any dialog is set up, so neither callback fires.
        if (books == null || books.size() == 0) {
            return;
        }
        
        String msg = APP.getString(R.string.public_remove_confirm);
        String btn = APP.getString(R.string.file_delete);
        
        ((ActivityBase) activity).setDialogEventListener(new ListenerDialogEvent() {
            @Override
            public void onEvent(int which, Object confirmed, Object obj, int position) {
                // which == 2 returns without deleting. Otherwise confirmed is cast to Boolean, and only
                // true starts deletion.
                if (which == 2) {
                    return;
                }
                if ((Boolean) confirmed) {
                    deleteBooks(books, callback, deleteFile);
                }
            }
        }, null);
        
        // The order is message text, then button label. The 3103 message in showDownloadPdfDialog
        // puts the tip title first instead.
        String[] text = {msg, btn};
        Message message = ((ActivityBase) activity).getHandler().obtainMessage();
        message.what = 3100;
        message.obj = text;
        ((ActivityBase) activity).getHandler().sendMessage(message);
    }
    
    // ==================== 移动操作 ====================
    
    /**
     * 批量处理书籍
     * @param books 要处理的书籍列表
     * @param callback 处理回调
     * @param isMove true=处理全部书籍，false=仅处理缓存书籍
     * @param copyToPublic 传给处理任务的标志
     */
    public void processBooks(final ArrayList<BookFile> books, final BatchCallback callback, 
                             final boolean isMove, final boolean copyToPublic) {
        // Null or empty input returns at once, with no onStart or onComplete.
        if (books == null || books.size() <= 0) {
            return;
        }
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                processing = true;
                
                if (callback != null) {
                    callback.onStart();
                }
                
                ArrayList<BookFile> successBooks = new ArrayList<BookFile>();
                int successCount = 0;
                
                try {
                    BookImporter moveTask = new BookImporter();
                    
                    // size is read once, while the processing flag is re-read on every pass.
                    for (int i = 0, size = books.size(); i < size && processing; i++) {
                        BookFile book = books.get(i);
                        
                        if (isMove) {
                            // 处理全部书籍
                            boolean success = moveTask.importBookFile(book, true, copyToPublic);
                            if (success) {
                                // On success the book object itself changes: it stops counting as
                                // cached and is marked selected. successCount therefore always
                                // equals successBooks.size().
                                book.fromCache = false;
                                book.selected = true;
                                successBooks.add(book);
                                successCount++;
                            }
                        } else {
                            // 仅处理缓存书籍
                            if (book.fromCache) {
                                boolean success = moveTask.importBookFile(book, false, copyToPublic);
                                if (success) {
                                    book.fromCache = false;
                                    book.selected = true;
                                    successBooks.add(book);
                                    successCount++;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This runs after an exception too, reporting the books imported before it.
                    if (callback != null) {
                        callback.onComplete(successBooks, successCount);
                    }
                }
            }
        }).start();
    }
    
    // ==================== 分组操作 ====================
    
    /**
     * 为书籍列表插入字母分组标签
     * @param list 原始书籍列表
     * @return 插入分组标签后的列表
     */
    public ArrayList<BookFile> insertLetterGroups(ArrayList<BookFile> list) {
        // Null or empty input returns null, not an empty list.
        if (list == null || list.size() <= 0) {
            return null;
        }
        
        BookFile preBook = null;
        try {
            // list.size() is re-read on each pass because headers are added while the loop runs.
            for (int i = 0; i < list.size(); i++) {
                BookFile book = list.get(i);
                String title = "#";
                
                if (book.isDirectory()) {
                    title = APP.getString(R.string.dir);
                } else if (!TextUtils.isEmpty(book.pinyinTitle)) {
                    // Only the first pinyin character counts, upper-cased: "apple" gives A, and
                    // "1984" gives #.
                    char firstChar = Character.toUpperCase(book.pinyinTitle.charAt(0));
                    if (firstChar < 'A' || firstChar > 'Z') {
                        firstChar = '#';
                    }
                    title = String.valueOf(firstChar);
                } else {
                    title = "#";
                }
                
                // Every book's coverPath is overwritten with its group label, and the header test
                // below compares these labels.
                book.coverPath = title;
                
                // A header is added whenever the label differs from the last one, so the list must
                // already be grouped by label, or one letter gets several headers.
                if (preBook == null || !book.coverPath.equals(preBook.coverPath)) {
                    // 插入分组标签
                    preBook = new BookFile();
                    preBook.coverPath = book.coverPath;
                    preBook.loadState = 1; // 标记为分组标签
                    // Example: [apple, avocado, banana] becomes [A header, apple, avocado, B
                    // header, banana]. The header goes in at i and the book shifts to i+1; i++
                    // plus the loop step then reach the next original book. preBook now holds the
                    // header, whose label equals the group's, so avocado adds no header.
                    list.add(i, preBook);
                    i++; // 跳过刚插入的分组标签
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return list;
    }
    
    // ==================== 重命名操作 ====================
    
    /**
     * 重命名书籍
     * @param context Context对象
     * @param book 要重命名的书籍
     * @param listener 更新回调
     */
    public void renameBook(Context context, final BookFile book, final OnBookUpdateListener listener) {
        if (book == null) {
            return;
        }
        
        // book.file must be set. The current name, full path and parent path are handed to
        // RenameFileDialog.
        String name = book.file.getName();
        String path = book.getPath();
        String repath = book.getParentPath();
        
        new RenameFileDialog(context, path, repath, name, new RenameFileDialog.RenameCallback() {
            @Override
            public void onRenamed(String newPath) {
                if (listener != null) {
                    // The second argument is the new path, although the interface names it
                    // oldPath.
                    listener.onBookUpdated(book, newPath);
                }
            }
        });
    }
    
    // ==================== 状态更新 ====================
    
    /**
     * 更新书籍文件
     * @param oldPath 旧路径
     * @param bookList 书籍列表
     * @param newPath 新路径
     * @param listener 更新回调
     */
    public void updateBookFile(final String oldPath, final ArrayList<BookFile> bookList, 
                               final String newPath, final OnBookUpdateListener listener) {
        // An empty oldPath or an empty list returns without starting a thread or calling the
        // listener.
        if (TextUtils.isEmpty(oldPath)) {
            return;
        }
        
        if (bookList == null || bookList.size() == 0) {
            return;
        }
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (BookFile book : bookList) {
                    // Only the first book whose path equals oldPath is reloaded from newPath, and
                    // later matches are left as they are. The listener runs on this worker thread,
                    // and not at all when nothing matches.
                    if (oldPath.equals(book.getPath())) {
                        File file = new File(newPath);
                        book.load(file, null);
                        if (listener != null) {
                            listener.onBookUpdated(book, newPath);
                        }
                        break;
                    }
                }
            }
        }).start();
    }
    
    // ==================== 便捷方法 ====================
    
    /**
     * 批量选中与待处理文件匹配的书籍
     * @param bookList 当前书籍列表
     * @param pendingFiles 待处理的文件列表
     * @param callback 匹配回调
     */
    public void selectMatchingBooks(final ArrayList<BookFile> bookList, final ArrayList<FileIndexItem> pendingFiles, 
                                    final DeleteCallback callback) {
        // Any null or empty input returns without a thread or callback.
        if (bookList == null || bookList.size() == 0 || pendingFiles == null || pendingFiles.size() == 0) {
            return;
        }
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<BookFile> selectedBooks = new ArrayList<BookFile>();
                int cacheCount = 0;
                
                for (BookFile book : bookList) {
                    // Hidden entries and directories are never selected.
                    if (book.hidden || book.isDirectory()) {
                        continue;
                    }
                    
                    // Each book is checked against the pending paths up to the first match, so the
                    // work grows with both list sizes. A book is added once even if several
                    // pending items share its path.
                    for (FileIndexItem pending : pendingFiles) {
                        if (pending.mFilePath.equals(book.getPath())) {
                            selectedBooks.add(book);
                            if (book.fromCache) {
                                cacheCount++;
                            }
                            break;
                        }
                    }
                }
                
                if (callback != null) {
                    // Only onComplete is called here, never onStart. The count covers matched
                    // cached books: for example, two matches with one of them cached give (list,
                    // 1).
                    callback.onComplete(selectedBooks, cacheCount);
                }
            }
        }).start();
    }
    
    /**
     * 打开书籍
     * @param activity 当前Activity
     * @param requestCode 请求码
     * @param path 书籍路径
     * @param cls 目标Activity类
     */
    public void openBook(android.app.Activity activity, int requestCode, String path, Class<? extends Activity> cls) {
        // When the file exists, the cartoon opener gets the first try, and cls is started only if
        // it returns false. Either way the method ends here.
        if (FILE.isExist(path)) {
            if (!CartoonBookUtil.tryOpenZyCartoon(path)) {
                Intent intent = new Intent(activity, cls);
                intent.putExtra("FilePath", path);
                activity.startActivity(intent);
            }
            return;
        }
        
        // With no file on disk, the database record decides: a finished download opens as a
        // cartoon, and otherwise cls is still started with the path.
        BookItem bookItem = DBAdapter.getInstance().queryBook(path);
        if (CartoonBookUtil.isDownloadComplete(bookItem)) {
            // parseOpenPosition must return at least two entries, and its first two go to
            // openCartoon in order.
            int[] chapterInfo = CartoonBookUtil.parseOpenPosition(bookItem.mReadPosition);
            CartoonBookUtil.openCartoon(bookItem.mBookID, chapterInfo[0], chapterInfo[1]);
        } else {
            Intent intent = new Intent(activity, cls);
            intent.putExtra("FilePath", path);
            activity.startActivity(intent);
        }
    }
    
    /**
     * 显示设置路径弹窗
     * @param activity 当前Activity
     * @param path 要设置的路径
     */
    public void showSettingPathDialog(final android.app.Activity activity, final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        
        String msg = APP.getString(R.string.dialog_menu_setting);
        String btn = APP.getString(R.string.local_file_dir);
        
        ((ActivityBase) activity).setDialogEventListener(new ListenerDialogEvent() {
            @Override
            public void onEvent(int which, Object confirmed, Object obj, int position) {
                if (which == 2) {
                    return;
                }
                // On confirmation the path is saved under localSettingPath in SPHelper and a toast
                // reports it.
                if ((Boolean) confirmed) {
                    SPHelper.getInstance().setString("localSettingPath", path);
                    APP.showToast(R.string.file_tip_setting_path_ok);
                }
            }
        }, null);
        
        String[] text = {msg, btn};
        Message message = ((ActivityBase) activity).getHandler().obtainMessage();
        message.what = 3100;
        message.obj = text;
        ((ActivityBase) activity).getHandler().sendMessage(message);
    }
    
    /**
     * 显示PDF下载/打开对话框
     * @param activity 当前Activity
     */
    public void showDownloadPdfDialog(android.app.Activity activity) {
        String pdf_dialog_msg = APP.getString(R.string.tanks_tip_confirm_download_pdf);
        String update_title = APP.getString(R.string.tanks_tip);
        // Only ActivityBase and ProxyFragmentActivity are handled. Any other activity gets no
        // listener and no dialog.
        if (activity instanceof ActivityBase) {
            
            ((ActivityBase) activity).setDialogEventListener(new ListenerDialogEvent() {
                @Override
                public void onEvent(int which, Object confirmed, Object obj, int position) {
                    if (which == 1) {
                        if ((Boolean) confirmed) {
                            String fileName = FileDownloadConfig.getDownloadFilePath("pluginwebdiff_pdf");
                            String[] params = {fileName};
                            // The plugin opens on APP.getCurrActivity(), not on the activity
                            // passed in.
                            Launcher.openPluginMain(APP.getCurrActivity(), params);
                        }
                    }
                }
            }, null);
            
            String[] btn_txt = {update_title, pdf_dialog_msg};
            Message msg = ((ActivityBase) activity).getHandler().obtainMessage();
            msg.what = 3103;
            msg.obj = btn_txt;
            // Dialog 3103 takes its button labels from arg1. The action runs only for which == 1
            // with confirmed true.
            msg.arg1 = R.array.alert_btn_d;
            ((ActivityBase) activity).getHandler().sendMessage(msg);
        } else if (activity instanceof ProxyFragmentActivity) {
            
            ((ProxyFragmentActivity) activity).setDialogEventListener(new ListenerDialogEvent() {
                @Override
                public void onEvent(int which, Object confirmed, Object obj, int position) {
                    if (which == 1) {
                        if ((Boolean) confirmed) {
                            String fileName = FileDownloadConfig.getDownloadFilePath("pluginwebdiff_pdf");
                            String[] params = {fileName};
                            Launcher.openPluginMain(APP.getCurrActivity(), params);
                        }
                    }
                }
            }, null);
            
            // This is the same message as the ActivityBase branch, sent through the proxy
            // activity's handler.
            String[] btn_txt = {update_title, pdf_dialog_msg};
            Message msg = ((ProxyFragmentActivity) activity).getHandler().obtainMessage();
            msg.what = 3103;
            msg.obj = btn_txt;
            msg.arg1 = R.array.alert_btn_d;
            ((ProxyFragmentActivity) activity).getHandler().sendMessage(msg);
        }
    }
}
