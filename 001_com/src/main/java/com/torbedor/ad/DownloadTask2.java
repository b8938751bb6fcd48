/*
 * Runs on the service's download executor and starts one file download into a temporary path,
 * handing completion to DownloadCallback.
 */
package com.torbedor.ad;

import com.torbedor.net.BaseHttpRequest;

import net.NetRequest;

import java.io.File;

public class DownloadTask2 implements Runnable {
    public final AdService service;
    public final String tmpPath;
    public final String filePath;
    public final String url;

    public DownloadTask2(final AdService service, final String tmpPath, final String filePath,
            final String url) {
        this.service = service;
        this.tmpPath = tmpPath;
        this.filePath = filePath;
        this.url = url;
    }

    @Override
    public void run() {
        // The checks are repeated at run time because several tasks for one file can be queued
        // before any of them starts.
        if (!service.containsPendingUrl(tmpPath) && !(new File(filePath)).exists()) {
            BaseHttpRequest request = new NetRequest(service.networkChecker);
            request.setListener(new DownloadCallback(this));

            // Both marks are set before the request, so the idle timeout and the duplicate checks
            // see it at once. DownloadCallback undoes both.
            service.incrementCounter();
            service.addPendingUrl(tmpPath);

            request.downloadFile(url, tmpPath);
        }
    }
}
