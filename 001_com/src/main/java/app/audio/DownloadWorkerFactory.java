package app.audio;

import app.cartoon.ChapterAssetLoader;

/**
 * Gives the chapter source that downloads a book of the given type: audio books (26, 27) and
 * comics (28); other types have none.
 */
public class DownloadWorkerFactory {
    public static AudioSourceBase create(int bookType, int bookId) {
        switch (bookType) {
            case AlbumDownloadManager.TYPE_VOICE:
            case AlbumDownloadManager.TYPE_VOICE2:
                return new AlbumAudioSource(bookType, bookId);
            case AlbumDownloadManager.TYPE_CARTOON:
                return new ChapterAssetLoader(bookType, bookId);
            default:
                return null;
        }
    }
}
