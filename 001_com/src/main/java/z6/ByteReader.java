/*
 * Static helpers decode integers from a byte array at a given offset, in little- or big-endian
 * order, and strip the last segment from a slash-separated path. Every reader expects the bytes it
 * reads to lie within the array.
 */
package z6;

public final class ByteReader {
    public static int readInt32LE(byte[] data, int i) {
        // Each byte is masked with 0xff so that its sign does not spread. The result is a signed
        // int, so bytes ff ff ff ff read as -1.
        return (data[i] & 0xff) | ((data[i + 1] & 0xff) << 8) | ((data[i + 2] & 0xff) << 16) | ((data[i + 3] & 0xff) << 24);
    }

    public static int readInt32BE(byte[] data, int i) {
        return ((data[i] & 0xff) << 24) | ((data[i + 1] & 0xff) << 16) | ((data[i + 2] & 0xff) << 8) | (data[i + 3] & 0xff);
    }

    public static int readUInt16LE(byte[] data, int i) {
        return (data[i] & 0xff) | ((data[i + 1] & 0xff) << 8);
    }

    public static int readUInt16BE(byte[] data, int i) {
        return ((data[i] & 0xff) << 8) | (data[i + 1] & 0xff);
    }

    public static long readUInt64LE(byte[] data, int i) {
        return i8(data[i]) | (i8(data[i + 1]) << 8) | (i8(data[i + 2]) << 16) | (i8(data[i + 3]) << 24) | (i8(data[i + 4]) << 32) | (i8(data[i + 5]) << 40) | (i8(data[i + 6]) << 48) | (i8(data[i + 7]) << 56);
    }

    public static long readUInt64BE(byte[] data, int i) {
        return (i8(data[i]) << 56) | (i8(data[i + 1]) << 48) | (i8(data[i + 2]) << 40) | (i8(data[i + 3]) << 32) | (i8(data[i + 4]) << 24) | (i8(data[i + 5]) << 16) | (i8(data[i + 6]) << 8) | i8(data[i + 7]);
    }

    /**
     * The byte is masked before widening so that shifts of 32 and up do not pick up sign bits.
     */
    private static long i8(byte b) {
        return (long) (b & 255);
    }

    /**
     * "a/b/c" gives "a/b", "/a" gives "", and null or a path with no slash gives "".
     */
    public static String getParentPath(String str) {
        if (str != null) {
            int lastSlash = str.lastIndexOf('/');
            if (-1 != lastSlash) {
                return str.substring(0, lastSlash);
            }
        }
        return "";
    }
}
