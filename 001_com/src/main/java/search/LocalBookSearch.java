/*
 * Searches the local file system under a root path for book files whose names match a keyword, on
 * its own thread. run adds a trailing slash and walks the tree recursively inside a filename
 * filter's accept callback. Each readable match is reported to the SearchListener as it is found,
 * then all matches are sorted by title and handed to onSearchFinish. cancel sets stopped, which
 * makes the filter reject everything, so the walk winds down and the partial list is still
 * delivered.
 */
package search;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.book.model.BookFile;
import callback.SearchListener;
import app.filebrowser2.FileTypeFilter;
import app.filebrowser2.NameFilter;

/**
 * 本地图书查询任务
 */
public class LocalBookSearch extends Thread {
    /**
     * suffix is the search keyword passed to NameFilter together with the known book extensions;
     * fuzzy is forwarded to it as well.
     */
    public String path, suffix;
    public boolean stopped , fuzzy;
    public SearchListener listener;
    public Comparator comparator;

    public LocalBookSearch(String path, String suffix, boolean fuzzy) {
        super("ThreadSearchLocalBook");
        this.path = path;
        this.suffix = suffix;
        this.fuzzy = fuzzy;
        this.stopped = false;
        comparator = new BookFile.TitleComparator();
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is set before the thread starts, so found and finish callbacks reach it.
     */
    public void start(SearchListener listener) {
        this.listener = listener;
        start();
    }

    public void cancel() {
        stopped = true;
    }

    @Override
    public void run() {
        super.run();
        // E.g. "/sdcard" becomes "/sdcard/"; a path already ending in "/" is kept.
        if (!path.endsWith("/")) {
            path += "/";
        }
        ArrayList<BookFile> books = new ArrayList<BookFile>();
        scanFiles(new File(path), books);
        if (books.size() > 0) {
            Collections.sort(books, comparator);
        }
        if (listener != null) {
            // Called even after a cancel, with whatever was found so far, and with 1 as the first
            // argument, as in onBookFound.
            listener.onSearchFinish(1, books);
        }
    }

    /**
     * 搜索本地书籍
     *
     * @param results 查找的结果
     */
    private void scanFiles(File dir, final ArrayList<BookFile> results) {
        // A missing directory adds nothing and is skipped without error.
        if (dir.exists()) {
            // 把符合要求的文件列举出来
            dir.list(new NameFilter(true, suffix, FileTypeFilter.bookExtensions, fuzzy) {
                public boolean accept(File dir, String name) {
                    if (stopped)
                        return false;
                    boolean ret = super.accept(dir, name);
                    if (ret) {
                        // A second check lets a cancel that arrives during the match test keep the
                        // file from being added.
                        if (stopped)
                            return false;
                        BookFile bookFile = new BookFile(currentFile);
                        boolean canRead = bookFile.file.canRead();
                        // Unreadable matches still return true from accept but are neither added
                        // nor reported.
                        if (canRead) {
                            results.add(bookFile);
                            if (listener != null) {
                                listener.onBookFound(1, bookFile);
                            }
                        }
                    } else if (currentFile.isDirectory()) {
                        scanFiles(currentFile, results);
                    }
                    return ret;
                }
            });
        }
    }

}
