package net.dralafen;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class CacheUtils {
    public static final String HEADER_CONTENT_ENCODING = "Content-Encoding";
    public static final String HEADER_CONTENT_TYPE = "Content-Type";

    public static boolean isGzipEncoded(Map<String, String> headers) {
        if (headers == null || headers.isEmpty()) {
            return false;
        }
        // The lookup uses the lowercase name "content-encoding". Map keys must match that case
        // exactly.
        String s = headers.get(HEADER_CONTENT_ENCODING.toLowerCase());
        if (s != null && s.contains("gzip")) {
            return true;
        }
        return false;
    }

    /**
     * Returns null on any failure, such as input that is not gzip or is truncated.
     */
    public static byte[] gunzip(byte[] raw) {
        byte[] result = null;
        GZIPInputStream gzin = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(raw);
            gzin = new GZIPInputStream(bais);
            byte[] buf = new byte[1024];
            int num;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((num = gzin.read(buf, 0, buf.length)) != -1) {
                baos.write(buf, 0, num);
            }
            result = baos.toByteArray();
            baos.flush();
            baos.close();
            bais.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(gzin);
        }
        return result;
    }

    /**
     * Falls back to ISO-8859-1. Only parameters after the first ';' are checked. For example,
     * "text/html; charset=utf-8" gives "utf-8". The name match is case-sensitive, and "charset =
     * utf-8" does not match because only the ends are trimmed.
     */
    public static String getCharset(Map<String, String> headers) {
        String charset = CHARSET_LATIN1;
        if (headers == null || headers.isEmpty()) {
            return charset;
        }
        String S = headers.get(HEADER_CONTENT_TYPE);
        if (S != null) {
            String[] params = S.split(";");
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2) {
                    if (pair[0].equals("charset")) {
                        return pair[1];
                    }
                }
            }
        }
        return charset;
    }

    public static final int MAX_ITEMS = 1000;

    public static final String CHARSET_LATIN1 = "ISO-8859-1";

    /**
     * Number of bytes used to represent an integer
     */
    public static final int INT_SIZE = 4;

    public static boolean isRecycled(Bitmap bitmap) {
        if (bitmap == null) {
            return true;
        }
        return bitmap.isRecycled();
    }

    public static final int BUFFER_SIZE = 4096;

    /**
     * Reads a header map from an InputStream.
     *
     * @param is
     * @return
     * @throws IOException
     */
    public static Map<String, String> readHeaders(InputStream is) throws IOException {
        // A count of 0 gives an immutable empty map. A negative count makes the HashMap
        // constructor throw IllegalArgumentException.
        int size = readInt(is);
        Map<String, String> result = (size == 0) ? Collections.<String, String> emptyMap() : new HashMap<String, String>(
                size);
        for (int i = 0; i < size; i++) {
            String key = readString(is).intern();
            String value = readString(is).intern();
            result.put(key, value);
        }
        return result;
    }

    /**
     * Reads the contents of an InputStream into a byte[].
     *
     * */
    public static byte[] readFully(InputStream in, int length) throws IOException {
        // Throws IOException if the stream ends early. A negative length throws
        // NegativeArraySizeException.
        byte[] bytes = new byte[length];
        int count;
        int pos = 0;
        while (pos < length && ((count = in.read(bytes, pos, length - pos)) != -1)) {
            pos += count;
        }
        if (pos != length) {
            throw new IOException("Expected " + length + " bytes, read " + pos + " bytes");
        }
        return bytes;
    }

    /**
     * Reads the next four bytes from a file.
     *
     * @param is
     * @return
     * @throws IOException
     */
    public static int readInt(InputStream is) throws IOException {
        // Little-endian, matching writeInt. readByte returns 0..255, so no masking is needed.
        int n = 0;
        n |= (readByte(is) << 0);
        n |= (readByte(is) << 8);
        n |= (readByte(is) << 16);
        n |= (readByte(is) << 24);
        return n;
    }

    /**
     * Reads a single byte from an InputStream.
     *
     * @param is
     * @return
     * @throws IOException
     */
    public static int readByte(InputStream is) throws IOException {
        int b = is.read();
        if (b == -1) { throw new EOFException(); }
        return b;
    }

    /**
     * Reads a string from an InputStream.
     *
     * @param is
     * @return
     * @throws IOException
     */
    public static String readString(InputStream is) throws IOException {
        // The length prefix is the 8-byte long from writeString, cast to int.
        int n = (int) readLong(is);
        byte[] b = readFully(is, n);
        return new String(b, "UTF-8");
    }

    /**
     * Reads a long from an InputStream.
     *
     * @param is
     * @return
     * @throws java.io.IOException
     */
    public static long readLong(InputStream is) throws IOException {
        long n = 0;
        // The L suffix makes each shift 64-bit. An int shifted by 32 would shift by 0 and corrupt
        // the high bytes.
        n |= ((readByte(is) & 0xFFL) << 0);
        n |= ((readByte(is) & 0xFFL) << 8);
        n |= ((readByte(is) & 0xFFL) << 16);
        n |= ((readByte(is) & 0xFFL) << 24);
        n |= ((readByte(is) & 0xFFL) << 32);
        n |= ((readByte(is) & 0xFFL) << 40);
        n |= ((readByte(is) & 0xFFL) << 48);
        n |= ((readByte(is) & 0xFFL) << 56);
        return n;
    }

    /**
     * Writes an int to an OutputStream.
     *
     * @param os
     * @param n
     * @throws IOException
     */
    public static void writeInt(OutputStream os, int n) throws IOException {
        // Least significant byte first. For example, 0x01020304 is written as 04 03 02 01.
        os.write((n >> 0) & 0xff);
        os.write((n >> 8) & 0xff);
        os.write((n >> 16) & 0xff);
        os.write((n >> 24) & 0xff);
    }

    /**
     * Writes a long to an OutputStream.
     *
     * @param os
     * @param n
     * @throws IOException
     */
    public static void writeLong(OutputStream os, long n) throws IOException {
        os.write((byte) (n >>> 0));
        os.write((byte) (n >>> 8));
        os.write((byte) (n >>> 16));
        os.write((byte) (n >>> 24));
        os.write((byte) (n >>> 32));
        os.write((byte) (n >>> 40));
        os.write((byte) (n >>> 48));
        os.write((byte) (n >>> 56));
    }

    /**
     * Writes a string to an OutputStream.
     *
     * @param os
     * @param s
     * @throws IOException
     */
    public static void writeString(OutputStream os, String s) throws IOException {
        byte[] b = s.getBytes("UTF-8");
        // The 8-byte length is the UTF-8 byte count, not the character count.
        writeLong(os, b.length);
        os.write(b, 0, b.length);
    }

    /**
     * Writes the provided headers to the given OutputStream
     *
     * @param headers
     * @param os
     * @throws IOException
     */
    public static void writeHeaders(Map<String, String> headers, OutputStream os) throws IOException {
        if (headers != null) {
            // Null headers are written as a count of 0, which readHeaders turns back into an empty
            // map.
            writeInt(os, headers.size());
            Set<Entry<String, String>> entries = headers.entrySet();
            Iterator<Entry<String, String>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Entry<String, String> header = iterator.next();
                writeString(os, header.getKey());
                writeString(os, header.getValue());
            }
        } else {
            writeInt(os, 0);
        }
    }

    /**
     * Defines a String as empty if s == null || s equals "null" ignoring case || s.length == 0
     *
     * @param s
     *            target string
     * @return boolean
     */
    public static boolean isNullOrEmpty(String s) {
        boolean result = false;
        do {
            if (s == null) {
                result = true;
                break;
            }
            if (s.equalsIgnoreCase("null")) {
                result = true;
                break;
            }
            if (s.length() == 0) {
                result = true;
                break;
            }
        } while (false);

        return result;
    }

    /**
     * 释放资源
     *
     * @param stream
     */
    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * build name, name format is prefix + width + height
     */
    public static String buildName(final String prefix, final int width, final int height) {
        // There is no separator, so ("p", 12, 3) and ("p", 1, 23) both give "p123".
        return prefix + width + height;
    }
}
