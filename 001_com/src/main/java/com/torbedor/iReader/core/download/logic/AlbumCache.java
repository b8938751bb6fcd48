/*
 * Contract for the on-disk audio album cache: it covers deleting albums and chapter assets, saving
 * and reading per-chapter token records, checking which chapters have audio files, and refreshing
 * album info off the caller's thread.
 */
package com.torbedor.iReader.core.download.logic;

import com.torbedor.iReader.voice.entity.AlbumAssetBean;

import java.util.List;

public interface AlbumCache {
    @Deprecated
    void migrateAlbums();

    void deleteAlbum(String mAlbumId);

    AlbumAssetBean getAlbumAsset(int bookId, int chapterId);

    void saveAlbumAsset(AlbumAssetBean assetBean);

    boolean isAssetExist(int bookId, int chapterId) throws Exception;

    void deleteAsset(String bookId, int id);

    void loadAlbumInfoAsync(String bookId, BatchDownloaderManager.TaskDeleteCallback callback);

    List<Integer> filterExistingChapters(int mBookId, List<Integer> chapterIds);
}
