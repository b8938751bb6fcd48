/*
 * Downloads a book's chapters as a chain of zip packs after a server check. startDownload
 * registers a DownloadChapterInfo under the caller's key and requests download details.
 * handleBuyResult validates them, and startPack creates a PackDownloadTask. That task's execute
 * unzips the pack, advances currentChapterId, and either starts the next pack or ends the chain
 * and notifies the listener. pendingChapters marks keys in progress and finishedKeys records keys
 * with an executed pack. cancelDownload is the shared exit that stops the HTTP call and the pack
 * task and forgets the key.
 */
package i9;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.nativeBookStore.model.DownloadPurchasedBean;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.read.R;

import api.PurchasedDownloadApi;
import cache.ChapterCache;
import download.DownloadTask;
import http.Call;
import http.Callback;
import http.Response;
import sync.ChapterSync;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PurchasedPackDownloader {
    public static PurchasedPackDownloader instance;
    public PackListener listener;
    public PackDownloadTask packTask;
    public Call<Result<DownloadPurchasedBean>> httpCall;
    /**
     * Keyed by the caller's chapter key in start order; presence means a download for that key is
     * in progress.
     */
    public LinkedHashMap<String, DownloadChapterInfo> pendingChapters = new LinkedHashMap<>();
    /**
     * Keys whose pack task has executed at least once, added even when unzipping failed; nothing
     * here removes them.
     */
    public ArrayList<String> finishedKeys = new ArrayList<>();

    public static PurchasedPackDownloader getInstance() {
        if (instance == null) {
            synchronized (PurchasedPackDownloader.class) {
                instance = new PurchasedPackDownloader();
                return instance;
            }
        }
        return instance;
    }

    public synchronized void setListener(PackListener listener) {
        this.listener = listener;
    }

    public boolean isDownloading(String key) {
        return pendingChapters.containsKey(key);
    }

    public boolean isFinished(String key) {
        return finishedKeys.contains(key);
    }

    /**
     * 开始下载
     */
    public synchronized void startDownload(int bookId, int chapterId, String prevChapterKey,
                                           int downloadType) {
        // A key already pending only shows a toast. Otherwise any current call or pack task is
        // cancelled before a new info is registered, and cancelling the progress dialog cancels
        // this key.
        if (pendingChapters.containsKey(prevChapterKey)) {
            APP.showToast(APP.getResources().getString(R.string.chap_download_ing));
        } else {
            cancelDownload(prevChapterKey);
            final DownloadChapterInfo info = createInfo(bookId, prevChapterKey, chapterId,
                    0, 0, "");
            APP.showProgressDialog(APP.getResources().getString(R.string.chap_download_fee_infor),
                    view -> cancelDownload(info.key),
                    prevChapterKey);
            // 创建http请求
            httpCall = new PurchasedDownloadApi().newCall(String.valueOf(info.bookId));
            httpCall.enqueue(new Callback<Result<DownloadPurchasedBean>>() {
                @Override
                public void onResponse(Call<Result<DownloadPurchasedBean>> call, Response<Result<DownloadPurchasedBean>> response) {
                    APP.hideProgressDialog();
                    Result<DownloadPurchasedBean> result = response.body();
                    // Success hands the body to handleBuyResult. Any other reply forgets the key
                    // without cancelling the pack task.
                    if (result != null && result.isOk()) {
                        handleBuyResult(result.body, info);
                    } else {
                        pendingChapters.remove(info.key);
                        APP.showToast(APP.getResources().getString(R.string.chap_download_buy_fail));
                    }
                }

                @Override
                public void onFailure(Call<Result<DownloadPurchasedBean>> call, Throwable t) {
                    cancelDownload(info.key);
                    APP.hideProgressDialog();
                    APP.showToast(APP.getResources().getString(R.string.tip_net_error));
                }
            });
        }
    }

    /**
     * 取消下载
     */
    public synchronized void cancelDownload(String key) {
        if (httpCall != null) {
            httpCall.cancel();
        }
        if (packTask != null) {
            packTask.onCancel();
        }
        pendingChapters.remove(key);
        if (packTask != null) {
            packTask.onCancel();
        }
    }

    /**
     * 处理购买结果
     */
    private void handleBuyResult(DownloadPurchasedBean response,
                                 DownloadChapterInfo info) {
        if (response == null)
            return;

        // The numeric fields arrive as strings. An unparsable value, a requested chapter at or
        // past max_chapter_id, or type 0 all reach the catch, which forgets the key and shows the
        // failure toast. For example, chapterIndex 30 with max_chapter_id 30 fails.
        try {
            // 最大章
            int maxChapterId = Integer.parseInt(response.max_chapter_id);
            // 类型
            int type = Integer.parseInt(response.type);
            // 下载地址
            String downloadUrl = response.download_url;
            // 包数量
            int downloadCount = Integer.parseInt(response.download_count);
            info.endChapterId = maxChapterId;
            info.downloadUrl = downloadUrl;
            info.downloadCount = downloadCount;
            if (info.chapterIndex >= maxChapterId || type == 0) {
                throw new Exception();
            }
            // 可以下载
            startPack(info);
        } catch (Exception e) {
            // 删除
            pendingChapters.remove(info.key);
            APP.showToast(APP.getResources().getString(R.string.chap_download_buy_fail));
        }
    }

    /**
     * 开始下包
     */
    private void startPack(DownloadChapterInfo info) {
        // Each pack replaces the single packTask field and reuses one cache file named after the
        // book id, deleted first. The URL asks for chapters from currentChapterId, for example
        // &startChapID=12.
        packTask = new PackDownloadTask(info);
        String path = PATH.getCacheDir() + info.bookId + ".pack";
        FILE.delete(path);
        String url = info.downloadUrl + "&startChapID=" + info.currentChapterId;
        packTask.init(URL.buildUrl(url), path, 0, true);
        packTask.prepare();
    }

    /**
     * 创建信息
     */
    private DownloadChapterInfo createInfo(int bookId, String key, int chapterId, int endChapterId,
                                           int downloadCount, String downloadUrl) {
        // Registers the info in pendingChapters as a side effect; currentChapterId starts equal to
        // the requested chapter.
        DownloadChapterInfo info = new DownloadChapterInfo();
        info.bookId = bookId;
        info.key = key;
        info.chapterIndex = chapterId;
        info.endChapterId = endChapterId;
        info.downloadCount = downloadCount;
        info.downloadUrl = downloadUrl;
        info.currentChapterId = chapterId;
        pendingChapters.put(key, info);
        return info;
    }
    //-------------------------------------------------------包下载任务-----------------------------------------------------//
    public class PackDownloadTask extends DownloadTask {
        public static final long serialVersionUID = -2579283076352520629L;
        public DownloadChapterInfo chapterInfo;
        /**
         * Set by onCancel; execute checks it after unzipping to stop the chain.
         */
        public boolean cancelled;
        /**
         * Set by an end entry or by a chapter id at or past endChapterId; either one stops the
         * chain.
         */
        public boolean packEnded = false;

        public PackDownloadTask(DownloadChapterInfo info) {
            this.chapterInfo = info;
            this.cancelled = false;
        }

        @Override
        public void onCancel() {
            cancelled = true;
            super.onCancel();
        }

        @Override
        public void execute() {
            // Chapter before this pack, kept so the sync range starts right after it.
            int currentChapter = chapterInfo.currentChapterId;
            boolean success = unzipPack(downloadInfo.filePath, PATH.getChapterDir(), chapterInfo.bookId);
            // 保存已下载的章节
            PurchasedPackDownloader.this.finishedKeys.add(chapterInfo.key);
            // 如果解压失败，删除临时文件
            if (!success) {
                FILE.delete(downloadInfo.filePath);
            }
            // 如果关闭
            if (cancelled) {
                // 取消下包
                PurchasedPackDownloader.this.cancelDownload(chapterInfo.key);
            } else {
                // Steps past chapters for which ChapterCache.needsDownload is false. Example:
                // before 10, 15 after unzipping, and the first needed chapter 17 make enqueueRange
                // receive 11 and 17.
                while (!ChapterCache.needsDownload(chapterInfo.key, chapterInfo.currentChapterId)) {
                    ++ chapterInfo.currentChapterId;
                }
                ChapterSync.enqueueRange(chapterInfo.bookId, currentChapter + 1, chapterInfo.currentChapterId);
                // 还有包可以下载
                if (!(packEnded || chapterInfo.currentChapterId >= chapterInfo.endChapterId)) {
                    // More packs remain: the listener gets false and the next pack starts from the
                    // advanced chapter.
                    if (PurchasedPackDownloader.this.listener != null) {
                        PurchasedPackDownloader.this.listener.onPackProgress(chapterInfo, false);
                    }
                    startPack(chapterInfo);
                } else {
                    // The key is forgotten before the listener receives true.
                    PurchasedPackDownloader.this.cancelDownload(chapterInfo.key);
                    if (PurchasedPackDownloader.this.listener != null) {
                        PurchasedPackDownloader.this.listener.onPackProgress(chapterInfo, true);
                    }
                }
            }
        }

        @Override
        public void markFailed() {
            super.markFailed();
            // 取消下包
            PurchasedPackDownloader.getInstance().cancelDownload(chapterInfo.key);
            APP.showToast(APP.getResources().getString(R.string.download_fail));
        }

        /**
         * Uses the same entry naming as the book pack unzip (123_45.cap is book 123, chapter 45,
         * stored at index 44), and also counts completedCount. Returns true only if no error
         * occurred and at least one entry was written.
         */
        private boolean unzipPack(String zipPath, String folderPath, int bookId) {
            int BUFFER = 4096;
            byte data[] = new byte[BUFFER];
            boolean isSuccess = true;
            boolean isUnZipFlag = false;
            int chapterId = chapterInfo.currentChapterId;

            try {
                // 定义解压的包文件
                File packFile = new File(zipPath);
                try (FileInputStream fis = new FileInputStream(packFile);
                     ZipInputStream zipIs = new ZipInputStream(fis)) {
                ZipEntry entry = null;
                FileOutputStream fos = null;
                while ((entry = zipIs.getNextEntry()) != null) {
                    // 先判断是否为pack结束标识
                    String fileName = entry.getName();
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
                    int chapId = Integer.parseInt(suffix);
                    if (!packEnded) {
                        // Example: with endChapterId 50, an entry for chapter 50 marks this as the
                        // last pack.
                        packEnded = (chapId >= chapterInfo.endChapterId);
                    }
                    if (chapId > chapterId) {
                        chapterId = chapId;
                    }
                    // Counted before the file is written, so an entry that fails to write is still
                    // counted.
                    ++ chapterInfo.completedCount;
                    String bookPath = PATH.getChapterPath(resId, chapId - 1);
                    File file = null;
                    try {
                        // 读取并且写文件
                        int count;
                        file = new File(bookPath);
                        if (entry.isDirectory()) {
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                        } else {
                            // 创建父目录
                            if (!file.exists()) {
                                file.getParentFile().mkdirs();
                            }
                            // When the file already exists this returns false, and the stream
                            // below overwrites it.
                            file.createNewFile();
                            fos = new FileOutputStream(file);
                            while ((count = zipIs.read(data, 0, BUFFER)) != -1) {
                                fos.write(data, 0, count);
                            }
                            fos.close();
                        }
                        isUnZipFlag = true;
                    } catch (IOException e) {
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
            // 没有更新的章节时，将其作为结束章
            if (chapterInfo.currentChapterId == chapterId) {
                chapterInfo.endChapterId = chapterId;
            } else {
                chapterInfo.currentChapterId = chapterId;
            }
            return isSuccess && isUnZipFlag;
        }
    }
}
