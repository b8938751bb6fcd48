/*
 * Reads older per-book JSON and chapter files, converts them into album records and chapter-list
 * JSON at new paths, and serves per-chapter file operations (token, URL mark, audio file) for the
 * batch download cache, with every path coming from pathResolver. migrateAlbums drives the
 * migration. listCachedBooks scans the files directory for numeric book folders holding .abk audio
 * files, then reads each book through readBookItem and readChapterList. As it goes,
 * saveChapterList writes each book's new chapter list. toVoiceAlbumInfos then maps the books to
 * album records, and saveJsonToFile writes each one after deleting the older file and then trims
 * the target directory.
 */
package com.torbedor.iReader.core.download.logic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.batch.model.VoiceAlbumInfo;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.AlbumAssetBean;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.entity.MediaBookItem;
import com.torbedor.iReader.voice.entity.MediaChapterItem;
import com.torbedor.iReader.voice.entity.MediaDataResult;
import com.torbedor.iReader.voice.media.ClubPlayerController;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.audio.AlbumPathProvider;
import app.audio.DefaultAudioPathProvider;

import audioplay.ChapterParser;

import org.json.JSONException;

import app.util5.ResponseParser;
import app.util2.StringUtil;

import storage.CacheTrimmer;

/**
 * 该类集中处理数据迁移和数据访问工作
 */
public class DownloadDataMigrator implements AlbumCache {

    /****
     * 获取老版本伴读书籍数据，需要迁移到批量下载管理中
     */
    @Deprecated
    public final MediaBookItem readBookItem(String mediaBookPath) {
        // Returns null when the file is missing or empty or fails to parse; parse errors are
        // logged here and not thrown to the caller.
        if (new File(mediaBookPath).exists()) {
            String bookData = FILE.read(mediaBookPath);
            if (!TextUtils.isEmpty(bookData)) {
                try {
                    return PluginRely.jsonToObject(bookData, MediaBookItem.class);
                } catch (JSONCodeException e) {
                    LOG.E("log", e.getMessage());
                } catch (JSONException e) {
                    LOG.E("log", e.getMessage());
                }
            }
        }
        return null;
    }


    /**
     * 获取老版本伴读书籍的章节数据，需要迁移到批量下载管理中
     * 解析失败会删除该章节数据文件
     */
    @Deprecated
    public final List<MediaChapterItem> readChapterList(String chaptersPath, int firstChapter) throws JSONCodeException, JSONException {
        // A parse failure of any kind is logged and the chapter file is deleted, and null is
        // returned; a missing file also returns null.
        List<MediaChapterItem> list = null;
        if (FILE.isExist(chaptersPath)) {
            try {
                list = ChapterParser.parseChapters(FILE.read(chaptersPath), firstChapter);
            } catch (Exception e) {
                LOG.E("log", e.getMessage());
                FILE.delete(chaptersPath);
            }
        }
        return list;
    }

    /**
     * 获取当前缓存的书列表
     */
    @Deprecated
    public final List<MediaBookItem> listCachedBooks() throws Exception {
        // Builds a map from book folder id to the ids of that folder's .abk files, then keeps only
        // the books whose older info file and chapter list both load.
        List<MediaBookItem> bookItems = new ArrayList<>();
        String fileDir = pathResolver.getFilesDir();
        if (!FILE.isDirExist(fileDir)) {
            return bookItems;
        }

        //准备好每本书对应的已下载的音频列表
        File itemFiles = new File(fileDir);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        File[] childFiles = itemFiles.listFiles();
        for (File childFile : childFiles) {
            if (FILE.isDirExist(childFile.getAbsolutePath())) {
                List<Integer> itemData = new ArrayList<>();
                File[] chapterFiles = childFile.listFiles();
                for (File itemFile : chapterFiles) {
                    if (FILE.isExist(itemFile.getAbsolutePath())) {
                        if (StringUtil.isBlank(itemFile.getName()))
                            continue;
                        if (itemFile.getName().endsWith(".abk")) {
                            // The id is the file name before its last dot, so "12.abk" gives 12; a
                            // non-numeric name throws NumberFormatException, which ends the whole
                            // scan and reaches the caller.
                            int id = Integer.parseInt(itemFile.getName().substring(0, itemFile.getName().lastIndexOf(".")));
                            itemData.add(id);
                        }
                    }
                }
                if (!StringUtil.isBlank(childFile.getName())) {
                    // Folder names are parsed as numeric book ids, and the LinkedHashMap keeps the
                    // directory listing order for the returned list.
                    map.put(Integer.parseInt(childFile.getName()), itemData);
                }
            }
        }
        if (map.isEmpty()) {
            return bookItems;
        }
        for (Map.Entry<Integer, List<Integer>> entry : map.entrySet()) {
            MediaBookItem mediaBookItem = readBookItem(pathResolver.getBookInfoFileLegacy(entry.getKey()));
            if (mediaBookItem != null) {
                // The migrated chapter list is written here as a side effect of listing; a book
                // without a readable chapter list is left out of the result.
                List<MediaChapterItem> chapterItems = readChapterList(pathResolver.getChaptersInfoFileLegacy(mediaBookItem.mBookId), mediaBookItem.mFreeChapterNum);
                if (chapterItems != null) {
                    saveChapterList(mediaBookItem.mBookId, mediaBookItem.mBookName, chapterItems);
                } else {
                    continue;
                }
                // Storage is the summed length of the listed audio files, e.g. files of 3 MB and 5
                // MB give 8 MB; count is the number of .abk files found, not the book's chapter
                // count.
                long size = 0;
                for (int itemId : entry.getValue()) {
                    File itemFile = new File(pathResolver.getChapterFilePath(String.valueOf(mediaBookItem.mBookId), itemId));
                    size += itemFile.length();
                }
                mediaBookItem.count = entry.getValue().size();
                mediaBookItem.storageSpace = size;
                bookItems.add(mediaBookItem);
            }
        }
        return bookItems;
    }

    @Override
    public void migrateAlbums() {
        try {
            // Any exception from the scan or the writes is caught and logged below, so callers of
            // migrateAlbums never see it.
            List<MediaBookItem> bookItems = listCachedBooks();
            if (bookItems.isEmpty()) {
                return;
            }
            List<VoiceAlbumInfo> albumInfos = toVoiceAlbumInfos(bookItems);
            for (VoiceAlbumInfo voiceAlbumInfo : albumInfos) {
                // Each album record replaces the book's older info file, since saveJsonToFile
                // deletes that path before writing the new one.
                saveJsonToFile(pathResolver.getBookInfoFileLegacy(voiceAlbumInfo.mVoiceAlbumId),
                        pathResolver.getBookInfoPath(String.valueOf(voiceAlbumInfo.mVoiceAlbumId)), JSON.toJSONString(voiceAlbumInfo));
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            LOG.E(TAG, "数据迁移异常 " + e.getMessage());
        }
    }

    @Override
    public void deleteAlbum(String bookId) {
        StringBuilder sb = new StringBuilder();
        // The album folder is the base dir plus "files/" plus the id, e.g. bookId "7" gives the
        // base followed by files/7; the play-task file is removed separately.
        sb.append(pathResolver.getBaseDir()).append("files/").append(bookId);
        String dir = sb.toString();
        FILE.deleteDirectorySafe(new File(dir));
        FILE.delete(pathResolver.getPlayTaskerInfoPath(bookId));
        // Clearing player state needs a numeric id: a blank id skips it, and a non-numeric one
        // throws NumberFormatException after both deletes have run.
        if (!StringUtil.isBlank(bookId))
            ClubPlayerController.getInstance().clear(26, Integer.parseInt(bookId));
    }


    /**
     * 读取章节的凭证数据及地址
     */
    @Override
    public AlbumAssetBean getAlbumAsset(int bookId, int itemId) {
        // First reads the token file through Util.encrypt and parses it as JSON, accepting it only
        // when both album and audio ids match the request; a mismatch returns null without trying
        // the fallback below.
        AlbumAssetBean bean = null;
        String tokenPath = null;
        String urlPath = null;

        try {
            tokenPath = pathResolver.getTokenPath(String.valueOf(bookId), itemId);
            urlPath = pathResolver.getOnlineMarkPath(String.valueOf(bookId), itemId);
            String tokenTxt = FILE.read(tokenPath);
            tokenTxt = Util.encrypt(tokenTxt);
            bean = ResponseParser.parseObject(tokenTxt, AlbumAssetBean.class);
            if (bean == null || bean.mAlbumId != bookId
                    || bean.mAudioId != itemId) {
                return null;
            }
            bean.mUrl = Util.encrypt(FILE.read(urlPath));
        } catch (Exception e) {
            // When anything on the JSON path throws, the raw token file text becomes the token
            // with type "3", and the raw URL mark text, if that file exists, becomes the URL.
            LOG.E("log", e.getMessage());
            // 按原始文件内容读取
            if (!TextUtils.isEmpty(tokenPath) && FILE.isExist(tokenPath)) {
                try {
                    bean = new AlbumAssetBean();
                    bean.mToken = FILE.read(tokenPath);
                    bean.mAlbumId = bookId;
                    bean.mAudioId = itemId;
                    bean.mTokenType = "3";
                    if (!TextUtils.isEmpty(urlPath) && FILE.isExist(urlPath)) {
                        bean.mUrl = FILE.read(urlPath);
                    }
                } catch (Exception ex) {
                    LOG.E("log", e.getMessage());
                    return bean;
                }
            }
        }
        return bean;
    }

    @Override
    public void saveAlbumAsset(AlbumAssetBean item) {
        if (item == null) {
            return;
        }
        // Mirrors getAlbumAsset: the whole bean is serialized and passed through Util.encrypt into
        // the token file, and the URL mark is written only when mUrl is non-empty, so an existing
        // mark file is otherwise left as it is.
        String urlPath = pathResolver.getOnlineMarkPath(String.valueOf(item.mAlbumId), item.mAudioId);
        String tokenPath = pathResolver.getTokenPath(String.valueOf(item.mAlbumId), item.mAudioId);
        FILE.createDir(urlPath);
        FILE.createDir(tokenPath);
        String tokenTxt = ResponseParser.toJsonString(item);
        tokenTxt = Util.encrypt(tokenTxt);
        FILE.writeFile(tokenTxt.getBytes(), tokenPath);
        if (!StringUtil.isEmpty(item.mUrl))
            FILE.writeFile(Util.encrypt(item.mUrl).getBytes(), urlPath);
    }

    @Override
    public boolean isAssetExist(int bookId, int itemId) throws Exception {
        // Presence is judged by the audio file alone; the token and URL mark files are not
        // checked.
        String chapterFilePath = pathResolver.getChapterFilePath(String.valueOf(bookId), itemId);
        return FILE.isExist(chapterFilePath);
    }

    @Override
    public void deleteAsset(String bookId, int itemId) {
        String itemPath = pathResolver.getChapterFilePath(bookId, itemId);
        String tokenPath = pathResolver.getTokenPath(bookId, itemId);
        // Also removes the .tmp file beside the audio file; the URL mark file is not deleted here.
        String tmpItemPath = itemPath + ".tmp";
        FILE.delete(itemPath);
        FILE.delete(tokenPath);
        FILE.delete(tmpItemPath);
    }

    @Override
    public void loadAlbumInfoAsync(String bookId, BatchDownloaderManager.TaskDeleteCallback callback) {
        // The path and File are resolved on the calling thread; the read, update and rewrite run
        // in the task given to ThreadPool, and the callback is invoked from that task.
        String filePath = pathResolver.getBookInfoPath(bookId);
        File infoFile = new File(filePath);
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                if (infoFile.exists()) {
                    String mediaBookData = FILE.read(filePath);
                    if (!TextUtils.isEmpty(mediaBookData)) {
                        VoiceAlbumInfo albumInfo = null;
                        try {
                            albumInfo = PluginRely.jsonToObject(mediaBookData, VoiceAlbumInfo.class);
                            // Stamps the record with the current time, rewrites it in place, then
                            // trims its directory with the same limits that saveJsonToFile uses.
                            albumInfo.timeStamp = System.currentTimeMillis();
                            String jsonData = JSON.toJSONString(albumInfo);
                            File file = FILE.createDirWithFile(filePath);
                            FILE.writeFile(jsonData.getBytes(), filePath);
                            CacheTrimmer trimmer = new CacheTrimmer(file, ".a", MAX_FILE_COUNT, MAX_KEEP_COUNT);
                            trimmer.trimFiles();
                            callback.onSuccess();
                            return;
                        } catch (JSONCodeException e) {
                            LOG.E("log", e.getMessage());
                            // A completed rewrite reports onSuccess; a JSON parse failure and a
                            // missing or empty file report onFailure.
                            callback.onFailure();
                            return;
                        } catch (JSONException e) {
                            LOG.E("log", e.getMessage());
                            callback.onFailure();
                            return;
                        }

                    }
                }
                callback.onFailure();
            }
        });
    }

    @Override
    public List<Integer> filterExistingChapters(int albumId, List<Integer> chapterIds) {
        // Keeps the input order and any duplicates; an id is kept only when its audio file exists.
        List<Integer> chapters = new ArrayList<>();
        for (int cid : chapterIds) {
            String filePath = pathResolver.getChapterFilePath(String.valueOf(albumId), cid);
            if (FILE.isExist(filePath)) {
                chapters.add(cid);
            }
        }
        return chapters;
    }


    public static Object LOCK = new Object();

    @Deprecated
    public static void saveJsonToFile(String path, String newPath, String content) {
        // The older file is removed first, then the parent directory of newPath is created and the
        // content written, and finally that directory is trimmed of ".a" files using
        // MAX_FILE_COUNT and MAX_KEEP_COUNT.
        FILE.deleteFileSafe(path);
        File dir = FILE.createDirWithFile(newPath);
        FILE.writeFile(content.getBytes(), newPath);
        CacheTrimmer trimmer = new CacheTrimmer(dir, ".a", MAX_FILE_COUNT, MAX_KEEP_COUNT);
        trimmer.trimFiles();
    }

    /**
     * Copies fields one to one, except that mPicUrl fills both picture fields, the chapter count
     * becomes a string and the album type is fixed at 26, the same value that saveChapterList and
     * deleteAlbum use.
     */
    public final List<VoiceAlbumInfo> toVoiceAlbumInfos(List<MediaBookItem> bookItems) {
        List<VoiceAlbumInfo> voiceAlbumInfos = new ArrayList<>();
        VoiceAlbumInfo albumInfo = null;
        for (MediaBookItem item : bookItems) {
            albumInfo = new VoiceAlbumInfo();
            albumInfo.mVoiceAlbumId = item.mBookId;
            albumInfo.mAlbumName = item.mBookName;
            albumInfo.mTotalPrograms = String.valueOf(item.mChapterCount);
            albumInfo.mAuthor = item.mAuthor;
            albumInfo.mPicUrl = item.mPicUrl;
            albumInfo.mPlayer = item.mPlayer;
            albumInfo.mCoverPic = item.mPicUrl;
            albumInfo.count = item.count;
            albumInfo.storageSpace = item.storageSpace;
            albumInfo.mAlbumType = String.valueOf(26);
            voiceAlbumInfos.add(albumInfo);
        }
        return voiceAlbumInfos;
    }

    /**
     * Limits passed to CacheTrimmer by both saveJsonToFile and loadAlbumInfoAsync.
     */
    public static final int MAX_FILE_COUNT = 1000;
    public static final int MAX_KEEP_COUNT = 10;

    public final void saveChapterList(int albumId, String albumName, List<MediaChapterItem> chapters) {
        List<ChapterBean> chapterBeans = new ArrayList<>();
        ChapterBean bean = null;
        for (MediaChapterItem mediaItem : chapters) {
            bean = new ChapterBean();
            bean.mBookId = albumId;
            bean.mChapterId = mediaItem.mChapterId;
            bean.mChapterName = mediaItem.mChapterName;
            bean.mBookName = albumName;
            bean.mType = 26;
            bean.mDuration = mediaItem.getDuration();
            // The free flag becomes 1 or 0, and the size is stored as a string.
            bean.isFree = mediaItem.mIsFree ? 1 : 0;
            bean.mSize = String.valueOf(mediaItem.mSize);
            chapterBeans.add(bean);
        }
        // Wraps the beans in an envelope with code 0, msg "success" and the array under
        // body.detail.programList.
        String chapterList = "{\"code\":0,\"msg\":\"success\",\"body\":{\"commonHeader\":\"\",\"detail\":{\"pageInfo\":{},\"programList\":" +
                JSON.toJSONString(chapterBeans) +
                "}}}";

        saveJsonToFile(pathResolver.getChaptersInfoFileLegacy(albumId), pathResolver.getChapterInfoPath(String.valueOf(albumId)), chapterList);
        LOG.D(TAG, "迁移节目信息 " + JSON.toJSONString(chapterBeans));
    }

    /**
     * Source of every path read, written or deleted in this class, so replacing it moves all of
     * these files together.
     */
    public AlbumPathProvider pathResolver = new DefaultAudioPathProvider();

    public static final String TAG = "c";
    public MediaDataResult dataResult;
}
