package com.torbedor.iReader.batch.model;

import java.util.List;

/**
 * The downloaded chapters of one book in the download manager, and deleting them. Results go to
 * the presenter's IDownloadDetailListener.
 */
public abstract class DownloadDetailModel<T extends DownloadData> {

    public interface IDownloadDetailListener<T> {
        /** size: the number of chapters shown; storage: their size on disk, as text. */
        void onLoadChapterList(List<T> chapterList, int size, String storage);

        void onLoadChapterListFailed(Exception e);

        void deleteSuccessful();

        void deleteFailed();

        void refreshView();
    }

    public abstract void loadChapterListById(String id, int type);

    public abstract void deleteChapter(T chapter);

    public abstract void deleteChapterList(List<T> chapters);

    public abstract void recycle();
}
