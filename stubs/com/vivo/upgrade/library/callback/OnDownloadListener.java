// Stand-in for the part of the vivo upgrade SDK the project lacks.
package com.vivo.upgrade.library.callback;

public interface OnDownloadListener {
    void onApkDownload(int code, String filePath);

    void onProgress(float progress);
}
