/*
 * Reads an LZX reset table: a 40-byte header with version, entry count and size, flags,
 * uncompressed and compressed lengths and window size, all little-endian, followed by 8-byte
 * offsets. read sizes a buffer from the file and hands it to parse, which rejects any version
 * other than 2 and logs through ErrorLogger.
 */
package z6;

import java.io.IOException;
import java.io.RandomAccessFile;

public class LzxResetTable {
    public static final int HEADER_SIZE = 40;
    public long compressedLength = 0;
    public int entryCount = 0;
    public int entrySize = 0;
    public long[] offsets = null;
    public long windowSize = 0;
    public long uncompressedLength = 0;
    public int version = 0;
    public int tableTypeFlags = 0;

    public LzxResetTable() {
    }

    public boolean read(RandomAccessFile reader, int size) {
        byte[] data = null;
        // The size is clamped to at least HEADER_SIZE and to at most the bytes left, but never
        // below 40. Asking for 200 with 120 left reads 120; with 30 left the buffer is still 40
        // bytes long.
        if (size < HEADER_SIZE) {
            size = HEADER_SIZE;
        }
        try {
            long remaining = reader.length() - reader.getFilePointer();
            if (size > remaining) {
                size = (int) Math.max(remaining, HEADER_SIZE);
            }
            data = new byte[size];
            reader.read(data, 0, size);
        } catch (IOException e) {
            ErrorLogger.getInstance().log(1, "LZXCResetTable", "read", e.getLocalizedMessage());
            return false;
        }
        return parse(data);
    }

    /**
     * The buffer must hold at least HEADER_SIZE bytes, or the header reads go out of bounds.
     */
    public boolean parse(byte[] data) {
        int i;
        this.version = ByteReader.readInt32LE(data, 0);
        if (this.version != 2) {
            ErrorLogger.getInstance().log(1, "LZXCResetTable", "read", "version error:" + this.version);
            return false;
        }
        this.entryCount = ByteReader.readInt32LE(data, 4);
        this.entrySize = ByteReader.readInt32LE(data, 8);
        this.tableTypeFlags = ByteReader.readInt32LE(data, 12);
        this.uncompressedLength = ByteReader.readUInt64LE(data, 16);
        this.compressedLength = ByteReader.readUInt64LE(data, 24);
        this.windowSize = ByteReader.readUInt64LE(data, 32);
        int posInData = HEADER_SIZE;
        // The offset count comes from the buffer length, not from entryCount: 200 bytes give (200
        // - 40) / 8 = 20, and a trailing partial entry is dropped.
        this.offsets = new long[((data.length - HEADER_SIZE) / 8)];
        for (i = 0; i < this.offsets.length; i++) {
            this.offsets[i] = ByteReader.readUInt64LE(data, posInData);
            posInData += 8;
        }
        return true;
    }
}
