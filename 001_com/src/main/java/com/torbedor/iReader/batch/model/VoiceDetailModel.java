/*
 * Loads the downloaded chapters of one audio album for a detail screen, deletes downloaded
 * chapters, and reports results to an IDownloadDetailListener. loadChapterListById reads the
 * album's cached chapter JSON, keeps only chapters whose ids are on disk, fills in their size,
 * type and album id, and posts the list with its total size to the main thread. Deletes run on the
 * thread pool and post deleteSuccessful afterwards. A successful load registers stateListener with
 * the batch download manager, and recycle() removes it again. Each listener call is null-checked,
 * and all but refreshView are posted to the main handler.
 */
package com.torbedor.iReader.batch.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.audio.AlbumDownloadManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util2.StringUtil;

public class VoiceDetailModel extends DownloadDetailModel<ChapterBean> {
    public static final String TAG = "VoiceDetailModel";
    public BatchDownloaderManager downloaderManager;
    public IDownloadDetailListener listener;

    public VoiceDetailModel(IDownloadDetailListener listener) {
        this.listener = listener;
        downloaderManager = BatchDownloaderManager.instance();
    }

    /**
     * Runs on the caller's thread; every failure path posts onLoadChapterListFailed and returns,
     * so the caller gets either the list or a failure.
     */
    @Override
    public void loadChapterListById(String albumId, int type) {
        try {
            String path = AlbumDownloadManager.getInstance().getPathProvider(type).getChapterInfoPath(albumId);
            if (!FILE.isExist(path)) {
                IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLoadChapterListFailed(new Exception(String.format(Locale.CHINESE, "专辑%s的chaptersInfo路径不存在", albumId)));
                        }
                    }
                });
                return;
            }

            String jsonString = FILE.read(path);
            if (TextUtils.isEmpty(jsonString)) {
                IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLoadChapterListFailed(new Exception(String.format(Locale.CHINESE, "专辑%s的chaptersInfo为空", albumId)));
                        }
                    }
                });
                return;
            }

            List<ChapterBean> chapterList = null;
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // Expects body.detail.programList; if a level is missing, optJSONObject returns
                // null and the next call throws NullPointerException, which is not a
                // JSONException, so it reaches the outer catch instead of the bare-array fallback.
                JSONArray array = jsonObject.optJSONObject("body").optJSONObject("detail").optJSONArray("programList");
                chapterList = JSON.parseArray(array.toString(), ChapterBean.class);
            } catch (JSONException e) {
                LOG.e(e);
                try {
                    // The fallback treats the whole file as a plain array of chapters.
                    chapterList = JSON.parseArray(jsonString, ChapterBean.class);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                // Reports the first JSONException, not the error from the fallback
                                // parse.
                                listener.onLoadChapterListFailed(e);
                            }
                        }
                    });
                    return;
                }
            }

            // When both parses fail, a failure has already been posted above and the load has
            // returned; this branch covers a parse that produced no list.
            if (chapterList == null) {
                IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLoadChapterListFailed(new Exception(String.format(Locale.CHINESE, "专辑%s的章节信息不存在", albumId)));
                        }
                    }
                });
                return;
            }
            List<Integer> diskList = AlbumDownloadManager.getInstance().getPathProvider(type).listDownloadedChapterIds(albumId);
            List<ChapterBean> displayList = new ArrayList<>();
            long downloadSize = 0;
            // Keeps chapter-list order; with chapters 1, 2 and 3 and ids 3 and 2 on disk, chapters
            // 2 and 3 are shown, and the total size is the sum of their two file lengths.
            for (ChapterBean chapter : chapterList) {
                for (Integer chapterId : diskList) {
                    if (chapterId == chapter.mChapterId) {
                        String chapterPath = AlbumDownloadManager.getInstance().getPathProvider(type).getChapterFilePath(albumId, chapterId);
                        File file = new File(chapterPath);
                        chapter.mSize = String.valueOf(file.length());
                        // Every shown chapter starts unselected, and its size is the length of the
                        // file on disk.
                        chapter.mCheckStatus = 0;
                        chapter.mType = type;
                        if (!StringUtil.isNullOrEmpty(albumId)) {
                            // A non-numeric album id throws NumberFormatException here, which the
                            // outer catch turns into a load failure.
                            chapter.mBookId = Integer.parseInt(albumId);
                        }
                        downloadSize = downloadSize + file.length();
                        displayList.add(chapter);
                        break;
                    }
                }
            }

            int displayCount = displayList.size();
            // Registered only after a successful parse; recycle() removes it.
            downloaderManager.addDownloadObserver(stateListener);
            final long totalSize = downloadSize;
            IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // The total byte count is formatted with Util.fastFileSizeToM before it is
                        // passed on.
                        listener.onLoadChapterList(displayList, displayCount, Util.fastFileSizeToM(totalSize));
                    }
                }
            });
        } catch (Exception e) {
            LOG.E(TAG, "加载专辑详情列表失败 " + e.getMessage());
            IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoadChapterListFailed(new Exception("加载专辑详情列表失败" + e.getMessage()));
                    }
                }
            });
        }
    }

    @Override
    public void deleteChapter(ChapterBean chapter) {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                AlbumDownloadManager.getInstance().getFileManager(chapter.mType).deleteAsset(String.valueOf(chapter.mBookId), chapter.mChapterId);
                IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.deleteSuccessful();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void deleteChapterList(List<ChapterBean> chapters) {
        // A null or empty list returns at once, with no callback.
        if (chapters == null || chapters.isEmpty()) {
            return;
        }

        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                for (ChapterBean chapter : chapters) {
                    AlbumDownloadManager.getInstance().getFileManager(chapter.mType).deleteAsset(String.valueOf(chapter.mBookId), chapter.mChapterId);
                }

                IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.deleteSuccessful();
                        }
                    }
                });
            }
        });
    }

    /**
     * Only onCompleted does anything, and it calls refreshView directly rather than posting it to
     * the main handler.
     */
    public PluginRely.OnDownloadStateChangedListener stateListener = new PluginRely.OnDownloadStateChangedListener() {
        @Override
        public void onLoadTasker(int startSize, int changeSize) {
        }

        @Override
        public void onStart(int bookId, int chapterId) {

        }

        @Override
        public void onProgressChanged(int bookId, int chapterId, int progress) {

        }

        @Override
        public void onError(int bookId, int chapterId, Exception e) {

        }

        @Override
        public void onCompleted(int bookId, int chapterId) {
            if (listener != null) {
                listener.refreshView();
            }
        }

        @Override
        public void onCancelFee(int bookId, int chapterId) {

        }

        @Override
        public void onStop(int bookId, int chapterId) {

        }

        @Override
        public void onWait(int bookId, int chapterId) {

        }
    };

    @Override
    public void recycle() {
        if (downloaderManager != null) {
            downloaderManager.removeDownloadObserver(stateListener);
        }
    }
}
