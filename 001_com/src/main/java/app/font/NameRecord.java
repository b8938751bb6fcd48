package app.font;

import java.io.DataInput;
import java.io.IOException;

/**
 * name 表中的条目结构<br>
 *   <ul> <li>platformID</li>
 *        <li>platEncodingID</li>
 *        <li>languageID</li>
 *        <li>nameID</li>
 *        <li>stringLength</li>
 *        <li>stringOffset</li>
 *   </ul>
 */
public final class NameRecord {
    /** Platform identifier code. */
    public int platformId;
    /** Platform-specific encoding identifier. */
    public int encodingId;
    /** language identifier. */
    public int languageId;
    /** Key for this naming table entry. */
    public int nameId;
    /** Length of this string. */
    public int stringLength;
    /** Offset from start of storage area (in bytes). */
    public int stringOffset;
    
    /**
     * Reads six big-endian 16-bit fields in record order. The stream must be positioned at the
     * record start, and it advances 12 bytes.
     */
    public void read(DataInput in) throws IOException {
        platformId = in.readUnsignedShort();
        encodingId = in.readUnsignedShort();
        languageId = in.readUnsignedShort();
        nameId = in.readUnsignedShort();
        stringLength = in.readUnsignedShort();
        stringOffset = in.readUnsignedShort();
    }
    
    /**
     * The result is used as the Java charset when decoding the record's bytes.
     */
    public final String getCharsetName() {
        // platform 1 strings are single-byte
        if (1 == platformId) {
            return "ISO-8859-1";
        }
        return "UTF-16BE";
    }
}
