package app.chm;

import java.io.IOException;
import java.io.RandomAccessFile;

import z6.ByteReader;
import z6.ErrorLogger;

/**
 * The LZXC control data of a CHM file: how many 32K blocks lie between decoder resets and the
 * size of the LZX window. Version 2 counts both in 32K units, version 1 in bytes.
 */
public class ChmChunkIndex {
    public static final int BLOCK = 0x8000;

    public int version;
    public int resetInterval;   // in blocks
    public int windowSize;      // in bytes
    public int cacheSize;

    public boolean readControlData(RandomAccessFile file) throws IOException {
        byte[] buf = new byte[24];
        if (file.read(buf, 0, 24) != 24 || buf[4] != 'L' || buf[5] != 'Z' || buf[6] != 'X' || buf[7] != 'C') {
            ErrorLogger.getInstance().log(1, "LZXC", "read", "signature error");
            return false;
        }
        version = ByteReader.readInt32LE(buf, 8);
        resetInterval = ByteReader.readInt32LE(buf, 12);
        windowSize = ByteReader.readInt32LE(buf, 16);
        cacheSize = ByteReader.readInt32LE(buf, 20);
        if (version == 2) {
            windowSize *= BLOCK;
        } else {
            resetInterval /= BLOCK;
        }
        if (resetInterval <= 0 || windowSize <= 0) {
            ErrorLogger.getInstance().log(1, "LZXC", "read", "bad sizes " + resetInterval + "/" + windowSize);
            return false;
        }
        return true;
    }

    public int getWindowSize() {
        return windowSize;
    }
}
