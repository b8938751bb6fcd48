/*
 * Parses the ITSF file header from the current position of a RandomAccessFile. It checks the
 * four-byte signature, accepts only versions 2 and 3, and reads the header length, the directory
 * block size, the language id and the directory offset and length, all little-endian. The charset
 * is then chosen from the language id. Version 3 takes the content offset from eight further
 * bytes, while version 2 works it out. Failures are logged through ErrorLogger and return false.
 */
package z6;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class ItsfHeader {
    public static final int HEADER_LENGTH_V2 = 88;
    public static final int HEADER_LENGTH_V3 = 96;
    public static final String SIGNATURE = "ITSF";
    public static final int VERSION_2 = 2;
    public static final int VERSION_3 = 3;
    public int languageId;
    public int directoryBlockSize;
    public long directoryLength;
    public long contentOffset;
    public long directoryOffset;
    public int headerLength;
    public String signature;
    public int version;
    public String charset = "iso-8859-1";

    public boolean read(RandomAccessFile randomAccessFile) throws IOException {
        // Only the 88 bytes of a version 2 header are read first; the extra version 3 bytes are
        // read after the version is known.
        byte[] data = new byte[HEADER_LENGTH_V2];
        randomAccessFile.read(data, 0, HEADER_LENGTH_V2);
        this.signature = new String(data, 0, 4);
        if (!this.signature.equals(SIGNATURE)) {
            ErrorLogger.getInstance().log(1, "ITSF", "read", "signature error:" + this.signature);
            return false;
        }
        this.version = ByteReader.readInt32LE(data, 4);
        if (this.version == 2 || this.version == 3) {
            this.headerLength = ByteReader.readInt32LE(data, 8);
            this.directoryBlockSize = ByteReader.readInt32LE(data, 16);
            this.languageId = ByteReader.readInt32LE(data, 20);
            // Must follow the languageId assignment, because the charset mapping reads that field.
            this.charset = charsetForLanguage();
            this.directoryOffset = ByteReader.readUInt64LE(data, 72);
            this.directoryLength = ByteReader.readUInt64LE(data, 80);
            if (this.version == 3) {
                // These are the eight bytes right after the first 88, which bring the total to
                // HEADER_LENGTH_V3.
                randomAccessFile.read(data, 0, 8);
                this.contentOffset = ByteReader.readUInt64LE(data, 0);
            } else {
                // Version 2 content follows the directory: offset 120 with length 4096 gives 4216.
                this.contentOffset = this.directoryOffset + this.directoryLength;
            }
            return true;
        }
        ErrorLogger.getInstance().log(1, "ITSF", "read", "version error:" + this.version);
        return false;
    }

    public int getHeaderLength() {
        if (this.version == 2) {
            return HEADER_LENGTH_V2;
        }
        if (this.version == 3) {
            return HEADER_LENGTH_V3;
        }
        // Also returned before a successful read, while version is still 0.
        return 0;
    }

    // Maps the Windows language id of the file to a text charset
    public String charsetForLanguage() {
        switch (this.languageId) {
            case 1025:
                return "iso-8859-6";
            case 1028:
            case 3076:
                return "big5";
            case 1029:
                return "ISO-8859-2";
            case 1032:
                return "ISO-8859-7";
            case 1037:
                return "ISO-8859-8";
            case 1041:
                return "euc-jp";
            case 1042:
                return "euc-kr";
            case 1049:
                return "ISO-8859-5";
            case 1055:
                return "ISO-8859-9";
            case 2052:
                return "gbk";
            // Ids not listed, including 0 before a read, fall back to the same charset as the
            // field default.
            default:
                return "iso-8859-1";
        }
    }
}
