/*
 * Finishes a DownloadTask2 request. On event 7 it moves the temporary file to its final path, and
 * on event 0 or 7 it lowers the service's pending count and clears the pending path, so the file
 * can be requested again.
 */
package com.torbedor.ad;

import com.torbedor.net.BaseHttpRequest;

import common.CodecUtil;
import common.ReserveAdapter;

import net.jalvovia.HttpEventListener;

public class DownloadCallback implements HttpEventListener {
    public final DownloadTask2 downloadTask;

    public DownloadCallback(final DownloadTask2 downloadTask) {
        this.downloadTask = downloadTask;
    }

    @Override
    public void onHttpEvent(BaseHttpRequest req, int what, Object object) {
        switch (what) {
            case 0:
                downloadTask.service.decrementCounter();
                downloadTask.service.removePendingUrl(downloadTask.tmpPath);
                break;
            case 7:
                ReserveAdapter.log("LOG", "downloaded ad file res");
                // The move happens only after event 7, so the final path appears once the file has
                // arrived. The existence checks in the service rely on this.
                if (CodecUtil.fileExists(downloadTask.tmpPath)) {
                    CodecUtil.moveFile(downloadTask.tmpPath, downloadTask.filePath);
                }
                downloadTask.service.decrementCounter();
                downloadTask.service.removePendingUrl(downloadTask.tmpPath);
                break;
        }
    }
}
