/*
 * Loads, decodes and caches bitmaps for cartoon pages. createTask builds a DownloadTask, and
 * enqueueTask either answers it from the bitmap cache, merges it into a page already pending under
 * the same file path, or adds it to pageMap and the priority queue. One PageWorker thread takes
 * tasks in priority order. It decodes local chapter files through a cached cartcore engine, or
 * downloads the page after waitForNetwork and decodes the received bytes. It then caches the
 * result and posts 910015 with the bitmap, or 910016 without one. The static waitState and
 * taskState are shared by every instance.
 */
package w8;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Handler;

import com.google.webp.libwebpJNI;
import com.torbedor.iReader.JNI.runtime.cartcore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.R;

import java.util.LinkedHashMap;
import java.util.concurrent.PriorityBlockingQueue;

import cartoontask.CartoonPageEvent;
import x8.DownloadTask;
import drm.ChapterToken;
import imagecache.BitmapCacheStore;
import app.util2.BitmapUtil;
import app.util2.StringUtil;

/**
 *
 *          卡通页面缓存
 */
public class CartoonPageCache {
    /**
     * Modes read by waitForNetwork when the network type is neither -1 nor 3. IDLE may post 910025
     * and block until setWaitResult answers, ACTIVE proceeds and DEFAULT refuses; setWaitResult
     * switches to ACTIVE or DEFAULT.
     */
    public static final int MODE_IDLE = 0;
    public static final int MODE_ACTIVE = 1;
    public static final int MODE_DEFAULT = 2;

    public int waitMode = MODE_IDLE;
    public final PriorityBlockingQueue<DownloadTask> pendingQueue;
    /**
     * Tasks queued or being worked on, keyed by file path, so a repeated request merges instead of
     * queuing twice; the worker removes a key when it finishes that task.
     */
    public final LinkedHashMap<String, DownloadTask> pageMap;
    public final BitmapCacheStore bitmapCache;
    public CartoonTaskThread decodeThread;
    public final PageWorker pageWorker;
    public boolean stopped;
    /**
     * Static, so every instance shares one wait state; waitForNetwork, setWaitResult, stop and the
     * worker all synchronize and wait on this object.
     */
    public static final DownloadTask.WaitState waitState = new DownloadTask.WaitState();
    /**
     * Static result slot that decodeOnline resets and refills for each page it classifies.
     */
    public static final ChapterAuthorizer.TaskState taskState = new ChapterAuthorizer.TaskState();

    public class PageWorker extends Thread {
        /**
         * Decode attempts for the current task, zeroed when a task is taken. Either decode path
         * sends 910016 once this exceeds 1, so a page gets at most two attempts.
         */
        public int retryCount;
        public PageWorker() {
            super("---Cartoon PageWork Thread");
        }

        @Override
        public void run() {
            DownloadTask downloadTask = null;
            while (!isStopped()) {
                try {
                    downloadTask = pendingQueue.take();
                    // A task with a numeric base path and book id 0 is dropped with no message;
                    // the finally block still removes its key.
                    if (StringUtil.isNumeric(downloadTask.basePath) && downloadTask.bookId == 0) {
                        continue;
                    }
                    getWaitState().cancel();
                    retryCount = 0;
                    String filePath = downloadTask.getFilePath();
                    Bitmap cachedBitmap = getBitmapCache().get(filePath);
                    if (BitmapUtil.isBitmapInvalid(cachedBitmap)) {
                        cachedBitmap = getBitmapCache().get(filePath);
                    }
                    if (!BitmapUtil.isBitmapInvalid(cachedBitmap)) {
                        LOG.I("LOG", "onPageFinish Cache:" + filePath);
                        notifyPageLoaded(downloadTask, cachedBitmap);
                        continue;
                    }
                    // A chapter file already on disk for this base path and book id is decoded
                    // locally through cartcore, with no network involved.
                    if (FILE.isExist(PATH.getChapterFilePath(downloadTask.basePath, String.valueOf(downloadTask.bookId)))) {
                        decodeWithCartcore(downloadTask);
                        continue;
                    }
                    // Only a missing target file needs a download, and the network gate must allow
                    // it first; a refusal reports the page as failed.
                    if (!FILE.isExist(downloadTask.getTargetPath())) {
                        waitForNetwork();
                        if (!isWaitSucceeded()) {
                            notifyPageFailed(downloadTask);
                            continue;
                        }
                        if (!isStopped()) {
                            getWaitState().cancel();
                            downloadTask.setWaitState(getWaitState());
                            downloadTask.download();
                        } else {
                            continue;
                        }
                    } else {
                        getWaitState().markSucceeded();
                    }
                    // Blocks until the shared wait state is signaled, then its succeeded flag
                    // chooses between decoding the file and reporting failure. stop() notifies
                    // this monitor, so the wait also ends on shutdown.
                    synchronized (getWaitState()) {
                        if (!getWaitState().signaled) {
                            getWaitState().wait();
                        }
                    }
                    if (!isStopped()) {
                        if (getWaitState().succeeded) {
                            getDecodeThread().addTask(new CartoonTaskThread.CleanTask());
                            byte[] chapterData = downloadTask.readFileBytes();
                            decodeOnline(downloadTask, chapterData);
                        } else {
                            notifyPageFailed(downloadTask);
                        }
                    }
                } catch (InterruptedException ignored) {
                } finally {
                    // Runs on every path, including continue and interruption, so the key leaves
                    // pageMap and a later request for the same page is queued again.
                    if (downloadTask != null) {
                        removeKey(downloadTask.getFilePath());
                    }
                }
            }
            if (downloadTask != null) {
                removeKey(downloadTask.getFilePath());
            }
        }

        /**
         * These helpers post only for tasks whose priority is a cartoon category; other tasks
         * finish without a message.
         */
        private void notifyPageLoaded(DownloadTask downloadTask, Bitmap bitmap) {
            if (!CartoonBookUtil.isCartoonCategory(downloadTask.priority)) {
                return;
            }
            CartoonPageEvent event = new CartoonPageEvent(downloadTask.basePath, downloadTask.bookId, downloadTask.chapterId);
            event.cover = bitmap;
            APP.sendMessage(910015, event);
        }

        private void notifyPageFailed(DownloadTask downloadTask) {
            if (!CartoonBookUtil.isCartoonCategory(downloadTask.priority)) {
                return;
            }
            APP.sendMessage(910016, new CartoonPageEvent(downloadTask.basePath, downloadTask.bookId, downloadTask.chapterId));
        }

        private void notifyPageEvent(DownloadTask downloadTask, CartoonPageEvent event) {
            if (!CartoonBookUtil.isCartoonCategory(downloadTask.priority)) {
                return;
            }
            APP.sendMessage(910015, event);
        }

        /**
         * Decodes a page from a chapter file on disk. The engine is cached per base path and book
         * id under key flag false, separate from the online engine, and gets its token only when
         * first created. openBook runs only while the token status is unset. Example: retryCount 0
         * becomes 1, a state-3 result retries and makes it 2, and a further retry exceeds 1 and
         * sends 910016.
         */
        private void decodeWithCartcore(DownloadTask downloadTask) {
            String key = CartcoreCache.cartCache.buildKey(downloadTask.basePath, downloadTask.bookId, false);
            cartcore engine = CartcoreCache.cartCache.get(key);
            if (engine == null) {
                engine = new cartcore(PATH.getChapterFilePath(downloadTask.basePath, String.valueOf(downloadTask.bookId)));
                CartcoreCache.cartCache.put(key, engine);
                engine.setToken(ChapterToken.getChapterKeyPath(Integer.parseInt(downloadTask.basePath), downloadTask.bookId));
            }
            CartoonPageEvent evt = new CartoonPageEvent(downloadTask.basePath, downloadTask.bookId, downloadTask.chapterId);
            if (retryCount > 1) {
                if (CartoonBookUtil.isCartoonCategory(downloadTask.priority)) {
                    APP.sendMessage(910016, evt);
                }
                return;
            }
            retryCount++;
            if (!engine.isTokenStatus()) {
                int authResult = engine.openBook();
                // A fresh TaskState for each call, unlike decodeOnline, which reuses the static
                // one. Results other than 0 and 405 to 408 leave it as constructed.
                ChapterAuthorizer.TaskState state = new ChapterAuthorizer.TaskState();
                switch (authResult) {
                    case 0:
                        state.state = 1;
                        break;
                    case 405:
                    case 407:
                        new ChapterAuthorizer(downloadTask.basePath, downloadTask.bookId, state).handleDenied();
                        break;
                    case 406:
                        new ChapterAuthorizer(downloadTask.basePath, downloadTask.bookId, state).checkDrm();
                        break;
                    case 408:
                        state.state = 5;
                        break;
                }
                // The authorization error code and message travel on the event in its version and
                // url fields.
                evt.version = state.errorCode;
                evt.url = state.message;
                switch (state.state) {
                    case 1:
                        engine.setTokenStatus(true);
                        break;
                    case 2:
                    case 3:
                        engine.setToken(ChapterToken.getChapterKeyPath(Integer.parseInt(downloadTask.basePath), downloadTask.bookId));
                        decodeWithCartcore(downloadTask);
                        return;
                    case 4:
                        if (CartoonBookUtil.isCartoonCategory(downloadTask.priority)) {
                            APP.sendMessage(910016, evt);
                        }
                        break;
                    case 5:
                        if (CartoonBookUtil.isCartoonCategory(downloadTask.priority)) {
                            APP.sendMessage(910016, evt);
                        }
                        break;
                }
            }
            // After states 4 or 5 the token status is still unset, so nothing is decoded; this
            // branch runs after state 1 or when the token was already valid.
            if (engine.isTokenStatus()) {
                Bitmap decodedBitmap;
                // The read buffer is sized by the task's version; 0 falls back to 500 * 1024 =
                // 512000 bytes.
                int bufferSize = downloadTask.version;
                if (bufferSize == 0) {
                    bufferSize = 500 * 1024;
                }
                byte[] buffer = new byte[bufferSize];
                // Locking on the cartcore class makes native reads run one at a time across all
                // engines and threads; decoding also happens inside the lock.
                synchronized (cartcore.class) {
                    int bytesRead;
                    // Native-decode pages are read at the config's page offset and cropped with a
                    // region decoder; other pages are read by chapter id and decoded whole.
                    if (downloadTask.config.options.isNativeDecode()) {
                        bytesRead = engine.getImageData(downloadTask.config.pageOffset, bufferSize, buffer);
                        decodedBitmap = decodeRegion(downloadTask, buffer, 0, bytesRead, downloadTask.md5);
                    } else {
                        bytesRead = engine.getImageData(downloadTask.chapterId, bufferSize, buffer);
                        decodedBitmap = decodeImage(buffer, 0, bytesRead, downloadTask.md5);
                    }
                }
                // cacheBitmap skips an invalid bitmap, and the event carries whatever the decoder
                // returned, possibly null.
                cacheBitmap(downloadTask.getFilePath(), decodedBitmap);
                if (CartoonBookUtil.isCartoonCategory(downloadTask.priority)) {
                    evt.cover = decodedBitmap;
                    notifyPageEvent(downloadTask, evt);
                }
            }
        }

        /**
         * Decodes bytes downloaded for a page. The engine is cached under key flag true and gets
         * its token on every call. The result is classified through the static taskState, which is
         * reset first. State 1 decodes and caches the same buffer, states 2 and 3 recurse under
         * the same two-attempt limit, and states 4 and 5 send 910016.
         */
        private void decodeOnline(DownloadTask downloadTask, byte[] buffer) {
            LOG.I("LOG", "onPageFinish:" + downloadTask.chapterId + " FeeType:" + downloadTask.priority);
            CartoonPageEvent evt = new CartoonPageEvent(downloadTask.basePath, downloadTask.bookId, downloadTask.chapterId);
            if (retryCount > 1) {
                if (CartoonBookUtil.isCartoonCategory(downloadTask.priority)) {
                    APP.sendMessage(910016, evt);
                }
                return;
            }
            retryCount++;
            cartcore engine = CartcoreCache.cartCache.get(CartcoreCache.cartCache.buildKey(downloadTask.basePath, downloadTask.bookId, true));
            if (engine == null) {
                engine = new cartcore(PATH.getChapterFilePath(String.valueOf(downloadTask.basePath), String.valueOf(downloadTask.bookId)));
                CartcoreCache.cartCache.put(CartcoreCache.cartCache.buildKey(downloadTask.basePath, downloadTask.bookId, true), engine);
            }
            String tokenPath = ChapterToken.getChapterKeyPath(Integer.parseInt(downloadTask.basePath), downloadTask.bookId);
            engine.setToken(tokenPath);
            try {
                downloadTask.getFilePath();
                // Exceptions thrown from here on are caught below and reported with 910016.
                int result = engine.decodeOnlinePage(Integer.parseInt(downloadTask.basePath), downloadTask.bookId, buffer);
                getTaskState().reset();
                switch (result) {
                    case 0:
                        getTaskState().state = 1;
                        break;
                    case 405:
                    case 407:
                        new ChapterAuthorizer(downloadTask.basePath, downloadTask.bookId, getTaskState()).handleDenied();
                        break;
                    case 406:
                        new ChapterAuthorizer(downloadTask.basePath, downloadTask.bookId, getTaskState()).checkDrm();
                        break;
                    case 408:
                        getTaskState().state = 5;
                        break;
                }
                evt.version = getTaskState().errorCode;
                evt.url = getTaskState().message;
                switch (getTaskState().state) {
                    case 1:
                        engine.setTokenStatus(true);
                        Bitmap decodedBitmap = downloadTask.config.options.isNativeDecode()
                                ? decodeRegion(downloadTask, buffer, 0, buffer.length, downloadTask.md5)
                                : decodeImage(buffer, 0, buffer.length, downloadTask.md5);
                        cacheBitmap(downloadTask.getFilePath(), decodedBitmap);
                        evt.cover = decodedBitmap;
                        notifyPageEvent(downloadTask, evt);
                        break;
                    case 2:
                    case 3:
                        engine.setToken(tokenPath);
                        decodeOnline(downloadTask, buffer);
                        return;
                    case 4:
                        if (CartoonBookUtil.isCartoonCategory(downloadTask.priority)) {
                            APP.sendMessage(910016, evt);
                        }
                        return;
                    case 5:
                        if (CartoonBookUtil.isCartoonCategory(downloadTask.priority)) {
                            APP.sendMessage(910016, evt);
                        }
                        return;
                }
            } catch (Exception ex) {
                if (CartoonBookUtil.isCartoonCategory(downloadTask.priority)) {
                    APP.sendMessage(910016, evt);
                }
                ex.printStackTrace();
            }
        }
    }

    private boolean isStopped() {
        return stopped;
    }

    private static boolean isWaitSucceeded() {
        return waitState.succeeded;
    }

    private static ChapterAuthorizer.TaskState getTaskState() {
        return taskState;
    }

    private static DownloadTask.WaitState getWaitState() {
        return waitState;
    }

    private CartoonTaskThread getDecodeThread() {
        return decodeThread;
    }

    private BitmapCacheStore getBitmapCache() {
        return bitmapCache;
    }

    /**
     * The bitmap cache, queue and page map are all set up before pageWorker starts, because its
     * run() uses them at once.
     */
    public CartoonPageCache() {
        bitmapCache = VolleyLoader.getInstance().getImageLoader().getBitmapCache();
        decodeThread = new CartoonTaskThread();
        decodeThread.start();
        pendingQueue = new PriorityBlockingQueue<>();
        pageMap = new LinkedHashMap<>();
        pageWorker = new PageWorker();
        pageWorker.start();
    }

    /**
     * Sets stopped, then enqueues an empty task so that a worker blocked in take() can return and
     * see the flag. It cancels and notifies both shared states so blocked waits end, empties
     * pageMap and shuts down the decode thread. Exceptions are swallowed.
     */
    public void stop() {
        stopped = true;
        try {
            enqueueTask(new DownloadTask("", "",
                    0, 0, 0, 0,
                    ""));
            synchronized (waitState) {
                waitState.cancel();
                waitState.notifyAll();
            }
            synchronized (taskState) {
                taskState.reset();
                taskState.notifyAll();
            }
            synchronized (pageMap) {
                pageMap.clear();
            }
            if (decodeThread != null) {
                decodeThread.shutdown();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Keeps the first task stored for a file path; a later task with the same key does not replace
     * it.
     */
    private void addPage(DownloadTask downloadTask) {
        String key;
        if (downloadTask == null) {
            key = "";
        } else {
            key = downloadTask.getFilePath();
        }
        synchronized (pageMap) {
            if (!pageMap.containsKey(key)) {
                pageMap.put(key, downloadTask);
            }
        }
    }

    /**
     * Leaves the answer in waitState.succeeded for the calling worker. Network type -1 refuses and
     * 3 allows; any other type follows waitMode. In IDLE with the network alert enabled, it posts
     * 910025 to the current handler one second later and waits on waitState until setWaitResult
     * notifies. With no handler it refuses.
     */
    public final void waitForNetwork() {
        synchronized (waitState) {
            switch (Device.getNetType()) {
                case -1:
                    waitState.cancel();
                    break;
                case 3:
                    waitState.markSucceeded();
                    break;
                default:
                    if (waitMode == MODE_ACTIVE) {
                        waitState.markSucceeded();
                        break;
                    } else if (waitMode == MODE_DEFAULT) {
                        waitState.cancel();
                        break;
                    } else if (waitMode == MODE_IDLE) {
                        if (!CartoonHelper.isNetworkAlertEnabled()) {
                            waitState.markSucceeded();
                            break;
                        } else {
                            // Cleared before waiting so the value read afterwards comes from
                            // setWaitResult; an interrupt leaves it false.
                            waitState.succeeded = false;
                            try {
                                Handler handler = APP.getCurrHandler();
                                if (handler != null) {
                                    handler.sendEmptyMessageDelayed(910025, 1000L);
                                    waitState.wait();
                                    break;
                                } else {
                                    waitState.cancel();
                                    break;
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    } else {
                        break;
                    }
            }
        }
    }

    /**
     * Builds a task from the page info plus the given string and int, and keeps the page info as
     * config for the decoders. The returned task may have been answered from cache or merged into
     * an existing one rather than queued.
     */
    public DownloadTask createTask(CartoonPageData.PageInfo decryptedBook, String str2, int i) {
        DownloadTask downloadTask = new DownloadTask(decryptedBook.path,
                str2,
                decryptedBook.options.listPath,
                decryptedBook.version,
                decryptedBook.encryptType,
                i,
                decryptedBook.url);
        downloadTask.config = decryptedBook;
        enqueueTask(downloadTask);
        return downloadTask;
    }

    /**
     * Empties queue and map under pageMap's lock; a task the worker has already taken still runs
     * to completion.
     */
    public void clear() {
        synchronized (pageMap) {
            pageMap.clear();
            pendingQueue.clear();
        }
    }

    /**
     * Back to IDLE, so the next waitForNetwork on a type other than -1 or 3 consults the alert
     * setting again.
     */
    public final void resetState() {
        waitMode = MODE_IDLE;
    }

    public final void resumeIfPaused() {
        if (waitMode == MODE_DEFAULT) {
            waitMode = MODE_IDLE;
        }
    }

    /**
     * A valid cached bitmap is reported at once with 910015, for cartoon categories only, and is
     * not queued. A key already in pageMap only has its priority changed and woken, when the
     * priorities differ and the new one is a cartoon category. Otherwise the task is recorded and
     * queued. A null task is ignored.
     */
    private void enqueueTask(DownloadTask downloadTask) {
        String key;
        if (downloadTask == null) {
            key = "";
        } else {
            key = downloadTask.getFilePath();
        }
        if (downloadTask == null) {
            return;
        }
        Bitmap bitmap = getBitmapCache().get(key);
        if (BitmapUtil.isBitmapInvalid(bitmap)) {
            bitmap = getBitmapCache().get(key);
        }
        if (!BitmapUtil.isBitmapInvalid(bitmap)) {
            if (!CartoonBookUtil.isCartoonCategory(downloadTask.priority)) {
                return;
            }
            CartoonPageEvent event = new CartoonPageEvent(downloadTask.basePath, downloadTask.bookId, downloadTask.chapterId);
            event.cover = bitmap;
            APP.sendMessage(910015, event);
        } else if (pageMap.containsKey(key)) {
            DownloadTask existing = pageMap.get(key);
            if (existing != null && existing.priority != downloadTask.priority && CartoonBookUtil.isCartoonCategory(downloadTask.priority)) {
                existing.setPriority(downloadTask.priority);
                existing.wakeUp();
            }
        } else {
            addPage(downloadTask);
            pendingQueue.add(downloadTask);
        }
    }

    private void removeKey(String str) {
        synchronized (pageMap) {
            pageMap.remove(str);
        }
    }

    private void cacheBitmap(String str, Bitmap bitmap) {
        synchronized (bitmapCache) {
            if (!BitmapUtil.isBitmapInvalid(bitmap) && !StringUtil.isEmpty(str)) {
                bitmapCache.put(str, bitmap);
            }
        }
    }

    /**
     * Stores the answer and sets waitMode to ACTIVE on true or DEFAULT on false, so later checks
     * reuse it without waiting; wakes one waiter.
     */
    public final void setWaitResult(boolean z) {
        synchronized (waitState) {
            waitState.succeeded = z;
            if (z) {
                waitMode = MODE_ACTIVE;
            } else {
                waitMode = MODE_DEFAULT;
            }
            waitState.notify();
        }
    }

    /**
     * Decodes the region given by the task's config from the first i2 bytes. An OutOfMemoryError
     * shows a low-memory toast and finishes the current activity on the UI thread. Failures return
     * null, and the region decoder is recycled in every case.
     */
    private Bitmap decodeRegion(DownloadTask downloadTask, byte[] bArr, int i, int i2, String str) {
        BitmapRegionDecoder bitmapRegion = null;
        Bitmap bitmap =null;
        try {
            bitmapRegion = BitmapRegionDecoder.newInstance(bArr, 0, i2, false);
            bitmap = bitmapRegion.decodeRegion(new Rect(0, downloadTask.config.cropTop,
                    downloadTask.config.contentLength, downloadTask.config.pageWidth), null);
        } catch (OutOfMemoryError memoryError) {
            final Activity currActivity = APP.getCurrActivity();
            if (currActivity != null) {
                currActivity.runOnUiThread(() -> {
                    APP.showToast(R.string.low_memory_tip);
                    currActivity.finish();
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (bitmapRegion != null && !bitmapRegion.isRecycled()) {
                bitmapRegion.recycle();
            }
        }
        return bitmap;
    }

    /**
     * Zero length returns null. WebP sizes are read into one-element arrays and the data is
     * decoded straight into an RGB_565 bitmap. If that fails, the bitmap is recycled and an RGBA
     * pixel array is converted instead. Other formats use BitmapFactory with the shared options,
     * and out-of-memory handling matches decodeRegion.
     */
    private Bitmap decodeImage(byte[] bArr, int i, int i2, String str) {
        Bitmap bitmap = null;
        if (i2 == 0) {
            return null;
        }
        try {
            if (isWebp(bArr)) {
                int[] iArr = new int[1];
                int[] iArr2 = new int[1];
                libwebpJNI.webPGetInfo(bArr, i2, iArr, iArr2);
                bitmap = Bitmap.createBitmap(iArr[0], iArr2[0], Bitmap.Config.RGB_565);
                if (!libwebpJNI.webPDecodeRGB565ToBitmap(bArr, i2, iArr, iArr2, bitmap)) {
                    if (!BitmapUtil.isBitmapInvalid(bitmap)) {
                        bitmap.recycle();
                    }
                    bitmap = null;
                    int[] webPDecodeRGBA = libwebpJNI.webPDecodeRGBA(bArr, i2, iArr, iArr2);
                    if (webPDecodeRGBA != null && webPDecodeRGBA.length > 0) {
                        bitmap = Bitmap.createBitmap(webPDecodeRGBA, iArr[0], iArr2[0], Bitmap.Config.RGB_565);
                    }
                }
            } else {
                bitmap = BitmapFactory.decodeByteArray(bArr, i, i2, CartoonBookUtil.getBitmapOptions());
            }
        } catch (OutOfMemoryError memoryError) {
            final Activity currActivity = APP.getCurrActivity();
            if (currActivity != null) {
                currActivity.runOnUiThread(() -> {
                    APP.showToast(R.string.low_memory_tip);
                    currActivity.finish();
                });
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return bitmap;
    }

    // RIFF container carrying a WEBP signature
    private boolean isWebp(byte[] bArr) {
        return (bArr == null || bArr.length <= 12 || bArr[0] != 82 || bArr[1] != 73 || bArr[2] != 70 || bArr[3] != 70 || bArr[8] != 87 || bArr[9] != 69 || bArr[10] != 66 || bArr[11] != 80) ? false : true;
    }
}
