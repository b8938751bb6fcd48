/*
 * Reads a 0x1c-byte control record that starts with a size and the signature LZXC, then fills the
 * public fields: version, reset interval, window size and windows per reset. From these it derives
 * blockReset, and getWindowSize later turns windowSize into a bit count. The stream overload only
 * fetches the bytes and hands them to the buffer overload, which does all parsing and checking,
 * logs through Logger and returns false on failure.
 */
package vellelor.book.chm;

import vellelor.utility.BytesConvert;

import java.io.IOException;
import java.io.RandomAccessFile;

public class LZXCControl {
    public final static int MIN_LENGTH = 0x18;
    public final static int V2_LENGTH = 0x1c;
    public final static String SIGNATURE = "LZXC";

    public int size;//0
    public String signature; //1
    public int version; //2
    public int resetInterval;//3
    public int windowSize; //4
    public int windowsPerReset;//5
    public int unknown18;
    public int blockReset;// 'Reset Block' 每个reset block的个数

    public LZXCControl() {
        size = 0;
        signature = new String("");
        version = 0;
        resetInterval = 0;
        windowSize = 0;
        windowsPerReset = 0;
        unknown18 = 0;
        blockReset = 0;
    }

    /**
     * Always reads 0x1c bytes whatever size declares, so the buffer overload has room for the
     * field at 0x18.
     */
    public boolean read(RandomAccessFile in) {
        byte[] buffer = new byte[V2_LENGTH];

        try {
            in.read(buffer, 0, V2_LENGTH);
        } catch (IOException ioe) {
            Logger logger = Logger.getInstance();
            logger.set(1, "LZXCControl", "read", ioe.getLocalizedMessage());
            return false;
        }

        return this.read(buffer);
    }

    public boolean read(byte[] buffer) {
        int index = 0;

        size = BytesConvert.toInt32(buffer, index);

        signature = new String(buffer, 4, 4);

        if (!signature.equals(SIGNATURE)) {
            Logger logger = Logger.getInstance();
            logger.set(1, "LZXCControl", "read", "signature error:" + signature);
            return false;
        }
        index += 8;

        version = BytesConvert.toInt32(buffer, index);
        index += 4;
        resetInterval = BytesConvert.toInt32(buffer, index);
        index += 4;
        windowSize = BytesConvert.toInt32(buffer, index);
        index += 4;
        windowsPerReset = BytesConvert.toInt32(buffer, index);

        // The field at 0x18 is only taken when size declares the longer layout.
        if (size >= V2_LENGTH)
            unknown18 = BytesConvert.toInt32(buffer, 0x18);
        else
            unknown18 = 0;

        // Version 2 stores both values in units of 0x8000 bytes, so scaling must happen before the
        // zero checks and the blockReset division.
        if (version == 2) {
            resetInterval *= 0x8000;
            windowSize *= 0x8000;
        }

        if (resetInterval == 0 || windowSize == 0) {
            Logger logger = Logger.getInstance();
            logger.set(1, "LZXCControl", "read",
                    "resetInterval or windowSize is 0:" + resetInterval + "," + windowSize);
            return false;
        }

        // A window of 1 would make windowSize / 2 zero, and the divisions below would throw.
        if (windowSize == 1) {
            Logger.getInstance().set(1, "LZXCControl", "read", "windowSize is 1");
            return false;
        }
        // 似乎不是每次都满足 (整除)
        if (resetInterval % (windowSize / 2) != 0) {
            Logger.getInstance().set(1, "LZXCControl", "read",
                    "resetInterval%(windowSize/2) is not 0");
        }

        // Example: resetInterval 0x10000 and windowSize 0x10000 give 0x10000 / 0x8000 = 2
        // intervals, times windowsPerReset.
        blockReset = (resetInterval / (windowSize / 2)) * windowsPerReset;
        return true;
    }

    /**
     * Returns the index of the lowest set bit, which is log2 for a power-of-two window: 0x10000
     * stops at bit 1<<16 with idx 17, giving 16. For windowSize 0 the bit shifts out after 32
     * steps and 0 is returned.
     */
    public int getWindowSize() {

        int bit = 1;
        int idx = 1;
        // index of the lowest set bit of windowSize
        while (bit != 0 && (windowSize & bit) == 0) {
            bit <<= 1;
            idx++;
        }
        return bit == 0 ? 0 : idx - 1;
    }
}
