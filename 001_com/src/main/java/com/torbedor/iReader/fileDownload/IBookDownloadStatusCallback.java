package com.torbedor.iReader.fileDownload;

import org.json.JSONObject;

/** Told of each download status broadcast of a book ({bookId, status[, data]}). */
public interface IBookDownloadStatusCallback {
    void onBookDownloadStatus(JSONObject status);
}
