package app.audio;

import java.util.List;

/**
 * Where the files of downloaded albums (audio books, comics) lie: chapter data, chapter and book
 * info, tokens and marks, each under the provider's base dir.
 */
public interface AlbumPathProvider {

    String getBaseDir();

    String getFilesDir();

    String getChapterFilePath(String bookId, int chapterId);

    String getChapterTempFilePath(String bookId, int chapterId);

    String getBookInfoPath(String bookId);

    String getChapterInfoPath(String bookId);

    String getPlayTaskerInfoPath(String bookId);

    String getPlayTaskerInfoPathById(int bookId);

    String getTokenPath(String bookId, int chapterId);

    String getOnlineMarkPath(String bookId, int chapterId);

    List<Integer> listDownloadedChapterIds(String bookId);

    List<String> listBookInfoFiles();

    /** Files of the older layout, read once to move them over. */
    List<String> listBookInfoFilesLegacy();

    String getBookInfoFileLegacy(int bookId);

    String getChaptersInfoFileLegacy(int bookId);

    String getLegacyDownloadListPath();
}
