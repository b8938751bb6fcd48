package app.cartoon;

import cartoon.paint.PaintHeadManager;

/**
 * How a paint download ends: status 1 finished, 2 failed, 3 cancelled.
 */
public interface DownloadCallback {
    void onStatus(int status, PaintHeadManager.HeadTask task);
}
