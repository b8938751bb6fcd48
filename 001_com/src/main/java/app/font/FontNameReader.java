/*
 * Finds a display name for a font file. An .otf path yields its file name without extension; a
 * TrueType collection is searched face by face from the offsets in its TTC header; any other file
 * is parsed as one sfnt from byte 0. For each face, findFontName finds the maxp and name tables,
 * stores a maxp value in faceIndex, then scans name-ID 1 records: a language 2052 string is
 * returned at once, or else the first non-empty one. The file and record fields are reused on
 * every call, so one instance serves one call at a time.
 */
package app.font;

import android.text.TextUtils;

import com.torbedor.iReader.read.Font.FontException;
import com.torbedor.iReader.tools.FILE;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FontNameReader {
    public static final int INVALID_INDEX = -1;
    /**
     * Stays -1 unless the last getFontName call reached a maxp table; hasFaceIndex tests this.
     */
    public int faceIndex = INVALID_INDEX;
    public TtcHeader ttcHeader;
    public FontHeader fontHeader;
    public TableRecord tableRecord;
    public NameTableHeader nameTableHeader;
    public NameRecord nameRecord;
    public RandomAccessFile file;
    public boolean cancelled;
    
    public FontNameReader() {
        ttcHeader = new TtcHeader();
        fontHeader = new FontHeader();
        tableRecord = new TableRecord();
        nameTableHeader = new NameTableHeader();
        nameRecord = new NameRecord();
    }
    
    /**
     * The file must already be positioned at a face's offset table, either byte 0 or one of the
     * TTC offsets.
     */
    public final String findFontName() throws IOException, FontException {
        fontHeader.read(file);
        // -1 marks a table that was not found in the directory.
        long offsetToName = -1;
        long offsetToMaxp = -1;
        for (int i = 0; i < fontHeader.tableCount; i++) {
            // Cancelling here usually leaves offsetToName at -1, so the method returns null.
            if (isCancelled()) {
                break;
            }
            tableRecord.read(file);
            if ((tableRecord.tag[0] == 'm' || tableRecord.tag[0] == 'M')
                    && (tableRecord.tag[ 1] == 'a' || tableRecord.tag[ 1] == 'A')
                    && (tableRecord.tag[ 2] == 'x' || tableRecord.tag[ 2] == 'X')
                    && (tableRecord.tag[ 3] == 'p' || tableRecord.tag[ 3] == 'P')) {
                offsetToMaxp = tableRecord.offset;
            }
            if ((tableRecord.tag[0] == 'n' || tableRecord.tag[0] == 'N')
                    && (tableRecord.tag[ 1] == 'a' || tableRecord.tag[ 1] == 'A')
                    && (tableRecord.tag[ 2] == 'm' || tableRecord.tag[ 2] == 'M')
                    && (tableRecord.tag[ 3] == 'e' || tableRecord.tag[ 3] == 'E')) {
                offsetToName = tableRecord.offset;
                // Stopping at name keeps its entry in tableRecord for the string seeks below. A
                // maxp entry is only seen if it comes before name, as it does when entries are
                // sorted by tag.
                break;
            }
        }

        if (offsetToName == -1) {
            return null;
        }

        if (offsetToMaxp != -1) {
            file.seek(offsetToMaxp);
            @SuppressWarnings("unused")
            int maxpVersion = file.readInt();
            // Stores the unsigned 16-bit value that follows maxp's 32-bit version.
            faceIndex = file.readUnsignedShort();
        }

        String maybeName = null;
        file.seek(offsetToName);
        nameTableHeader.read(file);
        // A buffer of 128 bytes, grown only for a longer string and reused across records.
        byte[] bytes = new byte[128];
        for (int i = 0; i < nameTableHeader.count; i++) {
            if (isCancelled()) {
                break;
            }
            // Read the on-disc name record.
            nameRecord.read(file);
            // name id 1: font family name
            if (1 == nameRecord.nameId) {
                // Saves the place in the name record array so the seek at the end of the block
                // returns to the next record after reading string storage.
                long mark = file.getFilePointer();
                file.seek(tableRecord.offset + nameTableHeader.stringOffset + nameRecord.stringOffset);
                int len = nameRecord.stringLength;
                // A length running past the end of the file throws EOFException; getFontName wraps
                // it as ERR_IO_EXCEPTION.
                if (len > file.length() - file.getFilePointer()) {
                    throw new EOFException();
                }
                if (len > bytes.length) {
                    bytes = new byte[len];
                }
                // 2052: Simplified Chinese (zh-CN)
                if (len > 0 && 2052 == nameRecord.languageId) {
                    file.readFully(bytes, 0, len);
                    String name = new String(bytes, 0, nameRecord.stringLength, nameRecord.getCharsetName());
                    if (!TextUtils.isEmpty(name)) {
                        return name;
                    }
                }
                // Keeps the first non-empty family name as a fallback, returned only if no 2052
                // record yields text.
                if (maybeName == null && nameRecord.stringLength > 0) {
                    file.readFully(bytes, 0, nameRecord.stringLength);
                    String name = new String(bytes, 0, nameRecord.stringLength, nameRecord.getCharsetName());
                    if (!TextUtils.isEmpty(name)) {
                        maybeName = name;
                    }
                }
                file.seek(mark);
            }
        }
        return maybeName;
    }
    
    /**
     * Reads the font family name from the font file. <br>
     * For .otf files the file name without extension is returned.
     * @param fontPath font file path
     * @return font name, or null if none was found
     * @throws FontException
     */
    public String getFontName(String fontPath) throws FontException {
        // Reset so that a face index left by an earlier call is not reported for this one.
        faceIndex = INVALID_INDEX;
        try {
            String lowerPath = fontPath.toLowerCase();
            if (lowerPath.endsWith(".tmp")) {
                // .tmp paths are rejected before any file is opened.
                throw new FontException();
            }
            // No bytes are read for .otf, so faceIndex stays INVALID_INDEX.
            if (lowerPath.endsWith(".otf")) {
                return FILE.getNameNoPostfix(fontPath);
            }

            file = new RandomAccessFile(fontPath, "r");
            try {
                // A file whose first 4 bytes are not ttcf throws ERR_TTC_TAG_EXCEPTION, which the
                // catch below handles by parsing a single font.
                ttcHeader.read(file);
                for (int i = 0; i < ttcHeader.numFonts; i++) {
                    if (isCancelled()) {
                        return null;
                    }
                    // Each face's offset table sits at its own offset, and the first face giving a
                    // non-null name wins.
                    file.seek(ttcHeader.tableOffsets[i]);
                    String name = findFontName();
                    if (name != null) {
                        return name;
                    }
                }
            } catch (FontException e) {
                if (FontException.ERR_TTC_TAG_EXCEPTION == e.getErrCode()) {
                    // Rewinds the 4 tag bytes the TTC check consumed, so the single font's header
                    // is read from the start.
                    file.seek(0);
                    return findFontName();
                }
                throw e;
            }
        } catch (IOException e) {
            throw new FontException(e.toString(), FontException.ERR_IO_EXCEPTION, 0);
        } catch (OutOfMemoryError | Exception e) {
            // any other failure yields no name
        } finally {
            // Runs on every exit, including the .otf and .tmp early exits.
            FILE.close(file);
        }
        return null;
    }
    
    /**
     * Widens the int field, so -1 is returned when no face index was found.
     */
    public long getFaceIndex() {
        return faceIndex;
    }
    
    public boolean hasFaceIndex() {
        return INVALID_INDEX != faceIndex;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    /**
     * Polled between table records, name records and TTC faces. getFontName never clears it, so it
     * stays in effect for later calls until set to false.
     */
    public final void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
