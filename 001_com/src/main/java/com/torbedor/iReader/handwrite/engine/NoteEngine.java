/*
 * Loads a handwritten-note document from a JSON info file and renders its pages into bitmaps on a
 * dedicated low-priority worker thread. Callers either call the synchronous methods directly or
 * post open, list and render messages through the request methods, and EngineHandler runs them one
 * at a time on the worker thread. The currently open NoteDocument is held in the volatile book
 * field, and openBook, getPage and every handled message lock on the engine instance. Results go
 * to an EventCallback: open-book results go to the engine-wide callback field, while render and
 * list results go to the callback carried in each message. Each page is drawn in a fixed order: a
 * background image or colour, then the placed pictures, then the content layer.
 */
package com.torbedor.iReader.handwrite.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.bitmap.BitmapPool;
import app.bitmap.EventCallback;
import app.bitmap.TaskInfo;
import notebook.HwnFileHelper;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在一个单独的工作线程中对手写笔记进行对应的操作
 * 调用者通过消息队列发送指令
 * 笔记数据操作完成后通过callback通知请求者
 *
 * quit时将原有的callback设置成null
 */
public class NoteEngine {
    /**
     * Name of the HandlerThread created in the constructor, which every posted message runs on.
     */
    public static final String THREAD_NAME = "NoteEngineThread";

    /**
     * Bundle keys for render messages: the NotePage to draw and an integer divisor that the
     * handler turns into a scale of 1/divisor.
     */
    public static final String PARAM_NOTE_PAGE = "param_note_page";
    public static final String PARAM_SCALE = "param_scale";

    public static final int MSG_QUIT = 0x1000;
    // 打开完毕时的状态
    public static final int MODE_SMALL = 0x1001;
    /**
     * openBook returns MODE_FAILED when the document cannot be loaded, MODE_LARGE when its info
     * version is above 2 and MODE_SMALL otherwise.
     */
    public static final int MODE_FAILED = 0x1002;
    public static final int MODE_LARGE = 0x1003;
    public static final int MSG_UNUSED_4100 = 0x1004;
    public static final int MSG_UNUSED_4101 = 0x1005;
    public static final int MSG_UNUSED_4102 = 0x1006;
    /**
     * Carries the document path in msg.obj; the handler reports the result through the engine-wide
     * callback field.
     */
    public static final int MSG_OPEN_BOOK = 0x1007;
    public static final int MSG_UNUSED_4104 = 0x1008;
    public static final int MSG_UNUSED_4105 = 0x1009;
    public static final int MSG_UNUSED_4112 = 0x1010;
    public static final int MSG_UNUSED_4113 = 0x1011;
    /**
     * List and render messages carry their own EventCallback in msg.obj rather than using the
     * callback field.
     */
    public static final int MSG_LIST_PAGES = 0x1500;
    public static final int MSG_RENDER_PAGE = 0x1501;

    /**
     * Bound to the worker thread's Looper, so every message sent through it runs off the caller's
     * thread.
     */
    public EngineHandler handler;

    /**
     * Receives only open-book results. The quit message sets it to null so that no further results
     * are delivered.
     */
    public EventCallback callback;
    /**
     * Assigned on the worker thread by openBook and read from other threads by the getters, hence
     * volatile. A failed open stores null here and replaces any previously open document.
     */
    public volatile NoteDocument book;

    /**
     * HandlerThread.getLooper blocks until the new thread has prepared its looper, so the handler
     * is ready before the constructor returns.
     */
    public NoteEngine() {
        HandlerThread thread = new HandlerThread(THREAD_NAME);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
        handler = new EngineHandler(thread.getLooper());
    }

    /**
     * Copies NoteInfo into TaskInfo slots as follows: folder to url, id to path, createTime to
     * startTime, source to md5, modifiedTime to endTime, version to count, and page count to
     * status. Returns null for a null info or one with no pages.
     */
    public static TaskInfo toSummary(NoteDocument.NoteInfo info) {
        if (info == null || info.pages == null || info.pages.size() < 1) {
            return null;
        }
        TaskInfo summary = new TaskInfo();
        summary.url = info.folder;
        summary.path = info.id;
        summary.startTime = info.createTime;
        summary.md5 = info.source;
        summary.endTime = info.modifiedTime;
        summary.count = info.version;
        summary.name = info.name;
        summary.status = info.pages.size();
        return summary;
    }

    /**
     * Static renderer for any document, without pruning missing picture files. It returns a new
     * pool bitmap of the page size times scale, or null if the document is null, the page number
     * has no entry, or any step throws.
     */
    public static Bitmap renderPageBitmap(NoteDocument book, int number, float scale) {
        if (book == null) {
            return null;
        }
        try {
            String pageName = book.getPage(number);
            if (TextUtils.isEmpty(pageName)) {
                return null;
            }
            String pageContent = FILE.read(book.resolvePath(pageName));
            NotePage page = NoteJsonParser.parsePage(new JSONObject(pageContent));
            // The page's background colour comes from the document's per-page extra code. It is
            // used only when no background image decodes.
            page.setBGColor(book.getExtraCode(pageName));

            Bitmap bg = null;
            String bgResource = book.getExtra(pageName);
            if (!TextUtils.isEmpty(bgResource)) {
                bg = BitmapFactory.decodeFile(book.resolvePath(bgResource));
            }
            if (bg != null) {
                NotePage.PicInfo bgInfo = new NotePage.PicInfo();
                bgInfo.resName = bgResource;
                bgInfo.bitmap = bg;
                page.setBackground(bgInfo);
            }

            // Output size is the page size times scale and is truncated to int. For example, an
            // 800×1200 page at scale 0.5 gives a 400×600 bitmap.
            int w = (int) (page.getWidth() * scale);
            int h = (int) (page.getHeight() * scale);
            Bitmap bmp = BitmapPool.obtainBitmap(w, h, Bitmap.Config.RGB_565, false);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            Canvas canvas = new Canvas(bmp);
            // Clears whatever pixels the pooled bitmap still holds before the background is drawn.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            RectF dst = null;
            NotePage.PicInfo bgPic = page.getBackground();
            if (bgPic != null && bgPic.bitmap != null) {
                dst = new RectF();
                dst.set(0, 0, w, h);
                // A null source rect stretches the whole background image over the full output.
                // The image is recycled right after drawing because only its pixels on the canvas
                // are needed.
                canvas.drawBitmap(bgPic.bitmap, null, dst, paint);
                bgPic.bitmap.recycle();
                bgPic.bitmap = null;
            } else {
                canvas.drawColor(page.getBGColor());
            }

            Matrix matrix = null;
            // A single Matrix and a single RectF are reused for every picture. The matrix is later
            // passed on to the content layer.
            List<NotePage.PicInfo> pics = page.getPics();
            if (pics != null && pics.size() > 0) {
                matrix = new Matrix();
                if (dst == null) {
                    dst = new RectF();
                }
                for (NotePage.PicInfo pic : pics) {
                    pic.bitmap = BitmapFactory.decodeFile(book.resolvePath(pic.resName));
                    if (pic.bitmap == null) {
                        continue;
                    }
                    // The picture orientation in degrees, defaulting to 0 when it cannot be
                    // parsed. Only 90 and -90 rotate; any other value draws unrotated.
                    int oriAngle = HwnFileHelper.parseInt(pic.picOri, 0);
                    NotePage.transformPicCoords(page.getWidth(), page.getHeight(), pic, 0);
                    dst.set(pic.left * scale, pic.top * scale, pic.right * scale, pic.bottom * scale);
                    // Once rotated by ±90 the bitmap's height lies along x, so the factor compares
                    // the bitmap height with the target width. For example, a 200×100 bitmap
                    // rotated 90° into a 50-wide box gets factor 0.5 and ends up 50×100.
                    float factor = 0;
                    if (oriAngle == 0) {
                        factor = dst.height() / pic.bitmap.getHeight();
                    } else {
                        factor = dst.width() / pic.bitmap.getHeight();
                    }
                    // Rotating 90° about the origin maps the bitmap into x∈[-height,0], and
                    // shifting by height brings it back to x∈[0,height]. For -90° the y range is
                    // [-width,0], so the image is shifted down by width.
                    if (oriAngle == 90) { // 顺时针90度
                        matrix.setRotate(oriAngle);
                        matrix.postTranslate(pic.bitmap.getHeight(), 0);
                    } else if (oriAngle == -90) { // 逆时针90度
                        matrix.setRotate(oriAngle);
                        matrix.postTranslate(0, pic.bitmap.getWidth());
                    } else { // 不旋转
                        matrix.reset();
                    }
                    // Scaling is applied after the rotation shift and before the move to dst's
                    // corner, so the picture's top-left lands exactly at (dst.left, dst.top).
                    matrix.postScale(factor, factor);
                    matrix.postTranslate(dst.left, dst.top);
                    canvas.drawBitmap(pic.bitmap, matrix, paint);
                    // Each decoded picture is freed as soon as it is drawn, so at most one picture
                    // bitmap is held at a time.
                    pic.bitmap.recycle();
                    pic.bitmap = null;
                }
            }

            Bitmap content = null;
            NotePage.PicInfo contentPic = page.getContent();
            if (contentPic != null) {
                // The content layer is decoded through HwnFileHelper rather than BitmapFactory. It
                // is given back to BitmapPool after drawing instead of being recycled.
                content = contentPic.bitmap = HwnFileHelper.decodeBitmap(book.resolvePath(contentPic.resName));
            }
            if (content != null) {
                if (matrix == null) {
                    matrix = new Matrix();
                }
                // setupMatrix fills the shared matrix for the content bitmap against the output
                // size w×h.
                HwnFileHelper.setupMatrix(contentPic, w, h, 0, matrix);
                canvas.drawBitmap(content, matrix, paint);
                BitmapPool.recycleBitmap(content);
            }
            return bmp;
        } catch (Exception e) {
            LOG.e(e);
        }
        return null;
    }

    /**
     * Builds a NoteDocument from the info JSON at path. It returns null for an empty path, an
     * empty file, a parse failure or an info with no pages. The optional thumb, cover and title
     * side files are each loaded only if present.
     */
    public static NoteDocument loadBook(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            NoteDocument doc = new NoteDocument();
            // baseDir is set first because every resolvePath call below uses the document being
            // built.
            doc.baseDir = FILE.getDirName(path);
            String infoContent = FILE.read(path);
            if (TextUtils.isEmpty(infoContent)) {
                return null;
            }
            NoteDocument.NoteInfo info = NoteJsonParser.parseInfo(new JSONObject(infoContent));
            if (info == null || info.pages == null || info.pages.size() < 1) {
                return null;
            }
            // The display name comes from the file name rather than from the JSON.
            info.name = FILE.getNameFix(path);
            doc.setInfo(info);

            // The thumb file holds a JSON array of references. A malformed array is logged and
            // leaves refs unset, while the document is still returned.
            if (!TextUtils.isEmpty(info.thumb) && FILE.isExist(doc.resolvePath(info.thumb))) {
                String thumb = FILE.read(doc.resolvePath(info.thumb));
                if (!TextUtils.isEmpty(thumb)) {
                    try {
                        JSONArray array = new JSONArray(thumb);
                        doc.refs = NoteJsonParser.parseRefs(array);
                    } catch (JSONException ignore) {
                        LOG.e(ignore);
                    }
                }
            } else {
                // The field is set to null when it names a missing file, so later code sees no
                // thumb at all rather than a broken reference.
                info.thumb = null;
            }
            // The cover file holds a JSON object of per-page extras, which later supply each
            // page's background image and colour.
            if (!TextUtils.isEmpty(info.cover) && FILE.isExist(doc.resolvePath(info.cover))) {
                String cover = FILE.read(doc.resolvePath(info.cover));
                if (!TextUtils.isEmpty(cover)) {
                    try {
                        JSONObject extra = new JSONObject(cover);
                        doc.extras = NoteJsonParser.parseExtras(extra);
                    } catch (JSONException ignore) {
                        LOG.e(ignore);
                    }
                }
            } else {
                info.cover = null;
            }
            // Unlike thumb and cover, the title entry is passed to parseCache as a resolved path,
            // not as file content, and any exception from it is only logged.
            if (!TextUtils.isEmpty(info.title) && FILE.isExist(doc.resolvePath(info.title))) {
                String agent = doc.resolvePath(info.title);
                if (!TextUtils.isEmpty(agent)) {
                    try {
                        doc.cache = NoteJsonParser.parseCache(agent);
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
            } else {
                info.title = null;
            }
            return doc;
        } catch (Exception e) {
            LOG.e(e);
        }
        return null;
    }

    /**
     * A lighter form of loadBook that parses only the info JSON and converts it with toSummary.
     * Any exception yields null.
     */
    public static TaskInfo loadSummary(String path) {
        if (path == null) {
            return null;
        }
        try {
            String content = FILE.read(path);
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            NoteDocument.NoteInfo info = NoteJsonParser.parseInfo(new JSONObject(content));
            info.name = FILE.getNameFix(path);
            return toSummary(info);
        } catch (Exception e) {
            LOG.e(e);
        }
        return null;
    }

    /**
     * Same as sendRenderDelayed with no delay.
     */
    public void renderPageAsync(NotePage page, int pow, EventCallback callback) {
        sendRenderDelayed(page, pow, callback, 0);
    }

    /**
     * The callback is called on the worker thread with the list of pages that could be read.
     */
    public void listPagesAsync(EventCallback callback) {
        Message msg = handler.obtainMessage(MSG_LIST_PAGES, callback);
        handler.sendMessage(msg);
    }

    /**
     * Returns 0 when no document is open, so loops such as the one in MSG_LIST_PAGES do nothing.
     */
    public int getPageCount() {
        return book == null ? 0 : book.getPageCount();
    }

    public String getBookTitle() {
        if (book == null) {
            return null;
        }
        // Returns the info id, not the name.
        return book.getInfo().id;
    }

    public String getBookPath() {
        if (book == null) {
            return null;
        }
        // Resolves the document's thumb entry against its base directory.
        return book.resolvePath(book.getThumb());
    }

    /**
     * Packs the page and the integer scale divisor into the message Bundle. The callback rides in
     * msg.obj and is invoked after at least delay milliseconds.
     */
    public void sendRenderDelayed(NotePage page, int pow, EventCallback callback, long delay) {
        Message msg = handler.obtainMessage(MSG_RENDER_PAGE, callback);
        Bundle data = new Bundle();
        data.putParcelable(PARAM_NOTE_PAGE, page);
        data.putInt(PARAM_SCALE, pow);
        msg.setData(data);
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * Renders the given page of the open document. It also prunes any picture whose file no longer
     * exists from the page's picture list and drops its md5 from book.refs.
     */
    public final Bitmap renderPage(int number, float scale) {
        if (book == null) {
            return null;
        }
        try {
            String pageName = book.getPage(number);
            if (TextUtils.isEmpty(pageName)) {
                return null;
            }
            String pageContent = FILE.read(book.resolvePath(pageName));
            NotePage page = NoteJsonParser.parsePage(new JSONObject(pageContent));
            page.setBGColor(book.getExtraCode(pageName));

            Bitmap bg = null;
            String bgResource = book.getExtra(pageName);
            if (!TextUtils.isEmpty(bgResource)) {
                bg = BitmapFactory.decodeFile(book.resolvePath(bgResource));
            }
            if (bg != null) {
                NotePage.PicInfo bgInfo = new NotePage.PicInfo();
                bgInfo.resName = bgResource;
                bgInfo.bitmap = bg;
                page.setBackground(bgInfo);
            }

            int w = (int) (page.getWidth() * scale);
            int h = (int) (page.getHeight() * scale);
            Bitmap bmp = BitmapPool.obtainBitmap(w, h, Bitmap.Config.RGB_565, false);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            RectF dst = null;
            NotePage.PicInfo bgPic = page.getBackground();
            if (bgPic != null && bgPic.bitmap != null) {
                dst = new RectF();
                dst.set(0, 0, w, h);
                canvas.drawBitmap(bgPic.bitmap, null, dst, paint);
                bgPic.bitmap.recycle();
                bgPic.bitmap = null;
            } else {
                canvas.drawColor(page.getBGColor());
            }

            Matrix matrix = null;
            List<NotePage.PicInfo> pics = page.getPics();
            if (pics != null && pics.size() > 0) {
                matrix = new Matrix();
                if (dst == null) {
                    dst = new RectF();
                }
                // An explicit iterator is used so that missing pictures can be removed while
                // iterating without a ConcurrentModificationException.
                Iterator<NotePage.PicInfo> iterator = pics.iterator();
                while (iterator.hasNext()) {
                    NotePage.PicInfo pic = iterator.next();
                    String picPath = book.resolvePath(pic.resName);
                    // A file that exists but fails to decode is skipped below and not pruned; only
                    // a file that does not exist is removed.
                    if (!FILE.isExist(picPath)) { // 图片文件已不存在，从页面和引用中移除
                        iterator.remove();
                        if (book.refs != null) {
                            book.refs.remove(pic.md5);
                        }
                        continue;
                    }
                    pic.bitmap = BitmapFactory.decodeFile(picPath);
                    if (pic.bitmap == null) {
                        continue;
                    }
                    int oriAngle = HwnFileHelper.parseInt(pic.picOri, 0);
                    NotePage.transformPicCoords(page.getWidth(), page.getHeight(), pic, 0);
                    dst.set(pic.left * scale, pic.top * scale, pic.right * scale, pic.bottom * scale);
                    float factor = 0;
                    if (oriAngle == 0) {
                        factor = dst.height() / pic.bitmap.getHeight();
                    } else {
                        factor = dst.width() / pic.bitmap.getHeight();
                    }
                    if (oriAngle == 90) { // 顺时针90度
                        matrix.setRotate(oriAngle);
                        matrix.postTranslate(pic.bitmap.getHeight(), 0);
                    } else if (oriAngle == -90) { // 逆时针90度
                        matrix.setRotate(oriAngle);
                        matrix.postTranslate(0, pic.bitmap.getWidth());
                    } else { // 不旋转
                        matrix.reset();
                    }
                    matrix.postScale(factor, factor);
                    matrix.postTranslate(dst.left, dst.top);
                    canvas.drawBitmap(pic.bitmap, matrix, paint);
                    pic.bitmap.recycle();
                    pic.bitmap = null;
                }
            }

            NotePage.PicInfo contentPic = page.getContent();
            if (contentPic != null) {
                String contentPath = book.resolvePath(contentPic.resName);
                // If the content file is missing, contentPic.bitmap keeps whatever it already
                // held, and it is drawn only when that is non-null.
                if (FILE.isExist(contentPath)) {
                    contentPic.bitmap = HwnFileHelper.decodeBitmap(contentPath);
                }
                if (contentPic.bitmap != null) {
                    if (matrix == null) {
                        matrix = new Matrix();
                    }
                    HwnFileHelper.setupMatrix(contentPic, w, h, 0, matrix);
                    canvas.drawBitmap(contentPic.bitmap, matrix, paint);
                    BitmapPool.recycleBitmap(contentPic.bitmap);
                }
            }
            return bmp;
        } catch (Exception e) {
            LOG.e(e);
        }
        return null;
    }

    /**
     * Reads and parses a page without rendering it. It stamps the page with its entry name and
     * number so that a later render message can find it again.
     */
    public final synchronized NotePage getPage(int index) {
        try {
            if (book == null) {
                return null;
            }
            String pageName = book.getPage(index);
            if (TextUtils.isEmpty(pageName)) {
                return null;
            }
            String pageContent = FILE.read(book.resolvePath(pageName));
            JSONObject root = new JSONObject(pageContent);
            NotePage page = NoteJsonParser.parsePage(root);
            // mPageNum must hold the same number that was passed in, because the render handler
            // accepts only 1..getPageCount().
            page.mPageName = pageName;
            page.mPageNum = index;
            return page;
        } catch (Exception e) {
            LOG.e(e);
        }
        return null;
    }

    /**
     * Returns -1 when no document is open; otherwise returns whatever findPageIndex yields.
     */
    public int getPageNumber(String pageName) {
        if (book == null) {
            return -1;
        }
        return book.findPageIndex(pageName);
    }

    public TaskInfo getBookSummary() {
        if (book == null) {
            return null;
        }
        return toSummary(book.getInfo());
    }

    /**
     * Loads the document at path on the worker thread, and the result arrives through the callback
     * field.
     */
    public void requestOpenBook(String path) {
        Message message = handler.obtainMessage(MSG_OPEN_BOOK, path);
        handler.sendMessage(message);
    }

    /**
     * Runs loadBook and stores the result in book. A null document or a missing info gives
     * MODE_FAILED.
     */
    public final synchronized int openBook(String path) {
        book = loadBook(path);
        if (book == null || book.getInfo() == null) {
            return MODE_FAILED;
        }
        // For example, version 3 gives MODE_LARGE, while versions 1 and 2 give MODE_SMALL.
        return book.getInfo().version > 2 ? MODE_LARGE : MODE_SMALL;
    }

    public void setCallback(EventCallback callback) {
        this.callback = callback;
    }

    /**
     * A quit message is sent only if none is already queued, so repeated calls do not stack up.
     */
    public void quit() {
        if (handler != null && !handler.hasMessages(MSG_QUIT)) {
            handler.sendEmptyMessage(MSG_QUIT);
        }
    }

    /**
     * Runs each request on the worker thread while holding the engine's lock, the same lock used
     * by the synchronized openBook and getPage.
     */
    public class EngineHandler extends Handler {

        public EngineHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Locking on the outer instance keeps a message from running while another thread is
            // inside openBook or getPage.
            synchronized (NoteEngine.this) {
                switch (msg.what) {
                    case MSG_QUIT:
                        // Empties the bitmap pool and drops all pending messages and callbacks
                        // before stopping the looper. Requests already queued are therefore
                        // discarded, not run.
                        BitmapPool.clearPool();
                        removeCallbacksAndMessages(null);
                        NoteEngine.this.callback = null;
                        getLooper().quitSafely();
                        break;
                    case MSG_RENDER_PAGE:
                        NotePage note = null;
                        float scale = 1;
                        // Starts as the failure code and changes only when a bitmap is produced,
                        // so every exit path reports either failure or completion.
                        int code = 1048834; // 渲染失败
                        Bundle data = msg.getData();
                        EventCallback callback = (EventCallback) msg.obj;
                        if (data != null) {
                            note = data.getParcelable(PARAM_NOTE_PAGE);
                            // Converts the integer divisor into a scale. For example, 2 gives 0.5,
                            // and a missing value defaults to 1.
                            scale = 1.0f / data.getInt(PARAM_SCALE, 1);
                            // Page numbers are 1-based. A null page or a number outside
                            // 1..getPageCount() skips rendering and reports failure with that
                            // page.
                            if (note != null && note.mPageNum > 0
                                    && note.mPageNum <= getPageCount()) {
                                // The cache is looked up by book id and page number. On a miss the
                                // page is rendered and saved under the same key for later calls.
                                Bitmap bitmap = HwnFileHelper.readPageCache(book.getId(), String.valueOf(note.mPageNum));
                                if (null == bitmap) { // 本地缓存文件不存在，解析笔记数据时生成bitmap
                                    bitmap = renderPage(note.mPageNum, scale);
                                    if (null != bitmap) { // 笔记数据生成bitmap后，做本地存储
                                        HwnFileHelper.savePageCache(bitmap,
                                                HwnFileHelper.getPageCachePath(book.getId(), String.valueOf(note.mPageNum)));
                                    }
                                }
                                if (bitmap != null) {
                                    NotePage.PicInfo pic = new NotePage.PicInfo();
                                    pic.bitmap = bitmap;
                                    // The rendered bitmap is handed back as the page's background,
                                    // so the callback receives it inside the same NotePage it
                                    // sent.
                                    note.setBackground(pic);
                                    code = 1048833; // 渲染完成
                                }
                            }
                        }
                        // A null callback means the work is done but nothing is notified.
                        if (callback != null) {
                            callback.handleEvent(code, note);
                        }
                        break;
                    case MSG_LIST_PAGES:
                        List<NotePage> notes = new ArrayList<>();
                        // Walks every page from 1 to the count and skips any that fail to read, so
                        // the list can be shorter than the page count.
                        for (int i = 1; i <= getPageCount(); i++) {
                            NotePage page = getPage(i);
                            if (page != null) {
                                notes.add(page);
                            }
                        }
                        EventCallback listener = (EventCallback) msg.obj;
                        if (listener != null) {
                            listener.handleEvent(1048832, notes);
                        }
                        break;
                    case MSG_OPEN_BOOK:
                        // MODE_SMALL is reported under one event code, while MODE_LARGE and
                        // MODE_FAILED share the other. The mode itself is passed as the payload so
                        // the receiver can tell them apart.
                        int result = openBook((String) msg.obj);
                        if (NoteEngine.this.callback != null) {
                            NoteEngine.this.callback.handleEvent(result == MODE_SMALL ?
                                    1048579 :
                                    1048580, result);
                        }
                        break;
                }
            }
        }
    }
}
