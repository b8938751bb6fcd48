/*
 * Uploads a file as one multipart/form-data POST body per send through an HttpChannel. init
 * records the path, URL, form field name and file length and installs a channel listener. send
 * calls buildChunk to wrap a slice of the file between a part header and END_BOUNDARY in buffer,
 * then posts it. totalChunks, lastChunkSize and chunkIndex choose the slice, and totalChunks 0
 * sends the whole file at once. The listener forwards every event to the UploadCallback and, on
 * event 5 once the last slice has gone, deletes the file if deleteAfterUpload is set.
 */
package download.task;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.io.UnsupportedEncodingException;

import net.jalvovia.HttpEventListener;

import app.util2.StringUtil;

public class UploadDialog {
    /**
     * Slice size for chunked uploads, and also the factor for the file offset of each slice.
     */
    public static final int BUFFER_SIZE = 1024;
    public static final String BOUNDARY = "---------------------------7dc3342271896";
    public static final String END_BOUNDARY = "\r\n-----------------------------7dc3342271896--\r\n";
    public HttpChannel channel;
    public String formFieldName;
    public String filePath;
    public byte[] buffer;
    public int fileLength;
    public boolean deleteAfterUpload;
    public int totalChunks;
    public int lastChunkSize;
    public int chunkIndex;
    public String uploadUrl;
    public UploadCallback listener;


    public final String getUploadFileName() {
        String fileName = FILE.getName(filePath);
        // A path whose extension is empty gets ".jpg" appended to the name sent in the part
        // header.
        if (StringUtil.isEmpty(FILE.getExt(filePath))) {
            fileName += ".jpg";
        }
        return fileName;
    }

    public void init(String path, String url, String formName, boolean removeAfUpload) {
        uploadUrl = url;
        filePath = path;
        formFieldName = formName;
        deleteAfterUpload = removeAfUpload;
        fileLength = (int) FILE.getSize(path);
        channel = new HttpChannel();
        channel.setListener(new HttpEventListener() {

            @Override
            public void onHttpEvent(BaseHttpRequest tag, int event, Object param) {
                // chunkIndex is incremented after every built slice, so with 3 slices it equals
                // totalChunks only after the third; with totalChunks 0 the single whole-file body
                // qualifies at once.
                if (event == 5 && (totalChunks == 0 || totalChunks == chunkIndex) && deleteAfterUpload) {
                    FILE.delete(filePath);
                }
                if (listener != null) {
                    listener.onEvent(event, param);
                }
            }
        });
    }

    public final void buildChunk() {
        // Cleared first, so on any early return send finds null and posts nothing.
        buffer = null;
        int size;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("--").append(BOUNDARY).append("\r\n").append("Content-Disposition: form-data; name=\"" + formFieldName + "\"; filename=\"" + getUploadFileName() + "\"\r\n")
                .append("Content-Type: application/octet-stream\r\n").append("\r\n");
        byte[] formFieldBytes;
        try {
            formFieldBytes = stringBuilder.toString().getBytes("UTF-8");
        } catch (Exception e1) {
            LOG.E("Upload", "Encoding error 1");
            return;
        }
        // With totalChunks 3 and lastChunkSize 200, chunkIndex 0 and 1 take 1024 bytes at offsets
        // 0 and 1024, and chunkIndex 2 takes 200 bytes at offset 2048.
        if (totalChunks == 0) {
            size = fileLength;
        } else if (totalChunks == chunkIndex + 1) {
            size = lastChunkSize;
        } else {
            size = BUFFER_SIZE;
        }
        // END_BOUNDARY is ASCII, so its char count equals its UTF-8 byte count and the array is
        // filled exactly.
        byte[] totalBytes = new byte[formFieldBytes.length + size + END_BOUNDARY.length()];
        buffer = totalBytes;
        int i = 0;
        System.arraycopy(formFieldBytes, 0, totalBytes, 0, formFieldBytes.length);
        i += formFieldBytes.length;
        // Given the file offset chunkIndex * BUFFER_SIZE, the byte count, the target array and
        // position i, just past the header.
        boolean ret = FILE.readData(filePath, chunkIndex * BUFFER_SIZE, size, totalBytes, i);
        if (!ret) {
            buffer = null;
            return;
        }
        i += size;
        // 下一块
        chunkIndex++;
        byte[] endBoundary;
        try {
            endBoundary = END_BOUNDARY.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            buffer = null;
            LOG.E("Upload", "Encoding error 2");
            return;
        }
        // 整理成最后发送的数据
        System.arraycopy(endBoundary, 0, totalBytes, i, endBoundary.length);
    }

    public void send() {
        String url = "";
        url += URL.appendURLParam(uploadUrl);
        buildChunk();
        // A failed build returns without notifying the listener.
        if (buffer == null) {
            return;
        }

        // The boundary in this header matches the one used in the part header from buildChunk.
        channel.addHeader("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
        channel.postRaw(url, buffer);
    }

    public void cancel() {
        channel.cancel();
    }

    public void setListener(UploadCallback listener) {
        this.listener = listener;
    }
}
