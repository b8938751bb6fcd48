package com.torbedor.iReader.batch.model;

import java.util.List;

/**
 * The "downloading" list of the download manager: the queued chapters of one kind (audio or
 * comic) and the commands on them. Results go to the presenter's IDownloadingListener.
 */
public abstract class DownloadingModel<T extends DownloadData> {

    public interface IDownloadingListener<T> {
        void onLoadDownloadingList(List<T> downloadingList, int size);

        void onLoadIngListFailed();

        void onAllFilesDeleted();

        /** type is the book id, progress the new download status of the chapter. */
        void updateItem(int type, int cid, int progress);
    }

    public abstract void loadDownloadingList();

    public abstract void loadFee(T chapter);

    public abstract void onClearDownload(T chapter);

    public abstract void restartDownload(T chapter);

    public abstract void stopDownload(T chapter);

    public abstract void onPauseAllTasks();

    public abstract void onStartAllTasks();

    public abstract boolean isNoRunningTasks();

    public abstract int getNoneFinishTaskCount();

    public abstract void clearAllRunningTasks();

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
