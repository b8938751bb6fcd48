package com.vivo.upgrade.library.download;

/**
 * onResult is given 0 and the apk path on success, and a non-zero code with a message otherwise.
 * Progress is a fraction of the apk size.
 */
public interface DownloadListener2 {

    /**
     * success or fail callback
     */
    void onResult(int error, String message);

    /**
     * download progress callback
     */
    void onProgress(float progress);
}
