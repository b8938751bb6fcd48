package app.font;

import java.io.DataInput;
import java.io.IOException;

/**
 * tag       4 bytes table identifier <br>
 * checkSum  4-byte CheckSum. <br>
 * offset    4-byte Offset from the beginning of a TrueType font file. <br>
 * length    4-byte number of table length. is not a padded length<br>
 */
public final class TableRecord {
    public byte[] tag;
    public long checksum;
    public long offset;
    public long length;
    
    public TableRecord() {
        tag = new byte[4];
    }

    /**
     * Sums 32-bit words over the length rounded up to a multiple of 4. For example, a length of 10
     * reads 12 bytes, which is 3 words.
     */
    @SuppressWarnings("unused")
    public final boolean verifyChecksum(DataInput in) throws IOException {
        int paddedLength = (int) (length + 3) & ~3;
        long sum = 0L;
        for (int i = 0; i < (paddedLength / 4); i++) {
            sum += (0xFFFFFFFFL & in.readInt());
        }

        if ((sum & 0xFFFFFFFFL) == this.checksum) {
            return true;
        }

        return false;
    }

    /**
     * Reads 16 bytes in order: tag, checksum, offset, length.
     */
    public void read(DataInput in) throws IOException {
        in.readFully(tag);
        checksum = 0xFFFFFFFFL & in.readInt();
        offset = 0x7FFFFFFF & in.readInt();
        length = 0x7FFFFFFF & in.readInt();
    }
}
