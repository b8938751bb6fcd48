package app.font;

import java.io.DataInput;
import java.io.IOException;

public final class NameTableHeader {
    /** Format selector (=0). */
    public int format;
    /** Number of name records. */
    public int count;
    /** Offset to start of string storage (from start of table) */
    public int stringOffset;
    
    /**
     * Reads three 16-bit fields, 6 bytes in all. The record array follows directly, so the stream
     * must stay at that point.
     */
    public void read(DataInput in) throws IOException {
        format = in.readUnsignedShort();
        count = in.readUnsignedShort();
        stringOffset = in.readUnsignedShort();
    }
}
