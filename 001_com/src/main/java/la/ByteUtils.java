package la;

import java.nio.charset.Charset;

/** Little-endian numbers and texts in dictionary files. */
public final class ByteUtils {

    /** A length-byte little-endian number (1 to 4 bytes) at offset. */
    public static int readInt(byte[] data, int offset, int length) {
        int value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }

    public static int readShort(byte[] data, int offset, int length) {
        return readInt(data, offset, length);
    }

    /** length bytes from offset as text: mode 2 is UTF-16LE (a leading BOM is dropped), else UTF-8. */
    public static String decodeString(byte[] data, int length, int offset, int mode) {
        if (mode == 2) {
            if (length >= 2 && (data[offset] & 0xFF) == 0xFF && (data[offset + 1] & 0xFF) == 0xFE) {
                offset += 2;
                length -= 2;
            }
            return new String(data, offset, length, Charset.forName("UTF-16LE"));
        }
        return new String(data, offset, length, Charset.forName("UTF-8"));
    }
}
