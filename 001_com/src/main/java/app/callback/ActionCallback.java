package app.callback;

/** Told whether the download of a purchased book or chapter could be started. */
public interface ActionCallback {
    void onDownloadInfoSuccess();

    void onDownloadInfoFail();
}
