// Stand-in for the native library's Common calls (no native library is here): a keyed byte codec
// and files stored with a 2-byte CRC-16 trailer, as the callers read them (payload = size - 2).
package com.torbedor.iReader.JNI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

public class Common {

    /** Encodes len bytes of data in place with key; DataDecode with the same key restores them. */
    public static void DataEncode(byte[] data, int len, int key) {
        code(data, len, key);
    }

    public static void DataDecode(byte[] data, int len, int key) {
        code(data, len, key);
    }

    private static void code(byte[] data, int len, int key) {
        int s = key == 0 ? 0x5bd1e995 : key;
        for (int i = 0; i < len && i < data.length; i++) {
            s ^= s << 13;
            s ^= s >>> 17;
            s ^= s << 5;
            data[i] ^= (byte) s;
        }
    }

    static int crc16(byte[] data, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= data[i] & 0xFF;
            for (int b = 0; b < 8; b++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    /** Writes len bytes and their CRC to path; 0 on success, -1 on failure. */
    public static int FileSaveDataCRC(String path, byte[] data, int len) {
        try {
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            int crc = crc16(data, len);
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data, 0, len);
                out.write(crc & 0xFF);
                out.write((crc >>> 8) & 0xFF);
            } finally {
                out.close();
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Reads len payload bytes of path into data; 0 when the stored CRC matches, else negative. */
    public static int FileLoadDataCRC(String path, byte[] data, int len) {
        try {
            RandomAccessFile in = new RandomAccessFile(path, "r");
            try {
                if (in.length() != len + 2L) {
                    return -2;
                }
                in.readFully(data, 0, len);
                int crc = in.read() | (in.read() << 8);
                return crc == crc16(data, len) ? 0 : -3;
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return -1;
        }
    }
}
