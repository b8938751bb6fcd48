/*
 * Loads a cartoon's chapter list on its own thread and reports each stage through
 * PaintCallback.onPaintParsed codes. run first parses the cached JSON at localPath and reports 3;
 * if that fails, the file is deleted. A network fetch follows when forceFetch is set or nothing
 * was cached. fetchFromNetwork reports 1 and downloads to tempPath, which is localPath plus ".o".
 * parseResponse either keeps the download as is when its version differs from the cached one, or
 * places the cached chapters ahead of it and rewrites tempPath; it then renames the file over
 * localPath and reports 4, while failures report 2 unless allowFallback is set.
 */
package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.app.PATH;
import w8.CartoonBookUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.io.File;
import java.util.List;

import cartoon.paint.PaintCallback;
import net.jalvovia.HttpEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络获取从json字符串转化为对象 数据添加
 */

public class CartoonPaintListThread extends Thread {

    /**
     * Options for one run; path is the cartoon id used for file names and for the bid parameter.
     */
    public static class ListConfig {
        public boolean forceFetch;
        public boolean allowFallback;
        public String path;
        /**
         * When true, buildUrl adds a timestamp parameter from DATE.getFixedTimeStamp.
         */
        public boolean useCache;

        public ListConfig(boolean forceFetch, boolean allowFallback, String cartoonId) {
            this(forceFetch,allowFallback,false,cartoonId);
        }

        public ListConfig(boolean forceFetch, boolean allowFallback, boolean useCache, String cartoonId) {
            this.forceFetch = forceFetch;
            this.allowFallback = allowFallback;
            this.useCache = useCache;
            this.path = cartoonId;
        }
    }

    public PaintCallback listener;
    public ParserPaints paints;
    public String localPath; // json文件
    public String tempPath;//下载路径
    public HttpChannel channel;
    public ListConfig cacheThread;
    /**
     * Timestamp of the cached list, copied onto a newly parsed list; it stays 0 when no cache was
     * read.
     */
    public long timeStamp;

    public CartoonPaintListThread(ListConfig task) {
        super("---CartoonPaintListThread---");
        this.localPath = PATH.getPaintListPath(task.path);
        this.tempPath = localPath + ".o";
        cacheThread = task;
    }

    /**
     * 将 ParserPaints 格式化为 json 字符串，用于保存到文件
     */
    public static String toJson(ParserPaints p) throws JSONException {
        JSONObject json = new JSONObject();
        JSONObject attrObj = new JSONObject();
        JSONArray paintIdArr = new JSONArray();
        JSONArray paintIdList = new JSONArray();

        attrObj.put("bookId", p.mCartoonId);
        attrObj.put("totalcp", p.mCartoonTotalPaint);
        attrObj.put("author", p.mCartoonAuthor);
        attrObj.put("cs", p.mCartoonStatus);
        attrObj.put("version", p.mVersion);
        attrObj.put("bookName", p.mCartoonName);
        attrObj.put("timestamp", p.timeStamp);

        for (int i = 0, count = p.getPaints().size(); i < count; i++) {
            CartoonPaint paint = p.getPaints().get(i);
            JSONObject paintObj = new JSONObject();
            paintObj.put("id", paint.mPaintId);
            paintObj.put("chapterName", paint.mPaintName);
            paintObj.put("size", paint.mPaintSize);
            // freecp lists only the ids of free chapters, while chapters holds the id, name and
            // size of every chapter.
            if(paint.isFree) paintIdArr.put(paint.mPaintId);
            paintIdList.put(paintObj);
        }

        json.put("attr", attrObj);
        json.put("freecp", paintIdArr);
        json.put("chapters", paintIdList);
        return json.toString();
    }

    public final String buildUrl(ParserPaints paints) {
        String url = URL.URL_CARTOON_CHAPLIST_UPDATE;
        List<CartoonPaint> list = paints == null ? null : paints.getPaints();
        int version = paints == null ? 0 : paints.mVersion;
        // sid asks for chapters after the last cached one: a list ending at id 57 gives sid 58,
        // and no cached list gives sid 1 and vs 0.
        int id = list == null || list.size() <= 0 ? 1 : list.get(list.size() - 1).mPaintId + 1;
        url = url + "&bid=" + cacheThread.path + "&sid=" + id + "&vs=" + version;
        if (cacheThread.useCache) {
            url += "&timestamp=" + DATE.getFixedTimeStamp();
        }
        url = URL.appendURLParam(url);
        return url;
    }

    /**
     * 解析下载的列表，并更新到 localPath
     */
    public final void parseResponse(String path) {
        // Version of the cached list, read before the local variable below shadows the field.
        int oldVersion = paints == null ? 0 : paints.mVersion;
        try {
            ParserPaints paints = CartoonBookUtil.parsePaints(CartoonBookUtil.readFileText(path));
            if (paints == null) throw new NullPointerException("--List is Null--");

            paints.timeStamp = timeStamp;
            // A changed version means the download is a full list, so the file replaces the cache
            // exactly as downloaded.
            if (oldVersion != paints.mVersion) {
                FILE.rename(path, localPath);
                listener.onPaintParsed(4, paints, "");
            } else {
                List<CartoonPaint> list = this.paints == null ? null : this.paints.getPaints();
                // With the same version, the cached chapters are inserted at position 0, ahead of
                // the new ones, and the merged list is written back as JSON before the rename.
                if (list != null && !list.isEmpty()) paints.add(0, list);
                FILE.writeFile(toJson(paints).getBytes("UTF-8"), path);
                FILE.rename(path, localPath);
                listener.onPaintParsed(4, paints, "");
            }
        } catch (Exception e) {
            LOG.e(e);
            //文件内容读取失败，删除临时文件
            FILE.deleteFileSafe(new File(tempPath));
            // With allowFallback false, the caller gets code 2 and the old cached list; with it
            // true, nothing is reported.
            if (!cacheThread.allowFallback) listener.onPaintParsed(2, this.paints, "");
        }
    }

    public final void fetchFromNetwork() {
        listener.onPaintParsed(1, paints, "");
        FILE.deleteFileSafe(new File(tempPath));
        // A fetch already in progress is cancelled before the temp file is reused.
        if (channel != null) channel.cancel();
        FILE.delete(tempPath);
        channel = new HttpChannel();
        channel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int event, Object obj) {
                switch (event) {
                    // Event 7 with the file present goes to parsing; if the file is absent,
                    // control falls through to the failure case 0.
                    case 7:
                        if (FILE.isExist(tempPath)) {
                            parseResponse(tempPath);
                            break;
                        }
                        // 文件不存在时按失败处理
                    case 0:
                        if (!cacheThread.allowFallback) listener.onPaintParsed(2, paints, "");
                        break;
                }
            }
        });
        channel.downloadFile(buildUrl(paints), tempPath);
    }

    @Override
    public void run() {
        try {
            try {
                paints = CartoonBookUtil.parsePaints(CartoonBookUtil.readFileText(localPath));
                // An empty list counts as a failure, just like a parse error.
                if (paints == null || paints.getSize() == 0) throw new NullPointerException("--List is NUll--");

                timeStamp = paints.timeStamp;
                listener.onPaintParsed(3, paints, "");
            } catch (Exception e) {
                LOG.e(e);
                //文件内容读取失败，删除json文件
                FILE.deleteFileSafe(new File(localPath));
                paints = null;
            }
        } catch (Throwable e) {
            // Only a Throwable that is not an Exception reaches this catch. It is rethrown when a
            // list was loaded and forceFetch is off; otherwise a network fetch runs instead.
            if (!cacheThread.forceFetch && paints != null) throw e;
            fetchFromNetwork();
            return;
        }
        // Cached data may already have been reported with code 3, but forceFetch still refreshes
        // it from the network.
        if (cacheThread.forceFetch) fetchFromNetwork();
        else if (paints == null) fetchFromNetwork();
    }

    public void setListener(PaintCallback listener) {
        this.listener = listener;
    }
}
