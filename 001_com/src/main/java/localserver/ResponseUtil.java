package localserver;

import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** HTTP/1.1 response pieces the local server's book handlers write: headers, bodies, 404. */
public class ResponseUtil {

    /** The MIME type of a path by its extension; octet-stream when unknown. */
    public static String getMimeType(String path) {
        if (path == null) return "application/octet-stream";
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        int dot = path.lastIndexOf('.');
        String ext = dot < 0 ? "" : path.substring(dot + 1).toLowerCase();
        if ("xhtml".equals(ext) || "html".equals(ext) || "htm".equals(ext)) return "text/html";
        if ("css".equals(ext)) return "text/css";
        if ("js".equals(ext)) return "application/x-javascript";
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mime == null ? "application/octet-stream" : mime;
    }

    public static void writeHeader(OutputStream out, long length, String mime) throws IOException {
        write(out, "HTTP/1.1 200 OK\r\nContent-Type: " + mime + "\r\nContent-Length: " + length
                + "\r\nAccept-Ranges: bytes\r\nConnection: close\r\n\r\n");
    }

    /** 206 for the bytes start..end-1 of total; length is what follows the header. */
    public static void writeRangeHeader(OutputStream out, long length, String mime, long start, long end, long total)
            throws IOException {
        write(out, "HTTP/1.1 206 Partial Content\r\nContent-Type: " + mime + "\r\nContent-Length: " + Math.max(0, length)
                + "\r\nContent-Range: bytes " + start + "-" + (end - 1) + "/" + total
                + "\r\nAccept-Ranges: bytes\r\nConnection: close\r\n\r\n");
    }

    public static void writeBody(OutputStream out, byte[] body) throws IOException {
        out.write(body);
        out.flush();
    }

    public static void writeNotFound(OutputStream out, String uri) throws IOException {
        byte[] body = ("Not found: " + uri).getBytes(StandardCharsets.UTF_8);
        write(out, "HTTP/1.1 404 Not Found\r\nContent-Type: text/plain\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n");
        writeBody(out, body);
    }

    /** The answer for a request no resource matched: an empty page. */
    public static void writeDefault(OutputStream out, String uri) throws IOException {
        writeHeader(out, 0, getMimeType(uri));
        out.flush();
    }

    private static void write(OutputStream out, String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.UTF_8));
    }
}
