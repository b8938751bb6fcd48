/*
 * Uploads a file as a multipart/form-data POST over an HttpChannel. start() records the file,
 * target URL and form field, then creates the channel with a listener; it must run before upload()
 * or cancel(). Each upload() builds one body, either the whole file or one CHUNK_SIZE slice framed
 * by the boundary, and posts it. buildNextChunk advances chunkIndex, so the next call continues at
 * the next file offset. Every channel event is forwarded to the UploadEventListener, and the file
 * can be deleted once the final body finishes.
 */
package net.jalvovia;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.io.UnsupportedEncodingException;

public class FileUploader {

    public String filePath;

    public static final int   CHUNK_SIZE         = 1024;
    public static final String BOUNDARY = "---------------------------7dc3342271896";
    public static final String CLOSING_BOUNDARY = "\r\n-----------------------------7dc3342271896--\r\n";
    public String formFieldName;

    public boolean deleteOnFinish;

    public String url;

    public int fileSize;

    public byte[] buffer;

    public int lastChunkSize;
    public int chunkIndex;

    public int uploadStage;

    public UploadEventListener listener;

    public HttpChannel channel;

    public void start(String filePath, String url, String formFeildName, boolean deleteOnFinish) {
        this.url = url;
        this.filePath = filePath;
        this.formFieldName = formFeildName;
        this.deleteOnFinish = deleteOnFinish;
        this.fileSize = (int)FILE.getSize(filePath);

        this.channel = new HttpChannel();

        this.channel.setListener(new HttpEventListener() {

            @Override
            public void onHttpEvent(BaseHttpRequest request, int type, Object data) {
                // event type 5: finished
                if (type == 5) {
                    // chunkIndex is incremented before each post, so it equals uploadStage only
                    // after the last chunk; uploadStage 0 means a single whole-file body.
                    if ((uploadStage == 0 || uploadStage == chunkIndex) && FileUploader.this.deleteOnFinish) {
                        FILE.delete(FileUploader.this.filePath);
                    }
                }
                if (listener != null)
                    listener.onEvent(type, data);

            }

        });

    }

    private void buildNextChunk() {
        int chunkSize = CHUNK_SIZE;
        //complete body build
        this.buffer = null;
        byte[] headerBuffer;
        try {
            headerBuffer = ("--" + BOUNDARY + "\r\n"
                + "Content-Disposition: form-data; name=\"" + formFieldName + "\"; filename=\""
                + FILE.getName(filePath) + "\"\r\n" + "Content-Type: application/octet-stream\r\n"
                + "\r\n").getBytes("UTF-8");
        } catch (Exception e) {
            LOG.E("Upload", "Encoding error 1");
            return;
        }

        // Nothing in this class assigns uploadStage or lastChunkSize, so at their default 0 the
        // whole file is sent at once. With uploadStage 3 and lastChunkSize 200, chunks 0 and 1
        // read 1024 bytes at offsets 0 and 1024, and chunk 2 reads 200 bytes at offset 2048.
        if (uploadStage == 0) {//no parts
            chunkSize = fileSize;
        } else if (uploadStage == chunkIndex + 1){//last parts
            chunkSize = lastChunkSize;
        }
        // CLOSING_BOUNDARY is pure ASCII, so its char count matches the UTF-8 byte count of the
        // footer copied at the end.
        this.buffer = new byte[headerBuffer.length + chunkSize + CLOSING_BOUNDARY.length()];

        int currentPosition = 0;
        System.arraycopy(headerBuffer, 0, buffer, currentPosition, headerBuffer.length);
        currentPosition += headerBuffer.length;

        // A failed read leaves buffer null, so upload() returns without posting, and chunkIndex
        // does not move.
        if (!FILE.readData(filePath, chunkIndex * CHUNK_SIZE, chunkSize, buffer, currentPosition)) {
            this.buffer = null;
            return;
        }

        currentPosition += chunkSize;

        this.chunkIndex++;

        byte[] footer;
        try {
            footer = CLOSING_BOUNDARY.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            this.buffer = null;
            LOG.E("Upload", "Encoding error 2");
            return;
        }
        System.arraycopy(footer, 0, buffer, currentPosition, footer.length);

    }

    public void upload() {
        StringBuilder uploadUrl = new StringBuilder();
        uploadUrl.append("");
        uploadUrl.append(URL.appendURLParam(url));

        // Any encoding or read failure in buildNextChunk leaves buffer null and nothing is sent.
        buildNextChunk();
        if (buffer == null)
            return;
        channel.addHeader("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
        channel.postRaw(uploadUrl.toString(), buffer);
    }


    public void cancel() {
        channel.cancel();
    }

    public void setListener(UploadEventListener listener) {
        this.listener = listener;
    }
}
