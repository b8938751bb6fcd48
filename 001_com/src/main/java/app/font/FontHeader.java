package app.font;

import com.torbedor.iReader.read.Font.FontException;

import java.io.DataInput;
import java.io.IOException;

/**
 * Offset table header of an sfnt font.<br>
 * #short majorVersion, minorVersion: sfnt version, 1.0 expected.<br>
 * #short numTables: number of tables<br>
 * #short searchRange: (Maximum power of 2 <= numTables) x 16.<br>
 * #short entrySelector: Log2(maximum power of 2 <= numTables).<br>
 * #short rangeShift: NumTables x 16-searchRange.<br>
 */
public final class FontHeader {
    /**
     * Fields are filled in file order by read; the stream must be at the start of the offset
     * table.
     */
    public int majorVersion;
    public int minorVersion;
    public int tableCount;
    public int searchRange;
    public int entrySelector;
    public int rangeShift;
    
    /**
     * Reads 12 bytes. The version check happens before the table count is read, so an unsupported
     * header stops parsing early.
     */
    public void read(DataInput in) throws IOException , FontException {
        majorVersion = 0x7FFFFFFF & in.readShort();
        minorVersion = 0x7FFFFFFF & in.readShort();
        if (1 != majorVersion || 0 != minorVersion) {
            // The error value packs major into the high 16 bits and minor into the low 16, e.g. 2
            // and 1 give 0x00020001.
            throw new FontException(FontException.ERR_VERSION_NOT_SUPPORT, (majorVersion << 16) | minorVersion);
        }
        tableCount = 0x7FFFFFFF & in.readShort();
        searchRange = 0x7FFFFFFF & in.readShort();
        entrySelector = 0x7FFFFFFF & in.readShort();
        rangeShift = 0x7FFFFFFF & in.readShort();
    }
}
