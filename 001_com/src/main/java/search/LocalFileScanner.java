/*
 * Lists readable book files in a directory, either that directory alone or its whole subtree, on
 * the task's thread and reports to the caller's Handler. run sends a what=809 start message and a
 * what=807 carrying the path, then scans and sorts with the comparator chosen from the sort type.
 * It replaces any pending 809 with what=802, which carries the list, sortType and fileCount. The
 * flat scan also keeps a FileObserver on the directory that forwards file creation and deletion as
 * what=803 and what=804. An optional ItemActionListener receives each added file with the running
 * fileCount.
 */
package search;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import app.book.model.BookFile;
import app.filebrowser2.ItemActionListener;
import app.filebrowser2.FileTypeFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;

/**
 * 文件目录搜索
 */
public class LocalFileScanner extends SearchTask {
    public FileWatcher watcher;
    public String path = "";
    public String[] extensions;
    public boolean recursive;
    //provide extra info for listener
    public int fileCount;
    public ItemActionListener listener;
    public Matcher matcher;

    /**
     * The sort type stored under "fileSortType" (default 1, title order) sets the initial
     * comparator; startTask later replaces it with its own argument.
     */
    public LocalFileScanner(String path, Handler handler, String[] extensions, boolean scanAllFiles) {
        super(handler);
        this.path = path;
        this.recursive = scanAllFiles;
        this.extensions = extensions;
        int sort = SPHelper.getInstance().getInt("fileSortType", 1);
        setSortType(sort);
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    private void notifyPathChanged() {
        Message m = handler.obtainMessage();
        m.what = 807;
        m.obj = path;
        handler.sendMessage(m);
    }

    /**
     * 不做递归扫描
     */
    private ArrayList<BookFile> scanDirectory() {
        try {
            fileCount = 0;
            File dir = new File(path);
            if (!dir.exists() || !dir.isDirectory()) {//指定目录不存在,尝试扫描根目录
                // If "/" itself is not a usable directory, null is returned; any other missing
                // path falls back to "/" and path is changed for later reads.
                if (path.equals("/")) {
                    return null;
                }
                path = "/";
                dir = new File(path);
            }
            // The previous watcher is stopped before a new one replaces it, so only the latest
            // scanned directory keeps producing events.
            stopWatcher();
            watcher = new FileWatcher(path, FileObserver.MOVED_FROM | FileObserver.MOVED_TO | FileObserver.CREATE
                    | FileObserver.DELETE | FileObserver.MOVE_SELF);
            watcher.startWatching();
            final ArrayList<BookFile> results = new ArrayList<BookFile>();
            // FileTypeFilter is built with true here and with false in scanRecursive; results are
            // collected in accept and the array from listFiles is not used.
            dir.listFiles(new FileTypeFilter(extensions, true) {
                public boolean accept(File dir, String name) {
                    if (cancelled)
                        return false;
                    boolean ret = super.accept(dir, name);
                    if (ret) {
                        if (cancelled)
                            return false;
                        if (!currentFile.canRead())
                            return false;//排除不可读的文件

                        BookFile b = new BookFile(currentFile);
                        // Every readable accepted file is added, but fileCount counts only those
                        // whose BookFile reports isLoaded, so arg2 of 802 can be lower than the
                        // list size.
                        if(b.isLoaded()) {
                            fileCount++;
                        }
                        results.add(b);

                        if (listener != null)
                            listener.onItemAction(b, fileCount);
                    }
                    return ret;
                }
            });
            return results;
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 扫描指定目录下的可阅读文件,包括批量导入扫描
     */
    public void run() {
        fileCount = 0;
        if (cancelled) // if cancel, then cancel process directly
            return;
        Message m = handler.obtainMessage();
        m.what = 809;
        // arg1 tells the receiver whether a recursive scan (1) or a single-directory scan (0) is
        // starting.
        m.arg1 = recursive ? 1 : 0;
        m.obj = APP.getString(R.string.file_come_frist);
        handler.sendMessage(m);
        // "/sdcard/" becomes "/sdcard"; the root "/" is kept as it is.
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        notifyPathChanged();
        ArrayList<BookFile> books = new ArrayList<BookFile>();
        // Only the flat scan installs a FileWatcher; a recursive scan leaves any earlier watcher
        // as it was.
        if (recursive) {
            scanRecursive(new File(path), books);
        } else {
            books = scanDirectory();
        }
        // books is null when scanDirectory failed, so sorting is skipped and 802 carries null.
        if (books != null && !books.isEmpty() && comparator != null) {
            Collections.sort(books, comparator);
        }
        /*
         * 发送阅读文件列表信息,通知接收者刷新界面列表
		 */
        handler.removeMessages(809);
        // Any 809 still queued was just removed, so a receiver that has not yet handled it sees
        // only the 802 result.
        m = handler.obtainMessage();
        m.what = 802;
        m.obj = books;
        m.arg1 = sortType;
        m.arg2 = fileCount;
        handler.sendMessage(m);
    }

    /**
     * Does nothing when no watcher has been created yet; scanDirectory calls it before each new
     * watcher.
     */
    public final void stopWatcher() {
        if (watcher != null)
            watcher.stopWatching();
    }

    /**
     * FileObserver calls onEvent on its own thread, so events reach the receiver only as messages
     * through handler.
     */
    public class FileWatcher extends FileObserver {
        public String path;

        public FileWatcher(String path) {
            super(path);
            this.path = path;
        }

        public FileWatcher(String path, int mask) {
            super(path, mask);
            this.path = path;
        }

        @Override
        public void onEvent(int event, String path) {
            Message msg = new Message();
            // Events are handled only with a non-null relative name and when the top four bits
            // equal those of 0x40000000; masking them off lets the switch compare the plain type.
            // E.g. CREATE with that bit set becomes CREATE and sends what=803 with the name.
            if (path != null && (event & 0xF0000000) == 0x40000000) {
                msg.obj = path;
                event = event & 0x0FFFFFFF;
                // Of the watched mask, only CREATE and DELETE send a message; moves and MOVE_SELF
                // are dropped here.
                switch (event) {
                    case FileObserver.CREATE:
                        msg.what = 803;
                        handler.sendMessage(msg);
                        break;
                    case FileObserver.DELETE:
                        msg.what = 804;
                        handler.sendMessage(msg);
                        break;
                }

            }
        }
    }

    /**
     * Unlike the flat scan, this walk adds only files whose BookFile reports isLoaded, marks them
     * fromCache false, and counts every added file in fileCount.
     */
    private void scanRecursive(final File dir, final ArrayList<BookFile> results) {
        if (cancelled)
            return;
        dir.listFiles(new FileTypeFilter(extensions, false) {
            public boolean accept(File dir, String name) {
                if (cancelled)
                    return false;
                boolean ret = super.accept(dir, name);
                if (ret) {
                    BookFile b = new BookFile(currentFile);
                    boolean canRead = b.isLoaded();
                    if (canRead) {
                        if (cancelled)
                            return false;
                        fileCount++;
                        b.fromCache = false;
                        results.add(b);
                        if (listener != null)
                            listener.onItemAction(b, fileCount);
                    }
                } else {

                    // Rejected names that are directories are descended into, and cancelled is
                    // checked again at the top of every level.
                    if (currentFile.isDirectory())
                        scanRecursive(currentFile, results);
                }
                return ret;
            }
        });
    }

}
