package com.torbedor.iReader.wifi.http;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.charset.Charset;

import ralvafen.RequestContext;
import upload.UploadRequestContext;

/**
 * Walks the parts of a multipart/form-data request body one at a time, straight from the socket.
 * Each part must be read (or is skipped) before the next one is returned.
 */
public class MultipartItemIterator {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public final UploadRequestContext ctx;
    public final long total;
    public final byte[] delimiter;
    public final PushbackInputStream in;
    public long received;
    public int items;
    public boolean finished;
    public ItemStream current;

    public MultipartItemIterator(RequestContext source, UploadRequestContext ctx) throws IOException {
        this.ctx = ctx;
        String boundary = boundary(source.getContentType());
        if (boundary == null) {
            throw new IOException("not a multipart request: " + source.getContentType());
        }
        total = source.getContentLength();
        delimiter = ("\r\n--" + boundary).getBytes(UTF_8);
        in = new PushbackInputStream(new BufferedInputStream(new CountingStream(source.getInputStream())), delimiter.length + 2);
        // The first boundary has no line break before it; one is put back so it matches too.
        in.unread(new byte[]{'\r', '\n'});
        while (readPartByte() != -1) {
            // preamble
        }
        finished = !readAfterDelimiter();
    }

    public static String boundary(String contentType) {
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/")) {
            return null;
        }
        return param(contentType, "boundary");
    }

    /**
     * Value of name=value or name="value" in a header such as Content-Disposition, or null.
     */
    public static String param(String header, String name) {
        for (String token : header.split(";")) {
            token = token.trim();
            int eq = token.indexOf('=');
            if (eq > 0 && token.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String value = token.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    public boolean hasNext() throws IOException {
        if (current != null) {
            current.drain();
            current = null;
            finished = !readAfterDelimiter();
        }
        if (finished && total >= 0) {
            // The epilogue is read so the byte count reaches the Content-Length.
            while (in.read() != -1) {
            }
        }
        return !finished;
    }

    public ItemStream next() throws IOException {
        if (!hasNext()) {
            throw new IOException("no more parts");
        }
        FileItemHeaders headers = new FileItemHeaders();
        String line;
        while ((line = readLine()).length() > 0) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.addHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        items++;
        current = new ItemStream(headers);
        return current;
    }

    /**
     * Next byte of the current part, or -1 where the part's closing delimiter starts (consumed).
     */
    public int readPartByte() throws IOException {
        int b = in.read();
        if (b == -1) {
            throw new EOFException("multipart body ends before its closing boundary");
        }
        if (b != (delimiter[0] & 0xff)) {
            return b;
        }
        byte[] look = new byte[delimiter.length - 1];
        int n = 0;
        while (n < look.length) {
            int r = in.read(look, n, look.length - n);
            if (r == -1) {
                break;
            }
            n += r;
        }
        boolean match = n == look.length;
        for (int i = 0; match && i < n; i++) {
            match = look[i] == delimiter[i + 1];
        }
        if (match) {
            return -1;
        }
        in.unread(look, 0, n);
        return b;
    }

    /**
     * After a delimiter: "--" closes the body, a line break starts another part.
     */
    public boolean readAfterDelimiter() throws IOException {
        int a = in.read();
        int b = in.read();
        if (a == '-' && b == '-') {
            return false;
        }
        while (!(a == '\r' && b == '\n')) {
            if (b == -1) {
                throw new EOFException("multipart body ends after a boundary");
            }
            a = b;
            b = in.read();
        }
        return true;
    }

    public String readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                break;
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1) {
            throw new EOFException("multipart headers cut off");
        }
        return new String(line.toByteArray(), UTF_8);
    }

    public class ItemStream {
        public final FileItemHeaders headers;
        public final String fieldName;
        public final String name;
        public boolean ended;

        public ItemStream(FileItemHeaders headers) {
            this.headers = headers;
            String disposition = headers.getHeader("Content-Disposition");
            fieldName = disposition == null ? null : param(disposition, "name");
            name = disposition == null ? null : param(disposition, "filename");
        }

        public FileItemHeaders getHeaders() {
            return headers;
        }

        public String getName() {
            return name;
        }

        public String getContentType() {
            return headers.getHeader("Content-Type");
        }

        /**
         * A part without a file name is a plain form field.
         */
        public boolean isFormField() {
            return name == null;
        }

        public InputStream openStream() {
            return new InputStream() {
                @Override
                public int read() throws IOException {
                    if (ended) {
                        return -1;
                    }
                    int b = readPartByte();
                    if (b == -1) {
                        ended = true;
                    }
                    return b;
                }
            };
        }

        public void drain() throws IOException {
            InputStream s = openStream();
            while (s.read() != -1) {
            }
        }
    }

    /**
     * Stops at the Content-Length and reports each read to the upload context.
     */
    public class CountingStream extends FilterInputStream {
        public CountingStream(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (total >= 0) {
                if (received >= total) {
                    return -1;
                }
                len = (int) Math.min(len, total - received);
            }
            int n = super.read(b, off, len);
            if (n > 0) {
                received += n;
                ctx.onProgress(received, total, items);
            }
            return n;
        }
    }
}
