/*
 * Keeps audio albums on disk using the path layout supplied by mStore: per-chapter audio, token
 * and online-mark files, plus per-album info and chapter-list JSON. saveAlbumAsset and
 * getAlbumAsset work as a pair that writes and reads the token record and URL through
 * Util.encrypt, and reading falls back to a token file holding plain text. The deprecated
 * migration runs listCachedAlbums to scan legacy album folders and rewrite each chapter list, then
 * toVoiceAlbumInfos and saveJsonFile to move album info to its new path. loadAlbumInfoAsync
 * restamps an info file on the thread pool and reports through the callback.
 */
package com.torbedor.iReader.core.download.logic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.batch.model.ClubAlbumItem;
import com.torbedor.iReader.batch.model.ClubAudioItem;
import com.torbedor.iReader.batch.model.VoiceAlbumInfo;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.AlbumAssetBean;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.ClubPlayerController;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.audio.DefaultAudioPathProvider;
import app.audio.AlbumPathProvider;
import app.util5.ResponseParser;
import app.util2.StringUtil;
import storage.CacheTrimmer;

import org.json.JSONException;

public class AlbumCacheImpl implements AlbumCache {
    public static final String TAG = "a";
    /**
     * These two limits are passed to CacheTrimmer after every album or chapter info write;
     * CacheTrimmer decides what they mean.
     */
    public static final int MAX_FILE_COUNT = 1000;
    public static final int MAX_RETENTION = 10;


    public AlbumPathProvider mStore = new DefaultAudioPathProvider();



    @Override
    public void migrateAlbums() {
        // Any exception stops the migration for all remaining albums and is only logged. This
        // includes a NumberFormatException from a non-numeric folder or file name during the scan.
        try {

            // The scan already rewrites each found album's chapter list through saveChapterList,
            // so chapter lists move before album info does.
            List<ClubAlbumItem> albums = listCachedAlbums();
            if (albums.isEmpty()) {
                return;
            }

            List<VoiceAlbumInfo> infos = toVoiceAlbumInfos(albums);
            for (VoiceAlbumInfo info : infos) {
                String oldPath = mStore.getBookInfoFileLegacy(info.mVoiceAlbumId);
                String newPath = mStore.getBookInfoPath(String.valueOf(info.mVoiceAlbumId));
                String json = JSON.toJSONString(info);
                saveJsonFile(oldPath, newPath, json);
            }

        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            LOG.E(TAG, "数据迁移异常 " + e.getMessage());
        }
    }

    @Override
    public void deleteAlbum(String bookId) {
        mStore.getBaseDir();
        // Removes the album's whole folder under the base directory, then its play-task info file.
        String dir = mStore.getBaseDir() + "files/" + bookId;
        File file = new File(dir);
        FILE.deleteDirectorySafe(file);
        String playTaskPath = mStore.getPlayTaskerInfoPath(bookId);
        FILE.delete(playTaskPath);

        // Player state is cleared only for a non-blank id. An id that is not a decimal integer
        // makes parseInt throw after the files are already gone.
        if (!StringUtil.isBlank(bookId)) {
            ClubPlayerController.getInstance().clear(26, Integer.parseInt(bookId));
        }
    }

    @Override
    public AlbumAssetBean getAlbumAsset(int mBookId, int chapterId) {
        AlbumAssetBean assetBean = null;
        String tokenPath = null;
        String onlineMarkPath = null;
        try {
            tokenPath = mStore.getTokenPath(String.valueOf(mBookId), chapterId);
            onlineMarkPath = mStore.getOnlineMarkPath(String.valueOf(mBookId), chapterId);

            // The token file holds the whole bean as JSON, which saveAlbumAsset writes through the
            // same Util.encrypt call.
            String json = Util.encrypt(FILE.read(tokenPath));
            assetBean = ResponseParser.parseObject(json, AlbumAssetBean.class);
            // A record whose album or audio id differs from the request counts as missing: it
            // returns null and does not try the plain-text fallback.
            if (assetBean == null || assetBean.mAlbumId != mBookId || assetBean.mAudioId != chapterId) {
                return null;
            }

            assetBean.mUrl = Util.encrypt(FILE.read(onlineMarkPath));

            return assetBean;

        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            if (TextUtils.isEmpty(tokenPath) || !FILE.isExist(tokenPath)) {
                return assetBean;
            }
            try {// 按明文读取 token 的兼容处理
                // The fallback builds a fresh bean from the request ids, takes the raw file text
                // as its token and tags it with token type "3". It adds the raw URL text only if
                // that file exists.
                assetBean = new AlbumAssetBean();
                assetBean.mToken = FILE.read(tokenPath);
                assetBean.mAlbumId = mBookId;
                assetBean.mAudioId = chapterId;
                assetBean.mTokenType = "3";
                if (!TextUtils.isEmpty(onlineMarkPath) && FILE.isExist(onlineMarkPath)) {
                    assetBean.mUrl = FILE.read(onlineMarkPath);
                }

                return assetBean;
            } catch (Exception e2) {
                LOG.E("log", e.getMessage());
            }

            return assetBean;
        }
    }

    @Override
    public void saveAlbumAsset(AlbumAssetBean assetBean) {
        if (assetBean == null) {
            return;
        }
        String onlineMarkPath = mStore.getOnlineMarkPath(String.valueOf(assetBean.mAlbumId), assetBean.mAudioId);
        String tokenPath = mStore.getTokenPath(String.valueOf(assetBean.mAlbumId), assetBean.mAudioId);
        FILE.createDir(onlineMarkPath);
        FILE.createDir(tokenPath);

        // The token file always gets the full bean, URL included. The separate URL file is written
        // only for a non-empty URL, so an empty one leaves any earlier URL file untouched.
        FILE.writeFile(Util.encrypt(ResponseParser.toJsonString(assetBean)).getBytes(), tokenPath);
        if (!StringUtil.isEmpty(assetBean.mUrl)) {
            FILE.writeFile(Util.encrypt(assetBean.mUrl).getBytes(), onlineMarkPath);
        }
    }

    @Override
    public boolean isAssetExist(int bookId, int chapterId) throws Exception {
        // Only the audio file decides the result; a token record alone gives false.
        String audio = mStore.getChapterFilePath(String.valueOf(bookId), chapterId);
        boolean fullDownload = FILE.isExist(audio);
        return fullDownload;
    }

    @Override
    public void deleteAsset(String bookId, int chapterId) {
        String audioPath = mStore.getChapterFilePath(bookId, chapterId);
        String tokenPath = mStore.getTokenPath(bookId, chapterId);
        // Besides the audio and token files, the audio path with a .tmp suffix is deleted as well.
        String downloadKey = audioPath + ".tmp";
        FILE.delete(audioPath);
        FILE.delete(tokenPath);
        FILE.delete(downloadKey);
    }

    @Override
    public void loadAlbumInfoAsync(String bookId, final BatchDownloaderManager.TaskDeleteCallback callback) {
        // Paths are resolved on the caller's thread. Reading, rewriting and the callback all run
        // on a ThreadPool thread.
        final String infoPath = mStore.getBookInfoPath(bookId);
        final File infoFile = new File(infoPath);
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                if (infoFile.exists()) {
                    String bookInfo = FILE.read(infoPath);
                    if (!TextUtils.isEmpty(bookInfo)) {
                        try {
                            VoiceAlbumInfo voiceAlbumInfo = PluginRely.jsonToObject(bookInfo, VoiceAlbumInfo.class);
                            // The info is written back unchanged except for timeStamp, set to now.
                            // After that the folder is trimmed and onSuccess is called.
                            voiceAlbumInfo.timeStamp = System.currentTimeMillis();
                            String json = JSON.toJSONString(voiceAlbumInfo);
                            File file = FILE.createDirWithFile(infoPath);
                            FILE.writeFile(json.getBytes(), infoPath);
                            new CacheTrimmer(file, ".a", MAX_FILE_COUNT, MAX_RETENTION).trimFiles();
                            callback.onSuccess();
                            return;
                        } catch (JSONCodeException | JSONException e) {
                            LOG.E("log", e.getMessage());
                            // A parse failure, a missing file or empty content all end in
                            // onFailure.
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
    public List<Integer> filterExistingChapters(int mBookId, List<Integer> chapterIds) {
        List<Integer> chapters = new ArrayList<>();
        // Keeps input order and duplicates and drops each id whose audio file is absent: for [3,
        // 5, 7] with only chapter 5 on disk, the result is [5]. A null element throws when
        // unboxed.
        for (int chapterId : chapterIds) {
            String audioPath = mStore.getChapterFilePath(String.valueOf(mBookId), chapterId);
            boolean isComplete = FILE.isExist(audioPath);
            if (!isComplete) {
                continue;
            }
            chapters.add(chapterId);
        }
        return chapters;
    }

    @Deprecated
    public static void saveJsonFile(final String oldPath, final String path, final String json) {
        // The legacy file is removed first. Then the new path's folders are made, the JSON is
        // written, and the folder holding it is trimmed with the class limits.
        FILE.deleteFileSafe(oldPath);
        File file = FILE.createDirWithFile(path);
        FILE.writeFile(json.getBytes(), path);
        new CacheTrimmer(file, ".a", MAX_FILE_COUNT, MAX_RETENTION).trimFiles();
    }

    /**
     * Maps each legacy album one to one and in order. Author is empty, the chapter maximum becomes
     * text, album type is "27", and count and storageSpace carry the values listCachedAlbums
     * computed.
     */
    public final List<VoiceAlbumInfo> toVoiceAlbumInfos(List<ClubAlbumItem> albums) {
        List<VoiceAlbumInfo> voiceAlbumInfos = new ArrayList<>();
        for (ClubAlbumItem album : albums) {
            VoiceAlbumInfo info = new VoiceAlbumInfo();
            info.mVoiceAlbumId = album.mAlbumId;
            info.mAlbumName = album.mAlbumName;
            info.mTotalPrograms = String.valueOf(album.mAudioMaxCount);
            info.mAuthor = "";
            info.mPicUrl = album.mPicUrl;
            info.mPlayer = album.mPlayer;
            info.mCoverPic = album.mCoverPic;
            info.count = album.count;
            info.storageSpace = album.storageSpace;
            info.mAlbumType = String.valueOf(27);
            voiceAlbumInfos.add(info);
        }
        return voiceAlbumInfos;
    }

    /**
     * Builds type-26 ChapterBean entries, with isFree 1 for free items and 0 otherwise and size
     * stored as text. They are wrapped in a fixed envelope with code 0 under
     * body.detail.programList and saved to the new chapter path, replacing the legacy file.
     */
    public final void saveChapterList(int integer, String mAlbumName, List<ClubAudioItem> audios) {
        List<ChapterBean> chapters = new ArrayList<>();
        for (ClubAudioItem audio : audios) {
            ChapterBean bean = new ChapterBean();
            bean.mBookId = integer;
            bean.mChapterId = audio.mAudioId;
            bean.mChapterName = audio.mAudioName;
            bean.mBookName = mAlbumName;
            bean.mType = 26;
            bean.mDuration = audio.mDuration;
            bean.isFree = audio.mIsFree ? 1 : 0;
            bean.mSize = String.valueOf(audio.mSize);
            chapters.add(bean);
        }

        String news = "{\"code\":0,\"msg\":\"success\",\"body\":{\"commonHeader\":\"\",\"detail\":{\"pageInfo\":{},\"programList\":" +
                JSON.toJSONString(chapters) + "}}}";
        saveJsonFile(mStore.getChaptersInfoFileLegacy(integer), mStore.getChapterInfoPath(String.valueOf(integer)), news);
        LOG.D(TAG, "迁移节目信息 " + JSON.toJSONString(chapters));

    }

    @Deprecated
    public final List<ClubAudioItem> readAudioItems(String path) throws JSONCodeException, JSONException {
        // Returns null, not an empty list, when there is no content. Parse errors go to the
        // caller, and in listCachedAlbums they end the whole scan.
        String chapters = FILE.read(path);
        if (!TextUtils.isEmpty(chapters)) {
            return PluginRely.jsonToArray(chapters, ClubAudioItem.class);
        }
        return null;
    }

    @Deprecated
    public final ClubAlbumItem readAlbumItem(String path) {
        // A missing file, empty content or a parse error all give null, and listCachedAlbums then
        // skips that album.
        File file = new File(path);
        if (file.exists()) {
            String bookInfo = FILE.read(path);
            if (!TextUtils.isEmpty(bookInfo)) {
                try {
                    return PluginRely.jsonToObject(bookInfo, ClubAlbumItem.class);
                } catch (JSONCodeException | JSONException e) {
                    LOG.E("log", e.getMessage());
                    return null;
                }
            }
        }
        return null;
    }

    @Deprecated
    public final List<ClubAlbumItem> listCachedAlbums() throws Exception {
        List<ClubAlbumItem> results = new ArrayList<>();
        // Each numerically named folder under the files directory is treated as an album. Each
        // name inside it ending in .abk gives a chapter id from the text before the last dot, so
        // 12.abk in folder 400 records chapter 12 of album 400.
        String files = mStore.getFilesDir();
        if (!FILE.isDirExist(files)) {
            return results;
        }

        File parent = new File(files);
        // LinkedHashMap keeps the folder listing order. Names that parse to the same number, such
        // as 07 and 7, keep only the chapter list of the one listed last.
        Map<Integer, List<Integer>> albumChapters = new LinkedHashMap<>();
        for (File child : parent.listFiles()) {
            if (FILE.isDirExist(child.getAbsolutePath())) {
                List<Integer> chaperIds = new ArrayList<>();
                for (File grandFile : child.listFiles()) {
                    if (FILE.isExist(grandFile.getAbsolutePath()) && !StringUtil.isBlank(grandFile.getName()) && grandFile.getName().endsWith(".abk")) {
                        chaperIds.add(Integer.parseInt(grandFile.getName().substring(0, grandFile.getName().lastIndexOf("."))));
                    }
                }
                if (!StringUtil.isBlank(child.getName())) {
                    albumChapters.put(Integer.parseInt(child.getName()), chaperIds);
                }
            }
        }

        if (albumChapters.isEmpty()) {
            return results;
        }

        Set<Map.Entry<Integer, List<Integer>>> entries = albumChapters.entrySet();
        for (Map.Entry<Integer, List<Integer>> entry : entries) {
            // Albums without a readable legacy info file or chapter list are skipped and not
            // migrated.
            ClubAlbumItem clubAlbumItem = readAlbumItem(mStore.getBookInfoFileLegacy(entry.getKey()));
            if (clubAlbumItem == null) {
                continue;
            }
            List<ClubAudioItem> audios = readAudioItems(mStore.getChaptersInfoFileLegacy(clubAlbumItem.mAlbumId));
            if (audios == null) {
                continue;
            }
            saveChapterList(clubAlbumItem.mAlbumId, clubAlbumItem.mAlbumName, audios);

            // Sums the sizes of the scanned chapters' files, where a missing file adds 0 because
            // File.length returns 0. Three chapters of 2,000,000 bytes give count 3 and
            // storageSpace 6,000,000.
            long albumMemoryUsage = 0;
            for (int chapterId : entry.getValue()) {
                String chapterFile = mStore.getChapterFilePath(String.valueOf(clubAlbumItem.mAlbumId), chapterId);
                albumMemoryUsage += new File(chapterFile).length();
            }
            clubAlbumItem.count = entry.getValue().size();
            clubAlbumItem.storageSpace = albumMemoryUsage;
            results.add(clubAlbumItem);
        }
        return results;
    }
}
