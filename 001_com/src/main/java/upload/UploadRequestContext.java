package upload;

import com.torbedor.iReader.wifi.http.FileItemHeaders;

import java.io.OutputStream;

/**
 * Hooks of a multipart upload: a part may be refused by its headers, each file part is written to
 * the stream this hands out, and the bytes read so far are reported.
 */
public interface UploadRequestContext {
    /**
     * True to skip this part.
     */
    boolean checkHeaders(FileItemHeaders headers);

    /**
     * Where the part's content goes; null discards it.
     */
    OutputStream createOutputStream(FileItem2 item) throws Exception;

    void onProgress(long currentBytes, long totalBytes, int currentItems);
}
