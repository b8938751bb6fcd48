/*
 * Downloads a range of book chapters as a zip pack, writes each chapter file into the chapter
 * directory, and keeps asking BookPackManager for more packs until an end entry appears or the end
 * chapter is reached. init builds the request URL with one-based chapter ids. prepare fetches the
 * full book pack through a separate HTTP client when it is missing and marks the task paused.
 * execute unzips the chapter pack, waits up to ten seconds on the shared lock for the full pack,
 * then re-adds itself to the manager or removes its key. The full-pack listener calls
 * notifyWaiters on both of its handled outcomes.
 */
package i9;

import android.os.Message;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.kt.model.EventOpenBookInfoError;
import com.torbedor.read.kt.model.EventOpenBookInfoReady;

import download.DownloadTask;
import event.EventDispatcher;
import app.bookshelf2.BookshelfLoader;
import net.UrlRewritingHttpClient;
import app.util2.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 书籍包请求逻辑
 */
public class BookPackDownloader extends DownloadTask {
    public static final long serialVersionUID = 1291486577381504395L;
    public static final int BUFFER_SIZE = 8192;
    public int bookId;
    public int bookType;
    public String packPath;
    public int startChapterId;
    public int endChapterId;
    /**
     * Highest chapter id seen while unzipping. init resets it to startChapterId, and execute
     * compares it with endChapterId to decide whether another pack is needed.
     */
    public int maxChapterId;
    public String url;
    /**
     * Cleared by disable; while false, saveBookInfo does nothing.
     */
    public boolean enabled = true;
    public UrlRewritingHttpClient downloader;
    public boolean packExists = false;
    public boolean downloaded = false;
    /**
     * Set when an unzipped pack holds an entry named end; execute then stops requesting packs.
     */
    public boolean packEnded = false;

    /**
     * Runs once the full pack and the chapter file both exist. It saves chapter info, has the
     * native core append the chapter file to the pack, then posts a ready event carrying the pack
     * path, type and book id.
     */
    private void onPackReady(String path) {
        saveBookInfo(path);
        core.appendChapFile(packPath, path, bookId, null);
        EventOpenBookInfoReady event = new EventOpenBookInfoReady(packPath, bookType);
        event.setBookId(bookId);
        EventDispatcher.postSafely(event);
    }

    // 下载包
    private void downloadPack() {
        // The pack is written to packPath plus .tmp and renamed only on status 7, so nothing
        // appears at packPath until the transfer completes. prepare and execute both test packPath
        // for existence.
        String url = URL.buildUrl("https://api.books.example/r/download?type=3&bid=" + bookId);
        String temp = packPath + ".tmp";
        downloader = new UrlRewritingHttpClient();
        downloader.setTag(String.valueOf(startChapterId));
        downloader.setListener((url1, status, filePath) -> {
            switch (status) {
                // A failed rename marks this task failed. Waiters are woken either way and the
                // client reference is dropped. Statuses other than 7 and 0 are ignored here.
                case 7:
                    if (!FILE.rename(temp, packPath)) {
                        BookPackDownloader.this.markFailed();
                    }
                    BookPackDownloader.this.notifyWaiters();
                    downloader = null;
                    break;
                // Status 0 clears downloaded, reports onPackFinished to the manager, fails the
                // task and wakes waiters.
                case 0:
                    downloaded = false;
                    // 移除包下载
                    BookPackManager.getInstance().onPackFinished();
                    BookPackDownloader.this.markFailed();
                    BookPackDownloader.this.notifyWaiters();
                    downloader = null;
                    break;
            }
        });
        downloader.enqueueDownload(url, temp);
    }

    /**
     * Skips null or empty paths and disabled tasks; otherwise it hands the pack path and this
     * book's chapter path to BookPackManager. It is synchronized, so concurrent completions save
     * one at a time.
     */
    private synchronized void saveBookInfo(String resPath) {
        if (resPath == null || resPath.equals("") || !enabled) {
            return;
        }
        String path = PATH.getChapterPath(bookId, bookType);
        BookPackManager.getInstance().saveChapter(packPath, path, bookId, bookType);
    }

    public int getBookId() {
        return bookId;
    }

    public int getStartChapterId() {
        return startChapterId;
    }

    public int getEndChapterId() {
        return endChapterId;
    }

    public String getPackPath() {
        return packPath;
    }

    public int getMaxChapterId() {
        return maxChapterId;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getBookType() {
        return bookType;
    }

    @Override
    public void markFailed() {
        super.markFailed();
        String key = PATH.getPackKey(bookId, bookType);
        // 移除任务
        BookPackManager.getInstance().removeTask(key);
        APP.sendEmptyMessage(119);
        // 是否阻塞
        if (paused) {
            EventDispatcher.postSafely(new EventOpenBookInfoError(String.valueOf(bookId), bookType));
        }
    }

    @Override
    public void setUrl(String url) {
        // Every URL set on this task first passes through BookshelfLoader.rewriteUrl with the book
        // id.
        String u = BookshelfLoader.getInstance().rewriteUrl(url, bookId);
        super.setUrl(u);
    }

    /**
     * Chapter ids are zero-based here but the server parameters are one-based: startId 0 and endId
     * 9 give startChapID=1&endChapID=10. The query is joined with & when the URL has a ? after its
     * first character, otherwise with ?.
     */
    public void init(int resId, int resType, int startId, int endId, String url, String packPath, String path) {
        StringBuffer sb = new StringBuffer();
        sb.append("bookId=" + resId);
        sb.append("&startChapID=" + (startId + 1));
        sb.append("&endChapID=" + (endId + 1));

        // 处理服务器地址
        String fullUrl;
        if (url.indexOf("?") > 0) {
            fullUrl = url + "&" + sb.toString();
        } else {
            fullUrl = url + "?" + sb.toString();
        }

        String u = URL.buildUrl(fullUrl);
        super.init(u, path, 0, true);

        bookType = resType;
        packEnded = false;
        this.url = url;
        bookId = resId;
        startChapterId = startId;
        endChapterId = endId;
        this.packPath = packPath;

        // Restarting at the start chapter means execute compares only ids seen in this chain
        // against endChapterId.
        maxChapterId = startId;
        LOG.I("LOG", "LOG PackPath startChapID:" + startId + " endChapID:" + endId + " " + path);
        // Removes any stale file at the download path before the base task writes there.
        FILE.delete(path);
    }

    @Override
    public void prepare() {
        // With a pack path set but no file there, the task is paused and the full pack is fetched
        // alongside it. Being paused also makes markFailed and onCancel post an error event.
        super.prepare();
        // 如果完整包不存在，先请求完整包
        if (StringUtil.isNotEmpty(packPath) && !FILE.isExist(packPath)) {
            paused = true;
            downloadPack();
        }
    }

    public void disable() {
        enabled = false;
    }

    @Override
    public void execute() {
        // 移除临时任务
        BookPackManager.getInstance().removeTask(downloadInfo.filePath);
        // 解析包
        downloaded = unzipPack(downloadInfo.filePath, PATH.getChapterDir(), bookId);
        // Checked after unzipping, because the full-pack download may have finished in the
        // meantime.
        packExists = FILE.isExist(packPath);
        // The downloaded zip is deleted whether or not unzipping succeeded.
        FILE.delete(downloadInfo.filePath);
        String path = PATH.getChapterPath(bookId, bookType);
        if (packExists && FILE.isExist(path) && startChapterId == bookType) {
            onPackReady(path);
        }
        if (!packExists) {
            synchronized (lock) {
                try {
                    // Waits at most 10000 ms on the shared lock. An interrupt is only logged, and
                    // both files are checked again either way.
                    lock.wait(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                packExists = FILE.isExist(packPath) && FILE.isExist(path);
                if (packExists) {
                    onPackReady(path);
                }
            }
        }
        // 包未结束且解压成功时继续下包
        if (!(packEnded || maxChapterId >= endChapterId) && downloaded) {
            // 再下包
            BookPackManager.getInstance().addTask(this);
        } else {
            // Reached when an end entry was seen, when maxChapterId reached endChapterId (say 20
            // of 20), or when unzipping failed. Otherwise the task was re-added to the manager
            // above.
            String key = PATH.getPackKey(bookId, bookType);
            // 移除包下载
            BookPackManager.getInstance().removeTask(key);
        }
        // Reports the highest unzipped chapter id through app message -111, skipped while it is 0
        // or less.
        if (maxChapterId > 0) {
            Message msg = new Message();
            msg.what = -111;
            msg.obj = maxChapterId;
            APP.sendMessage(msg);
        }

        // The base execute runs only after re-queueing or removal has been decided.
        super.execute();
    }

    @Override
    public void onCancel() {
        super.onCancel();
        if (downloader != null) {
            downloader.cancel();
            downloader.deleteCacheFile();
            downloader = null;
        }
        String key = PATH.getPackKey(bookId, bookType);
        // 移除包下载
        BookPackManager.getInstance().removeTask(key);
        BookPackManager.getInstance().checkCurrentBook();
        if (paused) {
            EventDispatcher.postSafely(new EventOpenBookInfoError(String.valueOf(bookId), bookType));
        }
    }

    /**
     * Returns true only when no exception occurred and at least one chapter entry was written, so
     * a zip holding only the end entry returns false. An entry named 123_45.cap is book 123,
     * chapter 45, written to the chapter path for index 44. A name without _ or .cap, or with
     * non-numeric parts, throws into the outer catch and fails the whole unzip; files already
     * written stay.
     */
    public boolean unzipPack(String packFilePath, String folderPath, int bookId) {
        boolean isSuccess = true;
        boolean isUnZipFlag = false;
        int chapId = 0;
        byte data[] = new byte[BUFFER_SIZE];
        try {
            // 定义解压的包文件
            File packFile = new File(packFilePath);
            try (FileInputStream fis = new FileInputStream(packFile);
                 ZipInputStream zipIs = new ZipInputStream(fis)) {
            ZipEntry entry = null;
            FileOutputStream fos = null;
            while ((entry = zipIs.getNextEntry()) != null) {
                // 先判断是否为pack结束标识
                String fileName = entry.getName();
                // The end entry only flags the last pack and is not written to disk.
                if (fileName.equalsIgnoreCase("end")) {
                    packEnded = true;
                    continue;
                }
                // 补全目录分隔符
                if (!folderPath.endsWith("/")) {
                    folderPath = folderPath + File.separator;
                }
                String[] arrs = fileName.split("_");
                int resId = Integer.parseInt(arrs[0]);
                String suffix = arrs[1];
                suffix = suffix.substring(0, suffix.indexOf(".cap"));
                chapId = Integer.parseInt(suffix);
                // Keeps the largest chapter id seen in any pack of this task.
                if (chapId >= maxChapterId) {
                    maxChapterId = chapId;
                }
                String bookPath = PATH.getChapterPath(resId, chapId - 1);
                LOG.I("LOG", "UNZIP chapPathTmp:" + bookPath + " isPackDownLoadEnd:" + packEnded);
                File file = null;
                try {
                    // 读取并且写文件
                    int count;
                    file = new File(bookPath);
                    if (entry.isDirectory()) {
                        if (!file.exists()) {
                            if (!file.mkdirs()) {
                                LOG.E("LOG", "unzipFile mkDirs Fail");
                            }
                        }
                    } else {
                        // 创建父目录
                        if (!file.exists()) {
                            file.getParentFile().mkdirs();
                            file.createNewFile();
                        }
                        // An existing chapter file is overwritten.
                        fos = new FileOutputStream(file);
                        while ((count = zipIs.read(data, 0, BUFFER_SIZE)) != -1) {
                            fos.write(data, 0, count);
                        }
                        fos.close();
                    }
                    isUnZipFlag = true;
                } catch (IOException e) {
                    // A write error deletes the partial file and stops at this entry; earlier
                    // entries stay on disk.
                    e.printStackTrace();
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (null != file && file.exists()) {
                        file.delete();
                    }
                    isSuccess = false;
                    break;
                }
            }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess && isUnZipFlag;
    }

}
