/*
 * Contract for reporting download progress, completion and failure to a listener.
 */
package i9;

public interface DownloadCallback {
    void onProgress();

    void onComplete();

    void onFailure();
}
