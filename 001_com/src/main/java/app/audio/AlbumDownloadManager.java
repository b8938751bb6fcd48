package app.audio;

import com.torbedor.iReader.core.download.logic.AlbumCache;
import com.torbedor.iReader.core.download.logic.AlbumCacheImpl;
import com.torbedor.iReader.core.download.logic.DownloadDataMigrator;
import com.torbedor.iReader.tools.FILE;

import app.cartoon.LocalCartoonSource;

/**
 * Hands out, per book type, where downloaded albums lie (path provider) and the store of their
 * chapter assets (file manager): comics (28) under the comic dir, audio books (26, 27) under the
 * audio dir.
 */
public class AlbumDownloadManager {

    public static final int TYPE_VOICE = 26;
    public static final int TYPE_VOICE2 = 27;
    public static final int TYPE_CARTOON = 28;

    private static final AlbumDownloadManager INSTANCE = new AlbumDownloadManager();

    private final AlbumPathProvider audioPaths = new DefaultAudioPathProvider();
    private final AlbumPathProvider cartoonPaths = new LocalCartoonSource();
    private final AlbumCache voiceStore = new DownloadDataMigrator();
    private final AlbumCache voice2Store = new AlbumCacheImpl();

    public static AlbumDownloadManager getInstance() {
        return INSTANCE;
    }

    public AlbumPathProvider getPathProvider(int bookType) {
        return bookType == TYPE_CARTOON ? cartoonPaths : audioPaths;
    }

    public AlbumCache getFileManager(int bookType) {
        return bookType == TYPE_VOICE2 ? voice2Store : voiceStore;
    }

    /** The album infos now stand in the new files; the old download list is superseded by them. */
    public void migrateDownloadTasks() {
        FILE.delete(audioPaths.getLegacyDownloadListPath());
    }
}
