package network;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import localserver.ResponseHandler;
import net.jalvovia.DeviceInfo2;

/**
 * Serves remote media through the local server ("/app?path=<url>") while a network is there:
 * the player reads the local address, and the bytes come from the url, range requests included.
 */
public class NetworkStateProbe implements ResponseHandler {
    private final DeviceInfo2 networkChecker;

    public NetworkStateProbe(DeviceInfo2 networkChecker) {
        this.networkChecker = networkChecker;
    }

    /** Available while a network is there (type -1 means none). */
    @Override
    public boolean isAvailable() {
        return networkChecker.getDeviceType() != -1;
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    /** start/end: the requested byte range, start below 0 for the whole file. */
    @Override
    public boolean writeResponse(OutputStream out, String localUrl, int start, int end) throws IOException {
        String path = Uri.parse(localUrl).getQueryParameter("path");
        if (path == null || path.isEmpty() || !isAvailable()) {
            return false;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        if (start >= 0) {
            conn.setRequestProperty("Range", "bytes=" + start + "-" + (end > start ? String.valueOf(end - 1) : ""));
        }
        try (InputStream in = conn.getInputStream()) {
            int code = conn.getResponseCode();
            StringBuilder header = new StringBuilder();
            header.append(code == HttpURLConnection.HTTP_PARTIAL ? "HTTP/1.1 206 Partial Content" : "HTTP/1.1 200 OK").append("\r\n");
            String type = conn.getContentType();
            header.append("Content-Type: ").append(type == null ? "application/octet-stream" : type).append("\r\n");
            if (conn.getContentLengthLong() >= 0) {
                header.append("Content-Length: ").append(conn.getContentLengthLong()).append("\r\n");
            }
            String range = conn.getHeaderField("Content-Range");
            if (range != null) {
                header.append("Content-Range: ").append(range).append("\r\n");
            }
            header.append("Accept-Ranges: bytes\r\n\r\n");
            out.write(header.toString().getBytes(StandardCharsets.US_ASCII));
            byte[] buffer = new byte[10240];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } finally {
            conn.disconnect();
        }
    }
}
