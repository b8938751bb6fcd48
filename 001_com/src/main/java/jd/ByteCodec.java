package jd;

import android.util.Base64;

import app.util5.ZipExtractor;

import java.nio.charset.StandardCharsets;

/**
 * Bytes as Base64 text bytes (encode) and back (decode), and unpacking of backup archives.
 */
public class ByteCodec {

    public static byte[] encode(byte[] data) {
        return data == null ? null : Base64.encode(data, Base64.NO_WRAP);
    }

    /** The bytes of Base64 text; null when it is not Base64. */
    public static byte[] decode(byte[] text) {
        try {
            return text == null ? null : Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static byte[] decode(String text) {
        return text == null ? null : decode(text.getBytes(StandardCharsets.US_ASCII));
    }

    public boolean extract(String zipPath, String dir, boolean overwrite) {
        return ZipExtractor.unzip(zipPath, dir, overwrite);
    }
}
