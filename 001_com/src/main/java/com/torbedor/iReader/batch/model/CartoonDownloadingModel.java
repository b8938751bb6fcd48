/*
 * Each control method forwards to the BraviLioManager singleton. loadDownloadingList turns the
 * manager's tasks into CartoonPaint rows: it parses each cartoon's chapter info once per call,
 * stores the cartoon and chapter names on the task itself, and builds a paint with the task's
 * total size and download status. A successful list is posted on the main handler, while a failure
 * is reported directly on the calling thread.
 */
package com.torbedor.iReader.batch.model;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cartoon.CartoonPaint;
import com.torbedor.iReader.cartoon.ParserPaints;
import com.torbedor.iReader.cartoon.download.CartoonPaintTasker;
import w8.CartoonBookUtil;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.audio.AlbumDownloadManager;

import app.cartoon.BraviLioManager;

/**
 * Adapts BraviLioManager tasks to the generic downloading list for type 28.
 */
public class CartoonDownloadingModel extends DownloadingModel<CartoonPaint> {

    public static final String TAG = "CartoonDownloadingModel";
    public IDownloadingListener listener;


    public CartoonDownloadingModel(IDownloadingListener listener) {
        this.listener = listener;
    }

    @Override
    public void clearAllRunningTasks() {
        BraviLioManager.getInstance().clearAll();
    }

    @Override
    public int getNoneFinishTaskCount() {
        // Counts every task the manager holds, in whatever state.
        return BraviLioManager.getInstance().getAllTasks().size();
    }

    @Override
    public boolean isNoRunningTasks() {
        // Reports no running tasks exactly when the manager's total progress is 0.
        return BraviLioManager.getInstance().getTotalProgress() == 0;
    }

    @Override
    public void onPauseAllTasks() {
        BraviLioManager.getInstance().suspendAll();
    }

    @Override
    public void restartDownload(CartoonPaint chapter) {
        // Makes the same call as stopDownload.
        BraviLioManager.getInstance().setTaskError(chapter.mCartoonId, chapter.mPaintId);
    }

    @Override
    public void onStartAllTasks() {
        BraviLioManager.getInstance().startAll();
    }

    @Override
    public void stopDownload(CartoonPaint chapter) {
        BraviLioManager.getInstance().setTaskError(chapter.mCartoonId, chapter.mPaintId);
    }

    @Override
    public void onClearDownload(CartoonPaint chapter) {
        // retryFirst runs for the chapter first; then pauseTask pauses by cartoon ID alone.
        BraviLioManager.getInstance().retryFirst(chapter.mCartoonId, chapter.mPaintId);
        BraviLioManager.getInstance().pauseTask(chapter.mCartoonId);
    }

    @Override
    public void loadDownloadingList() {
        try {

            ArrayList<CartoonPaintTasker> taskList = BraviLioManager.getInstance().getAllTasks();
            Map<String, ParserPaints> map = new HashMap<>();
            final List<CartoonPaint> list = new ArrayList<>();

            for (CartoonPaintTasker tasker : taskList) {
                String filePath = AlbumDownloadManager.getInstance().getPathProvider(28).getChapterInfoPath(tasker.cartoonId);
                // Chapters of the same cartoon share one chapter-info file, so the map keyed by
                // path means it is parsed only once.
                ParserPaints paints = map.get(filePath);

                if (paints == null) {
                    String json = CartoonBookUtil.readFileText(filePath);
                    paints = CartoonBookUtil.parsePaints(json);
                    map.put(filePath, paints);
                }

                // extraInfo is set to the cartoon name, which is used as the display name below.
                tasker.extraInfo = paints.mCartoonName;

                if (paints.getPaints() != null) {
                    // extraUrl takes the chapter name when a matching paint is found; otherwise it
                    // keeps whatever the task already held.
                    for (CartoonPaint paint : paints.getPaints()) {
                        if (tasker.cartoonId.equals(paint.mCartoonId) && tasker.paintId == paint.mPaintId) {
                            tasker.extraUrl = paint.mPaintName;
                            break;
                        }
                    }
                }

                // The row is built from task fields, so a task whose chapter was not found in the
                // JSON still appears.
                CartoonPaint paint = new CartoonPaint(tasker.cartoonId, tasker.paintId, tasker.extraUrl,
                        tasker.getDownloadInfo().fileTotalSize);
                paint.downloadStatus = tasker.getDownloadInfo().downloadStatus;
                paint.mCartoonName = tasker.extraInfo;
                list.add(paint);

            }

            IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadDownloadingList(list, 28);
                }
            });
        } catch (Exception e) {
            LOG.e(e);
            listener.onLoadIngListFailed();
        }
    }

    @Override
    public void loadFee(CartoonPaint chapter) {

    }

    /**
     * Has the same effect as clearAllRunningTasks.
     */
    public void saveEmptyTaskListToFile() {
        BraviLioManager.getInstance().clearAll();
    }



}
