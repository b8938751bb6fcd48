/*
 * Tracks which download items in a list are selected and keeps running totals of the selection:
 * how many are selected, how many of those are not yet owned (need buying), and their summed file
 * size. Items carry a check status where 1 means selected, 0 unselected and 2 not selectable;
 * every counting method skips items whose getCheckedStatus() is 2. The totals are rebuilt from
 * scratch by check() or checkAll(), and kept up to date between rebuilds through
 * adjustSelection(), which the status-update methods call when a selected item leaves the
 * selection. updateDownloadStatusOnResume re-reads download state from the download managers and
 * the disk, and updateTimeStamp rewrites a cached paint list on a pool thread.
 */
package com.torbedor.iReader.batch.model;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.CartoonPaint;
import com.torbedor.iReader.cartoon.CartoonPaintListThread;
import com.torbedor.iReader.cartoon.ParserPaints;
import w8.CartoonBookUtil;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.download.logic.DownloadTask;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.util.ArrayList;
import java.util.List;

import app.audio.AlbumDownloadManager;

import app.util2.StringUtil;

import app.cartoon.BraviLioManager;

public class DownloadDataManager<T extends DownloadData> {
    public static final String TAG = "DownloadDataManager";
    /**
     * The constructor never leaves this null: a null list is replaced by a new empty list.
     */
    public List<T> dataList = null;

    /**
     * Running totals kept by check(), checkAll() and adjustSelection(); the getters return them
     * without recounting.
     */
    public int mSelectCount = 0;
    public int mNeedBuyCount = 0;
    public long mSelectStorageSpace = 0;
    /**
     * Last key passed to updateTimeStamp; the background task clears it again when the list cannot
     * be parsed.
     */
    public String paintListKey;

    public DownloadDataManager(List<T> list) {
        if (list != null) {
            dataList = list;
        } else {
            dataList = new ArrayList<>();
        }
    }

    /**
     * Non-asset items are the ones counted in mNeedBuyCount.
     */
    public final boolean isDataAsset(T data) {
        return data.isAsset();
    }

    public List<T> getChapterList() {
        return dataList;
    }

    /**
     * Counts selected and selected-but-not-owned items; only mNeedBuyCount is stored, mSelectCount
     * is left unchanged, and the pair comes back as {selectCount, needBuyCount}.
     */
    public int[] getHotFixSelectCount() {
        int needBuyCount = 0;
        int selectCount = 0;
        for (int i = 0; i < dataList.size(); i++) {
            T data = dataList.get(i);
            if (data.getCheckedStatus() == 2) {
                continue;
            }
            if (data.mCheckStatus == 1) {
                selectCount++;
                if (!isDataAsset(data)) {
                    needBuyCount++;
                }
            }
        }

        mNeedBuyCount = needBuyCount;
        return new int[]{selectCount, mNeedBuyCount};
    }

    /**
     * Sums sizes without storing them in mSelectStorageSpace; an empty size counts as 0, while a
     * non-numeric size makes Long.parseLong throw NumberFormatException out of the method.
     */
    public long getHotFixSelectStorageSpace() {
        long storageSpace = 0;
        for (int i = 0; i < dataList.size(); i++) {
            T data = dataList.get(i);
            if (data.getCheckedStatus() == 2) {
                continue;
            }
            if (data.mCheckStatus == 1) {
                storageSpace = storageSpace + (StringUtil.isEmpty(data.getFileSize()) ? 0 : Long.parseLong(data.getFileSize()));
            }
        }
        return storageSpace;
    }

    public int getNeedBuyCount() {
        int needBuyCount = 0;
        for (int i = 0; i < dataList.size(); i++) {
            T data = dataList.get(i);
            if (data.getCheckedStatus() == 2) {
                continue;
            }
            if (data.mCheckStatus == 1 && !isDataAsset(data)) {
                needBuyCount++;
            }
        }
        mNeedBuyCount = needBuyCount;
        return mNeedBuyCount;
    }

    public int getSelectCount() {
        return mSelectCount;
    }

    public long getSelectStorageSpace() {
        return mSelectStorageSpace;
    }

    public void setNeedBuyCount(int count) {
        mNeedBuyCount = count;
    }

    public void setSelectCount(int count) {
        mSelectCount = count;
    }

    public void setSelectStorageSpace(long count) {
        mSelectStorageSpace = count;
    }

    /**
     * Resets all three totals and recounts them from the whole list, so it corrects any drift left
     * by adjustSelection.
     */
    public void check() {
        mSelectCount = 0;
        mNeedBuyCount = 0;
        mSelectStorageSpace = 0;

        for (int i = 0; i < dataList.size(); i++) {
            T data = dataList.get(i);
            if (data.getCheckedStatus() == 2) {
                continue;
            }
            if (data.mCheckStatus == 1) {
                mSelectCount++;
                mSelectStorageSpace += StringUtil.isEmpty(data.getFileSize()) ? 0 : Long.parseLong(data.getFileSize());
                if (!isDataAsset(data)) {
                    mNeedBuyCount++;
                }
            }
        }
    }

    /**
     * Only items inside the page range change status, but the totals are rebuilt from every
     * selected item in the whole list; with 70 items and page 2, indices 30 to 59 are set, and
     * items already selected at 0 to 29 or 60 to 69 still count.
     */
    public void checkAll(int page, boolean isCheckAll) {
        mSelectCount = 0;
        mNeedBuyCount = 0;
        mSelectStorageSpace = 0;

        // page 0 covers the whole list, otherwise a page holds 30 items
        int end;
        int start;
        if (page == 0) {
            start = 0;
        } else {
            start = (page - 1) * 30;
        }

        if (page == 0) {
            end = dataList.size();
        } else {
            end = Math.min(dataList.size(), page * 30);
        }

        for (int i = 0; i < dataList.size(); i++) {
            T data = dataList.get(i);
            if (data.getCheckedStatus() == 2) {
                continue;
            }

            if (i >= start && i < end) {
                data.mCheckStatus = isCheckAll ? 1 : 0;
            }

            if (data.mCheckStatus == 1) {
                adjustSelection(true, isDataAsset(data), data.getFileSize());
            }
        }
    }

    /**
     * When checked is true, matching items become non-selectable (2) rather than selected. Either
     * way each selected match is taken out of the totals once, and only the first match per task counts.
     */
    public void updateSelectionStatus(List<DownloadTask> tasks, boolean checked) {
        if (tasks == null) {
            return;
        }

        for (DownloadTask task : tasks) {
            for (T position : dataList) {
                if (position.checkEquals(task.mBookId, task.mChapterId)) {
                    boolean wasSelected = position.mCheckStatus == 1;
                    position.mCheckStatus = checked ? 2 : 0;
                    if (wasSelected) {
                        adjustSelection(false, isDataAsset(position), position.getFileSize());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Unlike the list version this always sets the status to 0, and only the first matching item
     * changes.
     */
    public void updateSelectionStatus(int bookId, int chapterId) {
        for (int i = 0; i < dataList.size(); i++) {
            T position = dataList.get(i);
            if (position.checkEquals(bookId, chapterId)) {
                boolean wasSelected = position.mCheckStatus == 1;
                position.mCheckStatus = 0;
                if (wasSelected) {
                    adjustSelection(false, isDataAsset(position), position.getFileSize());
                }
                break;
            }
        }
    }

    /**
     * Only the first match becomes an asset, and the totals are not recomputed, so mNeedBuyCount
     * keeps counting it until check() runs.
     */
    public void updateAssetStatus(String paintId, int chapterId) {
        for (int i = 0; i < dataList.size(); i++) {
            T position = dataList.get(i);
            if (position.checkEquals(paintId, chapterId)) {
                position.setAsset(true);
                break;
            }
        }
    }

    /**
     * A null list leaves every flag as it was; an empty list clears the asset flag on every item,
     * because each flag is reset before the id lookup.
     */
    public void updateAsset(List<Integer> assetIdList) {
        if (assetIdList == null) {
            return;
        }

        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setAsset(false);
            // getChapterId() is boxed to an Integer here, so contains compares by value.
            if (assetIdList.contains(dataList.get(i).getChapterId())) {
                dataList.get(i).setAsset(true);
            }
        }
    }

    /**
     * Marks only the first match as downloaded; check status and totals stay as they are.
     */
    public void updateDownloadStatus(String paintId, int chapterId) {
        for (int i = 0; i < dataList.size(); i++) {
            T position = dataList.get(i);
            if (position.checkEquals(paintId, chapterId)) {
                position.setDownloaded();
                break;
            }
        }
    }

    /**
     * Decrements stop at zero for both counts, and storage is reduced only while it is above zero;
     * a selection with size "2048" adds 1 to the count and 2048 to storage, plus 1 to
     * mNeedBuyCount when the item is not an asset.
     */
    public final void adjustSelection(boolean check, boolean isAsset, String fileSize) {
        if (!check) {
            if (mSelectCount > 0) {
                mSelectCount--;
            }
            if (!isAsset && mNeedBuyCount > 0) {
                mNeedBuyCount--;
            }
            if (mSelectStorageSpace > 0) {
                mSelectStorageSpace = mSelectStorageSpace - (StringUtil.isEmpty(fileSize) ? 0 : Long.parseLong(fileSize));
            }
        } else {
            mSelectCount++;
            if (!isAsset) {
                mNeedBuyCount++;
            }
            mSelectStorageSpace = mSelectStorageSpace + (StringUtil.isEmpty(fileSize) ? 0 : Long.parseLong(fileSize));
        }
    }

    // 2: nothing selectable on the page, 1: everything selectable is selected, 0: otherwise
    public int getCheckedStatus(int page) {
        int downloaded = 1;
        int checked = 1;

        int start;
        int end;
        if (page == 0) {
            start = 0;
        } else {
            start = (page - 1) * 30;
        }

        if (page == 0) {
            end = dataList.size();
        } else {
            end = Math.min(dataList.size(), page * 30);
        }

        for (int i = start; i < end; i++) {
            T data = dataList.get(i);
            if (data.getCheckedStatus() == 2) {
                continue;
            }
            if (data.getCheckedStatus() != 1) {
                downloaded = 0;
                checked = 0;
                break;
            }

            if (data.getCheckedStatus() == 1) {
                downloaded = 0;
            }
        }

        if (downloaded == 1) {
            return 2;
        }

        return checked == 1 ? 1 : 0;
    }

    /**
     * Skips the work when the key matches the one already in paintListKey. The task works on the
     * key passed in, so a later call does not change which list gets rewritten.
     */
    public void updateTimeStamp(String key) {
        if (!StringUtil.isNullOrEmpty(paintListKey) && paintListKey.equals(key)) {
            return;
        }
        paintListKey = key;
        final String listKey = key;
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                String path = PATH.getPaintListPath(listKey);
                try {
                    String content = CartoonBookUtil.readFileText(path);
                    ParserPaints parserPaints = CartoonBookUtil.parsePaints(content);
                    if (parserPaints == null) {
                        // An identity comparison: the key is cleared only if it is still the
                        // String object this task was given, so a newer key from a later call is
                        // kept, while clearing it lets the same key retry.
                        if (paintListKey == listKey) {
                            paintListKey = null;
                        }
                        return;
                    }
                    // The fresh timestamp is the only change made to the parsed list before it is
                    // serialised back.
                    parserPaints.timeStamp = System.currentTimeMillis();
                    String cache_name = path + ".n";
                    String newContent = CartoonPaintListThread.toJson(parserPaints);
                    // Writes the new content to a ".n" side file, then renames it over the deleted
                    // original. If the write fails, the original list is kept.
                    if (FILE.writeFile(newContent.getBytes("UTF-8"), cache_name)) {
                        FILE.deleteFileSafe(path);
                        FILE.rename(cache_name, path);
                    }
                } catch (Exception e) {
                    LOG.e(e);
                }
            }
        });
    }

    /**
     * Each item is handled in its own try block, so a failure such as a non-numeric book id is
     * logged and the loop carries on with the next item.
     */
    public void updateDownloadStatusOnResume() {
        for (T data : dataList) {
            if (StringUtil.isNullOrEmpty(data.getBookId())) {
                continue;
            }
            try {
                // A downloaded chapter becomes non-selectable; otherwise a running task also makes
                // it non-selectable, a former 2 falls back to 0, and any other status is kept.
                // This branch does not touch the selection totals.
                if (data instanceof ChapterBean) {
                    int bookId = Integer.parseInt(data.getBookId());
                    if (BatchDownloaderManager.instance().isDownloaded(bookId, data.getChapterId(), data.getType())) {
                        data.setDownloaded();
                        data.mCheckStatus = 2;
                        continue;
                    }
                    boolean isTaskDownloading = BatchDownloaderManager.instance().isTaskExist(bookId, data.getChapterId(), data.getType());
                    data.setNeedsDownload();
                    if (data.getCheckedStatus() != 2) {
                        data.mCheckStatus = isTaskDownloading ? 2 : data.getCheckedStatus();
                    } else {
                        data.mCheckStatus = isTaskDownloading ? 2 : 0;
                    }
                    continue;
                }

                if (data instanceof CartoonPaint) {
                    // A paint counts as downloaded when its chapter file exists at the path given
                    // by path provider 28; a selected one is removed from the totals before it
                    // becomes non-selectable.
                    String paintPath = AlbumDownloadManager.getInstance().getPathProvider(28).getChapterFilePath(data.getBookId(), data.getChapterId());
                    if (FILE.isExist(paintPath)) {
                        boolean wasSelected = data.mCheckStatus == 1;
                        data.setDownloaded();
                        data.mCheckStatus = 2;
                        if (wasSelected) {
                            adjustSelection(false, isDataAsset(data), data.getFileSize());
                        }
                        continue;
                    }
                    boolean isTaskDownloading = BraviLioManager.getInstance().containsItem(data.getBookId(), data.getChapterId());
                    boolean wasSelected = data.mCheckStatus == 1;
                    data.setNeedsDownload();
                    if (data.getCheckedStatus() != 2) {
                        data.mCheckStatus = isTaskDownloading ? 2 : data.getCheckedStatus();
                    } else {
                        data.mCheckStatus = isTaskDownloading ? 2 : 0;
                    }

                    // A paid paint with a running task is marked as an asset before the totals are
                    // adjusted, so it does not lower mNeedBuyCount a second time.
                    if (isTaskDownloading) {
                        if (!((CartoonPaint) data).isFree) {
                            data.setAsset(true);
                        }

                        if (wasSelected) {
                            adjustSelection(false, isDataAsset(data), data.getFileSize());
                        }
                    }
                }
            } catch (Exception e) {
                LOG.E(TAG, "error " + e.getMessage());
            }
        }
    }
}
