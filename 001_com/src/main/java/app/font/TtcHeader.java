/*
 * Parses a TrueType collection header. The 4-byte tag must be ttcf (case ignored), and only
 * versions 1.0 and 2.0 are accepted. The per-face offsets go into tableOffsets for the caller to
 * seek to. A tag mismatch throws FontException with ERR_TTC_TAG_EXCEPTION, which callers use to
 * fall back to parsing the file as a single font.
 */
package app.font;

import com.torbedor.iReader.read.Font.FontException;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class TtcHeader {
    public byte[] tagBuffer;
    public int version;
    public int numFonts;
    /**
     * Only the first numFonts entries belong to the last read.
     */
    public long[] tableOffsets;
    public long dsigTag;
    public long dsigLength;
    public long dsigOffset;
    
    public TtcHeader() {
        tagBuffer = new byte[4];
    }
    
    public boolean read(DataInput in) throws IOException, FontException {
        tagBuffer[0] = 0;
        in.readFully(tagBuffer);
        if (isTtcTag()) {
            version = in.readInt();
            if (0x00010000 == version || 0x00020000 == version) {
                numFonts = in.readInt();
                // Each offset takes 4 bytes, so when reading from a file the count may not exceed
                // the remaining bytes divided by 4. For example, 40 bytes left allows at most 10
                // fonts.
                if (numFonts < 0 || (in instanceof RandomAccessFile
                        && numFonts > remaining((RandomAccessFile) in) / 4)) {
                    throw new EOFException();
                }
                int i;
                // The array is only ever grown and may be longer than numFonts, so loops must stop
                // at numFonts.
                if (null == tableOffsets || tableOffsets.length < numFonts) {
                    tableOffsets = new long[numFonts];
                }
                for (i = 0; i < numFonts; i++) {
                    tableOffsets[i] = 0x7FFFFFFF & in.readInt();
                }
                // Version 2.0 adds three 32-bit DSIG fields after the offsets.
                if (0x00020000 == version) {
                    dsigTag = 0x7FFFFFFF & in.readInt();
                    dsigLength = 0x7FFFFFFF & in.readInt();
                    dsigOffset = 0x7FFFFFFF & in.readInt();
                }
                return true;
            }
            throw new FontException(FontException.ERR_VERSION_NOT_SUPPORT, version);
        }
        // By this point the 4 tag bytes have already been read, so a caller falling back must seek
        // back itself.
        throw new FontException(FontException.ERR_TTC_TAG_EXCEPTION, 0);
    }
    
    private static long remaining(RandomAccessFile file) throws IOException {
        return file.length() - file.getFilePointer();
    }

    public final boolean isTtcTag() throws IOException {
        if ((tagBuffer[0] == 't' || tagBuffer[0] == 'T')
                && (tagBuffer[ 1] == 't' || tagBuffer[ 1] == 'T')
                && (tagBuffer[ 2] == 'c' || tagBuffer[ 2] == 'C')
                && (tagBuffer[ 3] == 'f' || tagBuffer[ 3] == 'F')) {
            return true;
        }
        return false;
    }
}
