package com.torbedor.iReader.batch.model;

import android.os.Bundle;

import java.util.List;

/**
 * The "downloaded" list of the download manager: the books (albums, comics) with chapters on
 * disk, their size, and deleting them. Results go to the presenter's IDownloadListener.
 */
public abstract class DownloadedModel<T extends DownloadData> {

    public interface IDownloadListener<T> {
        /** storageSpace: the size of all the listed books, as text. */
        void onLoadBookList(List<T> downloadedList, String storageSpace);

        void onLoadBookListFailed(Exception e);

        void deleteSuccessful();

        void deleteFailed();
    }

    public abstract void loadBookList();

    public abstract void deleteBook(T book);

    public abstract void deleteBookList(List<T> books);

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract List<T> restoreData(Bundle savedInstanceState);
}
