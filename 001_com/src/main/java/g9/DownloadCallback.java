/*
 * Callback contract for a download: failure, completion with the file, and byte progress.
 */
package g9;

import java.io.File;

public interface DownloadCallback {
    void onFailure();

    void onComplete(File file);

    void onProgress(long current, long total);
}
