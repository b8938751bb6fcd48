/*
 * Static helpers that read and write per-album JSON cache files, whose paths come from
 * AlbumDownloadManager's per-type path provider. They load album info and chapter lists from cache
 * and network, count cached chapters, and add albums to the shelf database. Loads report on the
 * main handler through AlbumInfoCallback, ChapterCacheLoader, ChapterHttpCallback and their
 * notifiers, while file writes run on ThreadPool under CACHE_LOCK. Freshness is judged by file
 * modification time against CACHE_EXPIRE_MS.
 */
package voice.cache;

import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.batch.model.VoiceAlbumInfo;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.message.data.Result;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.entity.MediaBookItem;
import com.torbedor.iReader.voice.media.ClubPlayerController;
import com.torbedor.iReader.voice.util.TimeUtils;
import com.torbedor.net.HttpChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.audio.AlbumDownloadManager;
import app.util5.ResponseParser;
import storage.CacheTrimmer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 听书相关数据缓存
 */
public class VoiceDataCache {
    /**
     * Both limits are passed to CacheTrimmer along with the .a suffix after every write.
     */
    public static final int MAX_CACHE_FILES = 1000;
    public static final int MAX_CACHE_COUNT = 10;
    /**
     * Twelve hours. An older file is still used when getNetType returns -1, and for chapters also
     * in CACHE_ONLE mode.
     */
    public static final long CACHE_EXPIRE_MS = TimeUtils.hour2Millisecond(12);
    /**
     * Shared monitor returned by getCacheLock and held for each whole write-and-trim step.
     */
    public static Object CACHE_LOCK = new Object();

    /**
     * 根据专辑ID返回缓存的章节ListSize，如果没有缓存返回0
     */
    public static int getCachedChapterCount(int type, int albumId) {
        // First tries the chapter file in the body.detail.programList form; a readable list
        // returns its size, even 0.
        int chapterCount = 0;
        String saveFilePath = AlbumDownloadManager.getInstance().getPathProvider(type).getChapterInfoPath(String.valueOf(albumId));

        File file = new File(saveFilePath);
        if (file.exists()) {
            String json = FILE.read(saveFilePath);
            if (!TextUtils.isEmpty(json)) {
                try {
                    List<ChapterBean> list = parseChapterList(json);
                    if (list != null) {
                        return list.size();
                    }
                } catch (Exception e) {
                    LOG.e(e);
                }
            }
        }

        // 没有章节列表缓存时，按类型读取其他缓存
        if (type == 26) {
            // Type 26 falls back to the chapter count stored in the book info file.
            return getCachedMediaChapterCount(albumId);
        } else if (type == 27) {
            // Type 27 rereads the same chapter info path as a bare JSON array, a form
            // parseChapterList cannot read because it expects an object.
            return getCachedListCount(albumId);
        }

        return chapterCount;
    }

    /**
     * 根据专辑ID返回缓存的列表Size，如果没有缓存返回0
     */
    public static int getCachedListCount(int albumId) {
        int listCount = 0;
        int type = 27;
        String saveFilePath = AlbumDownloadManager.getInstance().getPathProvider(type).getChapterInfoPath(String.valueOf(albumId));
        File file = new File(saveFilePath);
        if (file.exists()) {
            try {
                String json = FILE.read(saveFilePath);
                // The file must hold a top-level array; for example, a file with two array
                // elements gives 2.
                JSONArray array = new JSONArray(json);
                listCount = array.length();
            } catch (Exception e) {
                // 返回 listCount = 0
                LOG.e(e);
            }
        }
        return listCount;
    }

    /**
     * 根据专辑ID 返回缓存的章节数，如果没有缓存返回0
     */
    public static int getCachedMediaChapterCount(int albumId) {
        int count = 0;
        String saveFilePath2 = AlbumDownloadManager.getInstance().getPathProvider(26)
                .getBookInfoPath(String.valueOf(albumId));
        File file2 = new File(saveFilePath2);
        if (file2.exists()) {
            try {
                String json = FILE.read(saveFilePath2);
                Result<MediaBookItem> result = new Result<MediaBookItem>();
                // If parsing yields null, reading mChapterCount throws and is caught, leaving 0.
                result.body = ResponseParser.parseObject(json, MediaBookItem.class);
                count = result.body.mChapterCount;
            } catch (Exception e) {
                LOG.e(e);
            }
        }
        return count;
    }

    public static void addAlbumToShelf(int albumType, HashMap<String, String> map) {
        BookItem bookItem;
        long bookId;
        // albumId must be present and numeric: this parseInt is unguarded, so a bad value throws
        // to the caller before any database work.
        int albumId = Integer.parseInt(map.get("albumId"));
        // 数据库已有，直接使用，否则初始化后添加到书架
        bookItem = DBAdapter.getInstance().queryBookID(albumId, albumType);
        if (bookItem != null) {
            bookId = bookItem.mID;
        } else {
            bookItem = new BookItem();
            bookItem.mBookID = Integer.parseInt(map.get("albumId"));
            bookItem.mAuthor = map.get("player");
            bookItem.mName = map.get("albumName");
            bookItem.mType = albumType;
            bookItem.mPicUrl = map.get("pic");
            bookItem.mCoverPath = FileDownloadConfig.getDownloadFullIconPathHashCode(bookItem.mPicUrl);
            bookItem.mFile = FileDownloadManager.getFilePath(bookItem.mType, String.valueOf(bookItem.mBookID));
            bookItem.mReadTime = System.currentTimeMillis();
            if (map.containsKey("bookSrc")) {
                // A malformed bookSrc is ignored and leaves the field at its default.
                try {
                    String s = map.get("bookSrc");
                    bookItem.mBookSrc = Integer.parseInt(s);
                } catch (Exception e) {
                }
            }
            // The player task is consulted only on the main thread; from other threads the new
            // book keeps its default read position.
            if (Looper.getMainLooper() == Looper.myLooper()) {// 主线程
                // 正在播放同一专辑时，沿用播放进度
                ChapterBean bean = ClubPlayerController.getInstance().mPlayTasker;
                if (null != bean && bean.mBookId == bookItem.mBookID && bean.mType == albumType) {
                    bookItem.mReadPosition = bean.getReadPosition();
                }
            }
            bookId = DBAdapter.getInstance().insertBook(bookItem);
        }

        // 按时间排序时，将书籍置顶
        if (BookSHUtil.isTimeSort()) {
            // Applies to existing and new books alike, so re-adding an album moves it to the top
            // under time sort.
            DBAdapter.getInstance().pushBookToFirstOrder(bookId);
        }
    }

    /**
     * Serves the cached file when it is fresh or getNetType returns -1, then requests the network
     * in every case. So the listener can get onFinish from the cache and later onFinish or onError
     * from AlbumInfoCallback.
     */
    public static void loadAlbumInfo(final int albumType, final int albumId, int programId,
            final PluginRely.OnLoadBookInfoListener listener) {
        final String filePath = AlbumDownloadManager.getInstance().getPathProvider(albumType)
                .getBookInfoPath(String.valueOf(albumId));
        File file = new File(filePath);
        //从缓存中读取数据
        if (file.exists()) {
            if (!isCacheExpired(file, CACHE_EXPIRE_MS) || PluginRely.getNetType() == -1) {
                // Read on the calling thread; an empty read skips the cache callback without
                // reporting an error.
                final String content = FILE.read(filePath);
                if (!TextUtils.isEmpty(content)) {
                    IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFinish(albumType, albumId, content);
                            }
                        }
                    });
                }
            }
        }

        //从网络获取数据
        HttpChannel ch = new HttpChannel();
        ch.setListener(new AlbumInfoCallback(albumType, filePath, listener, albumId));
        int pluginBookStoreVersion = (int) PluginManager.getPluginVersion("pluginwebdiff_bookstore");
        ch.getString(URL.appendURLParamNoSign(URL.getVoiceAlbumInfoUrl(albumType)) + "&id=" + albumId + "&reqType=" + albumType
                + "&plug=" + pluginBookStoreVersion + "&programId=" + programId + "&timestamp=" + System.currentTimeMillis());
    }

    public static void loadChapterList(final int albumType, final int albumId, final int pageSize,
            int hasHeader, final PluginRely.OnChapterLoadListener listener, int cacheMode) {
        final String filePath = AlbumDownloadManager.getInstance().getPathProvider(albumType)
                .getChapterInfoPath(String.valueOf(albumId));
        File file = new File(filePath);
        // Only these three modes may read the file; any other mode, such as NET_ONLY, goes
        // straight to the network.
        boolean fromCacht = cacheMode == HttpChannel.CacheMode.CACHE_ELSE_NET.getRequstType() ||
                cacheMode == HttpChannel.CacheMode.CACHE_ONLE.getRequstType() ||
                cacheMode == HttpChannel.CacheMode.CACHE_THEN_NET.getRequstType();
        //从缓存中读取数据
        if (file.exists() && fromCacht) {
            // For example, CACHE_ELSE_NET with a 13-hour-old file and a net type other than -1
            // skips the cache and requests. A missing file falls through to the network even in
            // CACHE_ONLE mode.
            if (!isCacheExpired(file, CACHE_EXPIRE_MS) || PluginRely.getNetType() == -1 ||
                    cacheMode == HttpChannel.CacheMode.CACHE_ONLE.getRequstType()) {
                // Parsing runs on the thread pool. With CACHE_THEN_NET the request below also
                // runs, so the listener may be called twice.
                ThreadPool.submit(new ChapterCacheLoader(filePath,cacheMode, pageSize,albumId,albumType, listener));
                // Every mode other than cache-then-net returns here and skips the network.
                if (cacheMode != HttpChannel.CacheMode.CACHE_THEN_NET.getRequstType()) {
                    return;
                }
            }
        }

        //从网络获取数据
        HttpChannel ch = new HttpChannel();
        ch.setListener(new ChapterHttpCallback(albumId,albumType,filePath,listener));
        int pluginBookStoreVersion = (int) PluginManager.getPluginVersion("pluginwebdiff_bookstore");
        // pageSize -1 sends isAll=1, any other value isAll=0; only page 1 is requested.
        ch.getString(URL.appendURLParamNoSign(URL.getVoiceChapterListUrl(albumType)) + "&id=" + albumId + "&type=2"
                + "&hasHeader=" + hasHeader + "&reqType=" + albumType + "&page=1" + "&pageSize=" + pageSize
                + "&isAll=" + (pageSize == -1 ? 1 : 0) + "&timestamp=" + System.currentTimeMillis()
                + "&plug=" + pluginBookStoreVersion);
    }

    /**
     * 解析章节列表
     * @param json 数据
     */
    public static ArrayList<ChapterBean> parseChapterList(String json) {
        try {
            JSONObject j = new JSONObject(json);
            JSONObject body = j.optJSONObject("body");
            // A missing body, detail or programList makes a call on null throw; the catch logs it
            // and the method returns null instead of throwing.
            JSONObject detail = body.optJSONObject("detail");
            String chapterJson = detail.optJSONArray("programList").toString();
            return (ArrayList<ChapterBean>) JSON.parseArray(chapterJson, ChapterBean.class);
        } catch (Exception e) {
            LOG.e(e);
        }
        return null;
    }

    /**
     * 获取缓存锁
     * @return 锁对象
     */
    public static Object getCacheLock() {
        return CACHE_LOCK;
    }

    /**
     * 保存章节列表缓存
     * @param cachePath 路径
     * @param json json
     */
    public static void saveChapterList(String cachePath, String json) {
        // The write is asynchronous, so this returns before the file is written.
        writeChapterListFile(cachePath, json);
    }

    /**
     * 保存专辑信息缓存
     * @param cachePath 路径
     * @param json json
     */
    public static void saveAlbumInfo(String cachePath, String json) {
        writeAlbumInfoFile(cachePath, json);
    }

    /**
     * 判断缓存文件是否过期
     * @param cacheFile 缓存文件
     * @param maxCache 最大缓存过期时间 毫秒
     * @return 过期 true
     */
    public static boolean isCacheExpired(File cacheFile, long maxCache) {
        // For example, a file modified 13 hours ago checked against 12 hours gives true. A missing
        // file has lastModified 0, so it counts as expired.
        return System.currentTimeMillis() - cacheFile.lastModified() > maxCache;
    }

    /**
     * 是否加入书架
     * @param albumId 专辑ID
     * @param albumType 专辑类型
     * @return true 已加入   false 未加入
     */
    public static boolean isBookOnShelf(int albumId, int albumType) {
        return DBAdapter.getInstance().queryBookID(albumId, albumType) != null;
    }


    /**
     * 保存章节列表缓存
     * @param cachePath 路径
     * @param json json
     */
    public static void writeChapterListFile(final String cachePath, final String json) {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // Holding CACHE_LOCK keeps this write and trim from overlapping the album info
                // writer.
                synchronized (getCacheLock()) {
                    //创建文件夹
                    File file = FILE.createDirWithFile(cachePath);
                    FILE.writeFile(json.getBytes(), cachePath);
                    //清除多余的文件
                    CacheTrimmer trimmer = new CacheTrimmer(file, ".a", MAX_CACHE_FILES, MAX_CACHE_COUNT);
                    trimmer.trimFiles();
                }
            }
        });
    }


    /**
     * 保存专辑信息，沿用已缓存的timeStamp
     * @param cachePath 路径
     * @param json json
     */
    public static void writeAlbumInfoFile(final String cachePath, final String json) {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (getCacheLock()) {
                    //创建文件夹
                    File file = FILE.createDirWithFile(cachePath);
                    // When both strings parse, the stored info keeps the earlier file's timeStamp
                    // rather than the fresh one AlbumInfoCallback put into the response.
                    String lastJson = FILE.read(cachePath);
                    try {
                        long lastTimeStamp = PluginRely.jsonToObject(lastJson, VoiceAlbumInfo.class).timeStamp;
                        VoiceAlbumInfo info = PluginRely.jsonToObject(json, VoiceAlbumInfo.class);
                        info.timeStamp = lastTimeStamp;
                        // The file then holds the re-serialized VoiceAlbumInfo rather than the
                        // received text.
                        String newJson = JSON.toJSONString(info);
                        FILE.writeFile(newJson.getBytes(), cachePath);
                    } catch (JSONCodeException e) {
                        FILE.writeFile(json.getBytes(), cachePath);
                        LOG.e(e);
                    } catch (JSONException e) {
                        FILE.writeFile(json.getBytes(), cachePath);
                        LOG.e(e);
                    }
                    //清除多余的文件
                    CacheTrimmer trimmer = new CacheTrimmer(file, ".a", MAX_CACHE_FILES, MAX_CACHE_COUNT);
                    trimmer.trimFiles();
                }
            }
        });
    }
}
