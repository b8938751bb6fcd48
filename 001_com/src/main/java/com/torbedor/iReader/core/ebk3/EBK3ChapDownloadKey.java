/*
 * Fetches a book's chapter key data and then downloads chapter packs in batches until the book's
 * last chapter is reached. startDownload requests key metadata over an HttpChannel, and
 * parseResponse stores maxChapId and downUrl in a ChapKey. downloadPack then starts a
 * ChapKeyDownload for the pack that begins at nextChapId. When a pack finishes, onFinish unzips
 * its chapter files, moves nextChapId past chapters already on disk, and either chains the next
 * pack or ends and reports through progressListener. The singleton's pendingKeys, doneKeys,
 * channel and downloader are shared by all these steps, and cancelDownload stops both network
 * stages.
 */
package com.torbedor.iReader.core.ebk3;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import app.book.Ebk3Book;
import app.core.StringResources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

/**
 * 只负责下载章节的 key
 */
public class EBK3ChapDownloadKey {
    public HttpChannel channel;
    /**
     * Keys with a download in progress, kept in insertion order; startDownload refuses a key
     * already here, and cancelDownload or a failed parseResponse removes it.
     */
    public LinkedHashMap<String, ChapKey> pendingKeys = new LinkedHashMap<String, ChapKey>();
    /**
     * Keys whose pack has been processed by onFinish; a key is added even when unzipping fails,
     * and it can appear more than once.
     */
    public ArrayList<String> doneKeys = new ArrayList<String>();
    public ChapKeyProgressListener progressListener;
    /**
     * Only the most recent pack download; each downloadPack call replaces it, so cancelDownload
     * can stop only the latest pack.
     */
    public ChapKeyDownload downloader;

    public static EBK3ChapDownloadKey instance;

    /**
     * Creates the shared instance on first use; ChapKeyDownload callbacks go through it to cancel.
     */
    public static EBK3ChapDownloadKey getInstance() {
        if (instance == null) {
            synchronized (EBK3ChapDownloadKey.class) {
                instance = new EBK3ChapDownloadKey();
                return instance;
            }
        }
        return instance;
    }

    public synchronized void setProgressListener(ChapKeyProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public boolean isDone(String key) {
        return doneKeys.contains(key);
    }

    public boolean isPending(String key) {
        return pendingKeys.containsKey(key);
    }

    /**
     * nextChapId starts at the requested chapter so the first pack begins there; put replaces any
     * earlier entry for the same key.
     */
    public final ChapKey createKey(int bookId, String key, int requestedId, int maxChapter, int downloadCount, String url) {
        ChapKey k = new ChapKey();
        k.bookId = bookId;
        k.key = key;
        k.downloadCount = downloadCount;
        k.downUrl = url;
        k.maxChapId = maxChapter;
        k.requestedChapId = requestedId;
        k.nextChapId = requestedId;
        pendingKeys.put(key, k);
        return k;
    }

    /**
     * Stops the key request and the current pack whichever key they belong to, but removes only
     * the given key from pendingKeys.
     */
    public synchronized void cancelDownload(String key) {
        if (channel != null) {
            channel.cancel();
        }
        if (downloader != null) {
            downloader.cancel();
        }

        pendingKeys.remove(key);
        if (downloader != null) {
            downloader.cancel();
        }
    }

    /**
     * One pack download for a ChapKey; onFinish chains the next pack until the chapters run out.
     */
    public class ChapKeyDownload extends Download {
        /**
         * Set when the pack contains an entry named "end" or a chapter at or above maxChapId; once
         * set, onFinish stops chaining.
         */
        private boolean isPackDownLoadEnd = false;
        private boolean isCancel;
        private ChapKey mKey;

        public ChapKeyDownload(ChapKey key) {
            mKey = key;
            isCancel = false;
        }

        /**
         * Entry names are split as "<bookId>_<chapter>.cap". For example, "1234_17.cap" is written
         * to getChapPathName(1234, 16), because chapter files are numbered from zero. A name
         * without "_" or ".cap", or one with a non-numeric part, throws, and the outer catch
         * returns false. The result is true only when no error occurred and at least one entry was
         * written.
         */
        private boolean unzip(String src, String dest, int bookID) {
            InputStream is = null;
            ZipInputStream zis = null;
            boolean ret = false;
            boolean isNew = false;
            // Starts at nextChapId and rises to the highest chapter number found in the pack.
            int startChapID = mKey.nextChapId;
            try {
                File zipFile = new File(src);
                is = new FileInputStream(zipFile);
                zis = new ZipInputStream(is);
                ZipEntry ze;
                ret = true;
                while ((ze = zis.getNextEntry()) != null) {
                    String zipName = ze.getName();
                    if (zipName.equalsIgnoreCase("end")) {
                        isPackDownLoadEnd = true;
                        continue;
                    }

                    //读取并解压出对应格式的章节文件
                    if (!dest.endsWith("/")) {
                        dest = dest + File.separator;
                    }
                    String[] split = zipName.split("_");
                    int gainBookID = Integer.parseInt(split[0]);
                    String chapStr = split[1];
                    // indexOf returns -1 when ".cap" is missing, so substring throws and the outer
                    // catch handles it.
                    chapStr = chapStr.substring(0, chapStr.indexOf(".cap"));
                    int chapInt = Integer.parseInt(chapStr);
                    if (!isPackDownLoadEnd) {
                        isPackDownLoadEnd = chapInt >= mKey.maxChapId;
                    }
                    if (chapInt > startChapID) {
                        startChapID = chapInt;
                    }
                    // Counts chapter entries across all packs for this key; the "end" marker is
                    // not counted.
                    mKey.entryCount++;
                    //章节从0开始命名
                    chapInt--;
                    //获得对应章节路径中的文件
                    String path = PATH.getChapPathName(gainBookID, chapInt);
                    File newFile = null;
                    try {
                        newFile = new File(path);

                        if (ze.isDirectory()) {
                            if (!newFile.exists()) {
                                newFile.mkdirs();
                            }
                            isNew = true;
                            continue;
                        }

                        if (!newFile.exists()) {
                            // 创建所有上级目录
                            newFile.getParentFile().mkdirs();
                        }
                        // Does nothing if the file exists; FileOutputStream then truncates it, so
                        // a chapter that is downloaded again overwrites the old copy.
                        newFile.createNewFile();

                        FileOutputStream fos = new FileOutputStream(newFile);
                        try {
                            int len;
                            byte[] buf = new byte[4096];
                            // ZipInputStream.read returns -1 at the end of the current entry, so
                            // this copies exactly one chapter.
                            while ((len = zis.read(buf, 0, buf.length)) != -1) {
                                fos.write(buf, 0, len);
                            }
                        } finally {
                            fos.close();
                        }

                        isNew = true;
                    } catch (IOException e) {
                        LOG.e(e);
                        ret = false;
                        // 删除损坏文件
                        if (newFile != null && newFile.exists()) {
                            newFile.delete();
                        }
                        break;
                    }
                }
                zis.close();
                is.close();
            } catch (Exception e1) {
                LOG.e(e1);
                ret = false;
                FILE.close(zis);
                FILE.close(is);
            }
            // If no chapter was newer than the start, maxChapId drops to nextChapId so onFinish
            // stops chaining. Otherwise nextChapId moves to the highest chapter, for example 10 to
            // 19 for a pack holding 10..19.
            if (mKey.nextChapId == startChapID) {
                mKey.maxChapId = startChapID;
            } else {
                mKey.nextChapId = startChapID;
            }
            return (ret && isNew);
        }

        @Override
        public void cancel() {
            // onFinish checks this flag so that a pack cancelled before it finished does not chain
            // another.
            isCancel = true;
            super.cancel();
        }

        @Override
        public void onError() {
            super.onError();
            // Clears the key and the shared channel and downloader through the singleton.
            EBK3ChapDownloadKey.getInstance().cancelDownload(mKey.key);
            APP.showToast(StringResources.downloadFail);
        }

        @Override
        public void onFinish() {
            boolean ret = unzip(mDownloadInfo.filePathName, PATH.getChapDir(), mKey.bookId);
            //将已经处理好的key加入到doneKeys 中,该key不需要再次进行下载
            doneKeys.add(mKey.key);
            if (!ret) {
                // Only a failed archive is deleted here; downloadPack deletes a kept archive
                // before reusing the file name.
                FILE.delete(mDownloadInfo.filePathName);
            }
            if (isCancel) {
                EBK3ChapDownloadKey.this.cancelDownload(mKey.key);
                return;
            }
            // Skips chapters already on disk; the index is nextChapId - 1 because files are
            // numbered from zero. For example, after 19 the loop checks index 18, and if that
            // chapter is present it moves on to 20.
            while (!Ebk3Book.isChapterMissing(mKey.key, mKey.nextChapId - 1)) {
                mKey.nextChapId++;
            }
            // Chains only while no end marker was seen and chapters remain, reporting false;
            // otherwise it drops the key and reports true.
            if (!isPackDownLoadEnd && (mKey.nextChapId < mKey.maxChapId)) {
                if (progressListener != null) {
                    progressListener.onEventProgress(mKey, false);
                }
                downloadPack(mKey);
            } else {
                EBK3ChapDownloadKey.this.cancelDownload(mKey.key);
                if (progressListener != null) {
                    progressListener.onEventProgress(mKey, true);
                }
            }
        }
    }

    /**
     * Runs only one key at a time: every other pending key is cancelled first. The new ChapKey has
     * maxChapId 0 and an empty URL until parseResponse fills them in.
     */
    public synchronized void startDownload(int bookId, final int chapId, final String key, final int downloadCount) {
        if (pendingKeys.containsKey(key)) {
            APP.showToast(StringResources.chapDownloadIng);
            return;
        }
        // Iterates over a copy because cancelDownload removes entries from the map during the
        // loop.
        for (String pending : new ArrayList<String>(pendingKeys.keySet())) {
            cancelDownload(pending);
        }
        cancelDownload(key);
        final ChapKey chapKey = createKey(bookId, key, chapId, 0, 0, "");
        channel = new HttpChannel();
        channel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest sender, int event, Object param) {
                switch (event) {
                    // 请求失败
                    case 0:
                        // On failure the key is dropped and the dialog closed, so the user can
                        // start again.
                        cancelDownload(chapKey.key);
                        APP.hideProgressDialog();
                        APP.showToast(StringResources.tipNetError);
                        break;
                    // 收到响应内容
                    case 5:
                        parseResponse((String) param, chapKey);
                        break;
                    default:
                        break;
                }
            }
        });
        APP.showProgressDialog(StringResources.chapDownloadFeeInfo, new APP.DialogCancelListener() {
            @Override
            public void onCancel(Object obj) {
                cancelDownload(chapKey.key);
            }
        }, key);
        // Requests the key metadata for this book only; the chapter is sent later as startChapID.
        channel.getString(URL.appendURLParam(URL.URL_EBK3_KEY_DOWNLOAD + chapKey.bookId));
    }

    /**
     * The fields are stored on the key before they are checked. A missing body or required field
     * throws and ends in the catch, which only removes the key. A code other than zero, type 0, or
     * a requested chapter at or above maxChapId is rejected; for example, requested 30 with max 30
     * fails.
     */
    public final void parseResponse(String response, ChapKey key) {
        APP.hideProgressDialog();
        try {
            final JSONObject newKeyJson = new JSONObject(response);
            int code = newKeyJson.getInt("code");
            String msg = newKeyJson.optString("msg", "");
            JSONObject body = newKeyJson.optJSONObject("body");
            int maxChapId = body.optInt("maxChapId", 0);
            int type = body.getInt("type");
            String downUrl = body.getString("downUrl");
            String assetInfo = body.getString("assetInfo");
            String filename = body.getString("fileName");
            int downloadCount = body.optInt("downloadCount", 0);
            key.maxChapId = maxChapId;
            key.downUrl = downUrl;
            key.downloadCount = downloadCount;

            if (code != 0 || (key.requestedChapId >= maxChapId) || (type == 0)) {
                throw new Exception();
            }
            downloadPack(key);

        } catch (Exception e) {
            pendingKeys.remove(key.key);
            APP.showToast(StringResources.chapDownloadBuyFail);
        }
    }

    /**
     * Deletes any earlier "<cacheDir><bookId>.pack" so each batch starts from an empty file.
     * startChapID is added with "&", so downUrl is expected to carry a query string already.
     */
    public final void downloadPack(ChapKey key) {
        downloader = new ChapKeyDownload(key);
        String filename = PATH.getCacheDir() + key.bookId + ".pack";
        FILE.delete(filename);
        String uri = key.downUrl;
        uri = uri + "&startChapID=" + key.nextChapId;
        downloader.init(URL.appendURLParam(uri), filename, 0, true);
        downloader.start();
    }
}
