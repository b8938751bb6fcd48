/*
 * Holds the fields of a PMGL chunk header that follow its signature: free space, unused space, and
 * the previous and next chunk numbers, read as little-endian ints. The constructor sets the
 * expected signature and zeroes the numbers.
 */
package z6;

import java.io.IOException;
import java.io.RandomAccessFile;

public class PmglHeader {
    public static final int HEADER_LENGTH = 16;
    public int nextChunk;
    public static final String SIGNATURE = "PMGL";
    public static final int HEADER_LENGTH_WITH_SIGNATURE = 20;
    public int previousChunk;
    public String signature;
    public int unusedSpace;
    public int freeSpace;

    public PmglHeader() {
        this.signature = SIGNATURE;
        this.freeSpace = 0;
        this.unusedSpace = 0;
        this.previousChunk = 0;
        this.nextChunk = 0;
    }

    /**
     * No signature is read here, so the file must already be past its four bytes; those bytes plus
     * the 16 read here make up HEADER_LENGTH_WITH_SIGNATURE.
     */
    public boolean read(RandomAccessFile reader) {
        byte[] data = new byte[HEADER_LENGTH];
        try {
            reader.read(data, 0, HEADER_LENGTH);
            this.freeSpace = ByteReader.readInt32LE(data, 0);
            this.unusedSpace = ByteReader.readInt32LE(data, 4);
            this.previousChunk = ByteReader.readInt32LE(data, 8);
            this.nextChunk = ByteReader.readInt32LE(data, 12);
            return true;
        } catch (IOException e) {
            ErrorLogger.getInstance().log(1, "PMGL", "read", e.getLocalizedMessage());
            return false;
        }
    }
}
