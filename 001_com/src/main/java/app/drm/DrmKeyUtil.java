package app.drm;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.serializedEpub.bean.BookCatalog;
import com.torbedor.iReader.core.serializedEpub.bean.DownloadInfo;
import com.torbedor.iReader.core.serializedEpub.bean.TwsInfo;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

import app.ixbebex.DrmTokenTask;
import app.ixbebex.IxbeBexDownloadTask;
import app.ixbebex.TaskManager;
import app.reader.launch.BookLauncher;
import drm.DrmPaths;

/**
 * Keys of the chapter-download tasks of a book and the checks before a bought book (by chapter
 * or whole) is opened: a chapter opens only when its file and its DRM token are on the device.
 */
public class DrmKeyUtil {

    private static String taskKey(String bookId, int taskType) {
        return IxbeBexDownloadTask.TASK_NAME_PREFIX + bookId + "_" + taskType;
    }

    /** the task that downloads a serialized book */
    public static String buildKey(String bookId) {
        return taskKey(bookId, IxbeBexDownloadTask.TYPE_FOUR);
    }

    /** the two chapter-pack tasks a catalog download may run under */
    public static String buildIxbeBexKey(String bookId) {
        return taskKey(bookId, IxbeBexDownloadTask.TYPE_TWO);
    }

    public static String buildAltIxbeBexKey(String bookId) {
        return taskKey(bookId, IxbeBexDownloadTask.TYPE_THREE);
    }

    public static String getIxbeBexTaskName(String bookId) {
        return taskKey(bookId, IxbeBexDownloadTask.TYPE_ONE);
    }

    public static String getBookTaskName(String bookId) {
        return buildKey(bookId);
    }

    /** a task of the book is running, so its files must stay */
    public static boolean isBookLocked(int bookId) {
        String id = String.valueOf(bookId);
        TaskManager tasks = TaskManager.getShared();
        return tasks.containsTask(buildIxbeBexKey(id)) || tasks.containsTask(buildAltIxbeBexKey(id))
                || tasks.containsTask(buildKey(id)) || tasks.containsTask(getIxbeBexTaskName(id));
    }

    /** drops the chapter DRM tokens a serialized book keeps beside its folder */
    public static void deleteKey(int bookId) {
        String dir = PATH.getSerializedEpubBookDir(bookId);
        FILE.deleteDirectorySafe(new java.io.File(dir + ".zyesn"));
        FILE.deleteDirectorySafe(new java.io.File(dir + ".zyesnext"));
    }

    /** the serialized book's resource folder is on the device */
    public static boolean isBookResExist(int bookId) {
        return FILE.isExist(PATH.getSerializedEpubBookResDir(bookId));
    }

    /** the whole-book DRM token is on the device */
    public static boolean isBookReadable(int bookId) {
        return FILE.isExist(DrmPaths.getDrmPath(bookId));
    }

    public static boolean isChapterReady(int bookId, int chapterId) {
        return FILE.isExist(PATH.getSerializedEpubChapPathName(bookId, chapterId))
                && DrmTokenTask.getDrmToken(bookId, chapterId, null) != null;
    }

    public static String getBookPath(int bookId, String bookName) {
        return PATH.getSerializedEpubBookDir(bookId) + PATH.getRealSerializedepubBookName(bookName);
    }

    /** opens the book at the chapter when the chapter is ready; false when it must be fetched */
    public static boolean openIfDownloaded(int packId, int chapterId, String bookName, int bookId,
                                           boolean startBookShelfWhenClosed, TwsInfo twsInfo) {
        int chapter = chapterId > 0 ? chapterId : 1;
        String path = getBookPath(bookId, bookName);
        if (!FILE.isExist(path) || !isChapterReady(bookId, chapter)) {
            return false;
        }
        openBook(path, bookId, chapter, false, startBookShelfWhenClosed, twsInfo);
        return true;
    }

    public static void openBook(String path, int bookId, int chapterId, boolean online,
                                boolean startBookShelfWhenClosed, TwsInfo twsInfo) {
        BookLauncher.launchBrowser(path, 0, chapterId, online, false, true, startBookShelfWhenClosed, null, false);
    }

    public static void openChapter(String path, int chapterId, boolean online) {
        BookLauncher.launchBrowser(path, 0, chapterId, online, false, true, false, null, false);
    }

    public static void openWholeBook(String path, int searchRange, int chapterIndex, boolean online,
                                     boolean startBookShelfWhenClosed) {
        BookLauncher.launchBrowser(path, searchRange, chapterIndex, online, false, true, startBookShelfWhenClosed, null, false);
    }

    /** the first chapter of a single-chapter order has arrived: open it */
    public static void onChapterReady(DownloadInfo info, int bookId, int chapterId, boolean online) {
        if (info != null) {
            openChapter(getBookPath(bookId, info.bookName), chapterId, online);
        }
    }

    /** the catalog's resource (the book's extra package) goes onto the shelf entry */
    public static void applyCatalogInfo(BookCatalog catalog, DownloadInfo info, BookItem bookItem) {
        if (catalog == null || catalog.catalogResInfo == null || bookItem == null) {
            return;
        }
        bookItem.mResourceId = catalog.catalogResInfo.resourceId;
        bookItem.mResourceName = catalog.catalogResInfo.resourceName;
        bookItem.mResourceVersion = catalog.catalogResInfo.resourceVersion;
        bookItem.mResourceType = catalog.catalogResInfo.resourceType;
    }
}
