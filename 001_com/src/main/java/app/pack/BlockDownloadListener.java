package app.pack;

/**
 * Follows one chapter download of ChapDownload_Block: started, finished (chapter appended to the
 * book), failed.
 */
public interface BlockDownloadListener {
    void onStart();

    void onFinish();

    void onFailed();
}
