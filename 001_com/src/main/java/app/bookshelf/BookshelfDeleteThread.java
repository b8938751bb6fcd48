/*
 * Worker thread that removes each book in the map from ShelfCache.copyBooks() from the shelf
 * database and caches, and from disk when deleteFiles is set. It reports to the caller's Handler
 * with message 201 at start, 204 after each removed book and 202 at the end. Per-book work runs
 * inside one DBAdapter transaction while the adapter's monitor is held, and the volatile cancelled
 * flag set by cancel() is checked before each book. Ids, sources, names and content types are
 * gathered into comma lists that feed a ps05 BEvent, note and relation cleanup, and a server
 * notification sent by notifyBookIds.
 */
package app.bookshelf;

import android.graphics.Bitmap;
import android.os.Handler;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.bookshelf.ui.ShelfCache;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cartoon.CartoonHelper;
import w8.CartoonBookUtil;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.iReader.core.notebook.NotebookManager;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.ClubPlayerController;

import app.audio.AlbumDownloadManager;
import app.book.BaseBook;
import app.bookshelf.data.ShelfRedDotPrefs;
import app.bookshelf.data.TmpBookPrefs;
import app.cartoon.BraviLioManager;
import x8.TaskRecordStore;
import app.torrator.TorraTorUtil;
import app.ixbebex.TaskManager;
import app.idea2.IdeaDao;
import app.idea2.IdeaNumDao;
import app.pack.PackageDownloadManager;
import cartoon.paint.OpenModeDbHelper;
import chap.vote.VoteDao;
import drm.DrmPaths;
import app.drm.DrmKeyUtil;
import notebook.HwnFileHelper;
import relationdb.RelationDao;
import shelfholder.BookHolder;
import app.util5.BitmapUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BookshelfDeleteThread extends Thread {
    /**
     * Receives the 201, 204 and 202 messages, and also runs the player stop for audio books, so
     * that call happens on the handler's thread.
     */
    public Handler handler;
    /**
     * Volatile so that a cancel() from another thread is seen by the loop in run(), which checks
     * it once per book.
     */
    public volatile boolean cancelled = false;
    /**
     * When false, book and cover files stay on disk and only database rows, caches and records are
     * dropped; the shelf red-dot key is removed instead.
     */
    public boolean deleteFiles;

    public BookshelfDeleteThread(Handler handler, boolean deleteFiles) {
        this.handler = handler;
        this.deleteFiles = deleteFiles;
    }

    /**
     * 上报需要通知的已删除书籍ID
     */
    public final void notifyBookIds(StringBuffer stringBuffer) {
        // Null means nothing was collected; run() only calls this with a non-empty comma-separated
        // id list whose trailing comma is already stripped.
        if (stringBuffer == null) {
            return;
        }
        String url = URL.URL_CHANGE_UPDATE_NOTIFY;
        PluginRely.IPluginHttpListener IPluginHttpListener = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int eventType, Object object, Object... objects) {
                // The response is converted but not used, so a failed notification has no effect
                // on the deletion.
                String.valueOf(object);
            }
        };
        // Posts the ids as form field bookId with set=0; if encoding fails, only the stack trace
        // is printed and nothing is sent.
        Map<String, String> map = new ArrayMap<>();
        map.put("bookId", stringBuffer.toString());
        map.put("set", "0");
        try {
            PluginRely.postUrlString(false, PluginRely.appendURLParam(url), IPluginHttpListener, null, Util.getUrledParamStr(map));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void startTask() {
        // A Thread can be started only once, so calling startTask twice on the same object throws
        // IllegalThreadStateException.
        cancelled = false;
        this.start();
    }

    @Override
    public void run() {
        super.run();
        // 删除开始
        handler.sendEmptyMessage(201);
        final ConcurrentHashMap<Long, BookHolder> deleteBooks = ShelfCache.getInstance().copyBooks();

        StringBuffer deleteBookIds = null;
        StringBuffer deleteBookSrcs = null;
        StringBuffer deleteBookNames = null;
        StringBuffer deleteBookCts = null;
        int deleteBookCount = 0;
        StringBuffer deleteBookNeedNotifyIds = null;
        // With a null or empty map no lists are built, and only the 201 and 202 messages are sent.
        if (deleteBooks != null && deleteBooks.size() > 0) {
            // 得到要删除的书籍
            deleteBookIds = new StringBuffer();
            deleteBookSrcs = new StringBuffer();
            deleteBookNames = new StringBuffer();
            deleteBookCts = new StringBuffer();

            deleteBookNeedNotifyIds = new StringBuffer();

            // Holding the DBAdapter monitor keeps out other code that synchronizes on it while the
            // transaction is open; endTransaction in the finally block closes the transaction even
            // if a step throws.
            synchronized (DBAdapter.getInstance()) {
                DBAdapter.getInstance().beginTransaction();
                try {
                for (Iterator<Map.Entry<Long, BookHolder>> iterator = deleteBooks.entrySet().iterator(); iterator.hasNext(); ) {

                    Map.Entry<Long, BookHolder> entry = iterator.next();
                    Long key = entry.getKey();
                    BookHolder deleteBook = entry.getValue();
                    // Breaking on cancel still reaches setTransactionSuccessful, so books already
                    // handled stay deleted and the collected lists are still reported.
                    if (cancelled) {
                        break;
                    }
                    // 删除进度
                    handler.removeMessages(204);
                    BookItem bookItem = DBAdapter.getInstance().queryBook(key);
                    // No book row exists for this shelf entry. Only the shelf item is removed, its
                    // class is passed to clearInvalidClass unless it is a folder-type class, and
                    // the cache entry is dropped. Such entries are not counted or reported.
                    if (bookItem == null) {
                        String shelfClass = DBAdapter.getInstance().queryShelfItemClassById(key);
                        DBAdapter.getInstance().deleteShelfItemBookById(key);
                        if (!DBAdapter.isFolderTypeBookShelf(shelfClass)) {
                            LinkedList<String> pathList = new LinkedList<>();
                            pathList.add(shelfClass);
                            DBAdapter.getInstance().clearInvalidClass(pathList);
                        }
                        ShelfCache.getInstance().removeById(key);
                        continue;
                    }
                    // Each value is followed by a comma, so ids 12 and 34 give "12,34,"; the last
                    // comma is removed after the loop.
                    deleteBookIds.append(bookItem.mBookID + ",");
                    deleteBookSrcs.append(bookItem.mBookSrc + ",");
                    deleteBookNames.append(bookItem.mName + ",");
                    // Type 26 is reported as ct 2, and every other type as 1.
                    String ct = bookItem.mType == 26 ? "2" : "1";
                    deleteBookCts.append(ct + ",");
                    deleteBookCount++;
                    FileDownloadManager.getInstance().removeRecommedData(deleteBook);
                    String pathFile = bookItem.mFile;
                    // For special resource types, the download task and task records are cleared
                    // and files are removed only when deleteFiles is set. Books whose
                    // mBookOverStatus is not 1 are queued for the server notification.
                    if (CartoonBookUtil.isSpecialType(deleteBook.resourceType)) {
                        // 漫画的处理
                        // 下载管理,取消所有
                        BraviLioManager.getInstance().cancelTask(String.valueOf(deleteBook.bookId));
                        // 路径下的内容和目录
                        String cartonDirectory = PATH.getCartoonDir(String.valueOf(deleteBook.bookId));
                        if (deleteFiles) {
                            FILE.deleteDirectorySafe(new File(cartonDirectory));
                            ArrayList<String> files = CartoonHelper.getCartoonCacheFiles(deleteBook.bookId);
                            int size = files == null ? 0 : files.size();
                            for (int i = 0; i < size; i++) {
                                FILE.deleteFileSafe(files.get(i));
                            }
                            // 删除drm文件
                            files = CartoonHelper.getDrmCartoonFiles(deleteBook.bookId);
                            size = files == null ? 0 : files.size();
                            for (int i = 0; i < size; i++) {
                                FILE.deleteFileSafe(files.get(i));
                            }
                            // 删除预下载内容
                            FILE.deleteDirectorySafe(new File(DrmPaths.getNextDirPath(deleteBook.bookId)));
                        }

                        // 下载队列,删除所有任务
                        TaskRecordStore.getInstance()
                                .clearRecords(String.valueOf(deleteBook.bookId));
                        if (bookItem.mBookOverStatus != 1) {
                            deleteBookNeedNotifyIds.append(bookItem.mBookID + ",");
                        }
                    } else
                    //音频资源逻辑分开
                    if (bookItem.mType == 26 || bookItem.mType == 27) {
                        AlbumDownloadManager.getInstance().getFileManager(bookItem.mType).deleteAlbum(String.valueOf(bookItem.mBookID));
                        ChapterBean chapterBean = ClubPlayerController.getInstance().getCurPlayTasker();
                        // Stops playback only when the current play task has this book's id and
                        // type; the stop is posted to the handler rather than called from this
                        // thread.
                        if (chapterBean != null && bookItem.mBookID == chapterBean.mBookId && chapterBean.mType == bookItem.mType)
                        {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ClubPlayerController.getInstance().stop();
                                }
                            });
                        }
                    } else if(bookItem.mType == 24){
                        // Type 24 ids pass through BaseBook.fixEpubBookId before being queued for
                        // notification, so the notified id is whatever that call leaves in the
                        // item.
                        BaseBook.fixEpubBookId(bookItem);
                        deleteBookNeedNotifyIds.append(bookItem.mBookID + ",");
                    } else if (bookItem.mType == 29) {
                        NotebookManager.getInstance().removeDownload(pathFile);
                        if (bookItem.mDownStatus != 0) {
                            NotebookManager.getInstance().removeDownload(bookItem.mFile);
                        }
                        if (deleteFiles){
                            HwnFileHelper.deleteFiles(pathFile,true);
                        }
                    }


                    // These steps run for every book that has a row, after the type-specific
                    // branch above.
                    EBK3DownloadManager.getInstance().deleteTask(pathFile);
                    // Books whose file is "Net_Book_Path" skip everything below, including
                    // deleteBook, the ShelfCache removal and the 204 progress message.
                    if(!pathFile.equals("Net_Book_Path")){
                        FILE.deleteFileSafe(PATH.getBookCachePathName(pathFile) + ".cache");
                        if (bookItem.mDownStatus != 0) {
                            EBK3DownloadManager.getInstance().deleteTask(bookItem.mFile);
                        }
                        if (deleteFiles) {
                            FILE.deleteFileSafe(PATH.getChapListPathName_New(bookItem.mBookID));
                            //删除封面
                            FILE.deleteFileSafe(bookItem.mCoverPath);
                            //回收封面缓存图片
                            Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(bookItem.mCoverPath, BookImageView.coverWidth, BookImageView.coverHeight);
                            if(!BitmapUtils.isBitmapInvalid(bitmap)){
                                bitmap.recycle();
                            }
                            // Type 24 books keep their content in a directory plus a DRM key, so
                            // both are removed. Other types have separate files for the book, its
                            // temp download and DRM data, plus the chapter cache.
                            if (bookItem.mType == 24) {
                                TaskManager.getShared().getHelper().removeDownload(bookItem.mFile);
                                DrmKeyUtil.deleteKey(bookItem.mBookID);
                                String dirName = PATH.getSerializedEpubBookDir(bookItem.mBookID);
                                FILE.deleteDirectorySafe(new File(dirName));
                            } else {
                                FILE.deleteFileSafe(pathFile);
                                FILE.deleteFileSafe(DOWNLOAD_INFO.createTmpPathName(pathFile));
                                FILE.deleteFileSafe(DrmPaths.getDrmPath(bookItem.mBookID));
                                FILE.deleteFileSafe(DrmPaths.getNextPath(
                                        bookItem.mBookID));
                                clearChapterCache(bookItem.mBookID);
                            }
                        } else {
                            LOG.D("BookshelfRedDot", "书籍从书架删除 : "+ bookItem.mBookID+" , "+ bookItem.mName );
                            ShelfRedDotPrefs.getInstance().removeKey("LOCAL_BOOKSHELF_UPGRADE_BOOKS_ID-" + bookItem.mBookID);
                        }

                        // A failed row delete is logged and the remaining cleanup still runs, so
                        // the book leaves the cache even if its row survives.
                        try {
                            DBAdapter.getInstance().deleteBook(bookItem.mID);
                        } catch (Throwable e) {
                            LOG.e(e);
                        }
                        ShelfCache.getInstance().removeById(key);
                        //删除 推荐
                        File file = new File(PATH.getBookRecomendPath(bookItem.mFile));
                        if (file.exists() && file.isDirectory()) {
                            FILE.deleteDirectorySafe(file);
                        }
                        TorraTorUtil.deleteAdvDirSafe(String.valueOf(bookItem.mBookID));
                        VoteDao.deleteBook(String.valueOf(bookItem.mBookID));
                        if (deleteFiles) {
                            OpenModeDbHelper.getInstance().deleteOpenType(String.valueOf(bookItem.mBookID));
                        }
                        TmpBookPrefs.getInstance().remove(String.valueOf(bookItem.mBookID));
                        PackageDownloadManager.getInstance().cancelDownload(pathFile);
                        handler.sendEmptyMessage(204);
                    }
                }
                DBAdapter.getInstance().setTransactionSuccessful();
                } finally {
                DBAdapter.getInstance().endTransaction();
                }
            }
            // Non-empty only if at least one book reached the append step. ps05 records the count,
            // the comma lists, the current time in milliseconds and the account user name, and the
            // same id list drives note, note-count and relation deletion.
            if (deleteBookIds.length() > 0) {
                deleteBookIds.deleteCharAt(deleteBookIds.lastIndexOf(","));
                deleteBookSrcs.deleteCharAt(deleteBookSrcs.lastIndexOf(","));
                deleteBookNames.deleteCharAt(deleteBookNames.lastIndexOf(","));
                deleteBookCts.deleteCharAt(deleteBookCts.lastIndexOf(","));
                ArrayMap<String, String> map = new ArrayMap<String, String>();
                map.put("num", String.valueOf(deleteBookCount));
                map.put("bid", deleteBookIds.toString());
                map.put("src", deleteBookSrcs.toString());
                map.put("bookname", deleteBookNames.toString());
                map.put("ct", deleteBookCts.toString());
                map.put("ti", String.valueOf(System.currentTimeMillis()));
                map.put("uid", Account.getInstance().getUserName());
                BEvent.event("ps05", map);
                
                //删除书籍的同时，删除笔记中的数据
                IdeaDao.getInstance().deleteByBookIds(deleteBookIds.toString());
                IdeaNumDao.getInstance().deleteByBookIds(deleteBookIds.toString());
                RelationDao.getInstance().deleteByBookIds(deleteBookIds.toString());

            }
            if (deleteBookNeedNotifyIds.length() > 0) {
                deleteBookNeedNotifyIds.deleteCharAt(deleteBookNeedNotifyIds.lastIndexOf(","));
                notifyBookIds(deleteBookNeedNotifyIds);
            }
        }
        // Clears the map returned by copyBooks once processing ends; 202 is sent even after a
        // cancel.
        deleteBooks.clear();
        // 删除完成
        handler.sendEmptyMessage(202);
    }

    public final void clearChapterCache(long bookId) {
        FILE.clearChapCache(bookId);
    }

    public void cancel() {
        cancelled = true;
    }
}
