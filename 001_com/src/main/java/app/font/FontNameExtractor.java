/*
 * Reads a font family name from a single sfnt that starts at byte 0 of the file. It checks the
 * header version, finds the name table in the table directory, then returns the first non-empty
 * name-ID 1 string, decoded with the record's charset. The file stays open in a field after
 * getName returns or throws, so callers must call close afterwards. A header version other than
 * 1.0 makes FontHeader throw FontException.
 */
package app.font;

import com.torbedor.iReader.read.Font.FontException;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FontNameExtractor {
    public RandomAccessFile file;
    public NameRecord nameRecord;
    public FontHeader fontHeader;
    public TableRecord tableRecord;
    public NameTableHeader nameTableHeader;
    /**
     * One instance of each record type is allocated here and overwritten for every entry read.
     */
    public FontNameExtractor() {
        nameRecord = new NameRecord();
        fontHeader = new FontHeader();
        tableRecord = new TableRecord();
        nameTableHeader = new NameTableHeader();
    }
    
    /**
     * Errors from closing are ignored, and file is set to null so a second call does nothing.
     */
    public final void close() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
            }
            file = null;
        }
    }
    
    public String getName(String fileName) throws FontException {
        try {
            file = new RandomAccessFile(fileName, "r");
            fontHeader.read(file);
            boolean find = false;
            for (int i = 0; i < fontHeader.tableCount; i++) {
                tableRecord.read(file);
                // Tag match ignores case. On a break, tableRecord still holds the name table's
                // entry, which the seeks below rely on.
                if ((tableRecord.tag[0] == 'n' || tableRecord.tag[0] == 'N')
                        && (tableRecord.tag[1] == 'a' || tableRecord.tag[1] == 'A')
                        && (tableRecord.tag[2] == 'm' || tableRecord.tag[2] == 'M')
                        && (tableRecord.tag[3] == 'e' || tableRecord.tag[3] == 'E')) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                return null;
            }

            file.seek(tableRecord.offset);
            nameTableHeader.read(file);
            byte[] bytes = new byte[128];
            for (int i = 0; i < nameTableHeader.count; i++) {
                nameRecord.read(file);
                if (1 == nameRecord.nameId) {
                    long mark = file.getFilePointer();
                    // The string starts at the table offset plus the storage offset plus the
                    // record's own offset, e.g. 1000 + 54 + 20 = 1074.
                    file.seek(tableRecord.offset + nameTableHeader.stringOffset + nameRecord.stringOffset);
                    if (nameRecord.stringLength > file.length() - file.getFilePointer()) {
                        throw new EOFException();
                    }
                    // The 128-byte buffer is only replaced when a string is longer, and is reused
                    // for later records.
                    if (nameRecord.stringLength > bytes.length) {
                        bytes = new byte[nameRecord.stringLength];
                    }
                    file.readFully(bytes, 0, nameRecord.stringLength);
                    String name = new String(bytes,
                            0,
                            nameRecord.stringLength,
                            nameRecord.getCharsetName());
                    // An empty string does not end the search; seeking back to mark resumes at the
                    // next name record.
                    if (name.length() > 0) {
                        return name;
                    }
                    file.seek(mark);
                }
            }
            return null;
        } catch (IOException e) {
            // EOFException from the bounds check also ends up here, since it is an IOException.
            throw new FontException(e.toString(), FontException.ERR_IO_EXCEPTION, 0);
        }
    }
}
