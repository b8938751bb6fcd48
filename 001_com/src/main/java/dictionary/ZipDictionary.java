/*
 * Serves a dictionary stored in one zip archive. The constructor turns the archive path into a
 * base folder path and calls loadIndex. loadIndex opens the archive into openZip and fills keys,
 * indexValues and, when their entries exist, lowerKeys and lowerIndexValues. loadWordIndex and
 * loadPhraseIndex later fill offsets, contents and words, which getExplanation reads, through the
 * same open archive. The readers name an entry by cutting getBasePath() off a path, so each path
 * passed in must start with it; run instead extracts the archive into the base folder and removes
 * the archive on failure.
 */
package dictionary;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import la.ByteUtils;

import com.torbedor.iReader.tools.FILE;

public final class ZipDictionary extends Dictionary implements Runnable {
    /**
     * Set by loadIndex and left open for the later loaders; while it is null, the readers fall
     * into their catch and return null.
     */
    public ZipFile openZip;
    public String zipPath;
    public File zipFile;

    /**
     * Drops the last four chars and appends a separator, so "/d/en.zip" becomes "/d/en/"; a path
     * under four chars throws.
     */
    public ZipDictionary(final String s) {
        super(s.substring(0, s.length() - 4) + File.separator);
        this.zipPath = s;
        this.zipFile = new File(this.zipPath);
        this.loadIndex();
    }

    /**
     * Extracts every entry of the archive file into folder str, returning false when the archive
     * is missing or any step throws. On a throw the archive itself is deleted, while files already
     * written stay.
     */
    public static boolean unzipFile(final String file, final String str) {
        if (!new File(file).exists()) {
            return false;
        }
        // The stream closes when the block ends, including on error.
        try (final ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            new StringBuilder("start:UnZipFile=").append(file);
            while (true) {
                final ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    zipInputStream.close();
                    new StringBuilder("end:UnZipFile=").append(file);
                    return true;
                }
                final byte[] array = new byte[4096];
                final String name = nextEntry.getName();
                // str is joined by plain concatenation, so it must end in a separator, as the base
                // path does.
                final File file2 = new File(str + name);
                // skip entries whose path leads out of the target folder
                if (!file2.getCanonicalPath().startsWith(new File(str).getCanonicalPath() + File.separator)) {
                    continue;
                }
                // Existing files are left untouched, so a repeated extraction only adds the
                // missing ones.
                if (file2.exists()) {
                    continue;
                }
                // folder entries are made as folders, and the folders holding each file are made
                // before it is opened.
                if (nextEntry.isDirectory()) {
                    file2.mkdirs();
                    continue;
                }
                final File file3 = file2.getParentFile();
                if (!file3.exists()) {
                    file3.mkdirs();
                }
                try (final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file2), 4096)) {
                    while (true) {
                        // Copies in 4096-byte chunks until read reports the end of the entry.
                        final int read = zipInputStream.read(array, 0, 4096);
                        if (read == -1) {
                            bufferedOutputStream.flush();
                            bufferedOutputStream.close();
                            break;
                        }
                        bufferedOutputStream.write(array, 0, read);
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            new File(file).delete();
            return false;
        }
    }

    /**
     * Returns the whole entry or null: an absent entry, an unset openZip, an unknown size (getSize
     * gives -1) or an empty entry all give null.
     */
    public final byte[] readEntryBytes(final String s) {
        try {
            if (this.zipFile != null && this.zipFile.exists()) {
                final ZipEntry zipEntry = this.openZip.getEntry(s.substring(this.getBasePath().length()));
                try (final InputStream inputStream = this.openZip.getInputStream(zipEntry)) {
                    final int size = (int) zipEntry.getSize();
                    if (size > 0) {
                        new StringBuilder(" 1 path=").append(s);
                        final byte[] b = new byte[size];
                        int offset = 0;
                        // read may return fewer bytes than asked, so this loops to fill the array;
                        // an early end leaves the rest as zero.
                        while (offset < size) {
                            final int read = inputStream.read(b, offset, size - offset);
                            if (read == -1) {
                                break;
                            }
                            offset += read;
                        }
                        inputStream.close();
                        return b;
                    }
                }
            }
        }
        catch (Exception ex) {
        }
        return null;
    }

    /**
     * Same read as readEntryBytes, then decoded with the charset named "unicode"; a charset the
     * platform lacks throws into the catch and gives null.
     */
    public final String readEntryText(final String str) {
        try {
            new StringBuilder("path=").append(str);
            if (this.zipFile != null && this.zipFile.exists()) {
                final ZipEntry zipEntry = this.openZip.getEntry(str.substring(this.getBasePath().length()));
                try (final InputStream inputStream = this.openZip.getInputStream(zipEntry)) {
                    final int size = (int) zipEntry.getSize();
                    if (size > 0) {
                        new StringBuilder(" 1 path=").append(str);
                        final byte[] b = new byte[size];
                        int offset = 0;
                        while (offset < size) {
                            final int read = inputStream.read(b, offset, size - offset);
                            if (read == -1) {
                                break;
                            }
                            offset += read;
                        }
                        inputStream.close();
                        new StringBuilder(" end path=").append(str);
                        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        final BufferedOutputStream out = new BufferedOutputStream(stream);
                        out.write(b);
                        out.flush();
                        return stream.toString("unicode");
                    }
                }
            }
        }
        catch (Exception ex) {
        }
        return null;
    }

    /**
     * Same decoding as readEntryText, returned as chars; loadWordIndex and loadPhraseIndex fill
     * contents with it.
     */
    public final char[] readEntryChars(final String str) {
        try {
            if (this.zipFile != null && this.zipFile.exists()) {
                new StringBuilder("path=").append(str);
                final ZipEntry zipEntry = this.openZip.getEntry(str.substring(this.getBasePath().length()));
                try (final InputStream inputStream = this.openZip.getInputStream(zipEntry)) {
                    final int size = (int) zipEntry.getSize();
                    if (size > 0) {
                        new StringBuilder(" 1 path=").append(str);
                        final byte[] b = new byte[size];
                        int offset = 0;
                        while (offset < size) {
                            final int read = inputStream.read(b, offset, size - offset);
                            if (read == -1) {
                                break;
                            }
                            offset += read;
                        }
                        inputStream.close();
                        new StringBuilder(" end path=").append(str);
                        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        final BufferedOutputStream out = new BufferedOutputStream(stream);
                        out.write(b);
                        out.flush();
                        return stream.toString("unicode").toCharArray();
                    }
                }
            }
        }
        catch (Exception ex) {
        }
        return null;
    }

    /**
     * Returns -1 when the archive is missing, and 0 when it is not a valid zip (deleting it) or
     * anything throws. Returns -2 when the info, keys or index entry is missing (closing and
     * deleting the archive), and 1 once the main index is loaded, with or without the lower-case
     * one.
     */
    public final int loadIndex() {
        try {
            if (!this.zipFile.exists()) {
                this.setIndexLoaded(false);
                return -1;
            }
            try {
                // openZip must be set here before any reader runs.
                this.openZip = new ZipFile(this.zipFile);
            }
            catch (ZipException ex) {
                this.zipFile.delete();
                this.setIndexLoaded(false);
                return 0;
            }
            final byte[] entryBytes = this.readEntryBytes(this.getInfoPath());
            final String entryText = this.readEntryText(this.getKeysPath());
            final byte[] entryBytes2 = this.readEntryBytes(this.getIndexPath());
            new StringBuilder("ZipDicInfo:Init zipFilePath=").append(this.zipPath);
            if (entryBytes == null || entryText == null || entryBytes2 == null) {
                this.setIndexLoaded(false);
                this.openZip.close();
                if (this.zipFile.exists()) {
                    this.zipFile.delete();
                }
                return -2;
            }
            this.setInfo(ByteUtils.decodeString(entryBytes, entryBytes.length, 0, 2));
            // Reads four bytes per value at offset i << 2: a 12-byte entry gives three values from
            // bytes 0, 4 and 8, and a trailing remainder under four bytes is dropped.
            this.indexValues = new int[entryBytes2.length / 4];
            for (int i = 0; i < entryBytes2.length / 4; ++i) {
                this.indexValues[i] = ByteUtils.readInt(entryBytes2, i << 2, 4);
            }
            // Keys are split on commas, so a key cannot contain one.
            this.keys = entryText.split(",");
            this.setIndexLoaded(true);
            // The lower-case keys and values are optional, and their absence only clears the lower
            // index flag.
            final String entryText2 = this.readEntryText(this.getLowerKeysPath());
            if (entryText2 == null) {
                this.setLowerIndexLoaded(false);
                return 1;
            }
            this.setLowerIndexLoaded(true);
            this.lowerKeys = entryText2.split(",");
            final byte[] entryBytes3 = this.readEntryBytes(this.getLowerIndexPath());
            if (entryBytes3 == null) {
                this.setLowerIndexLoaded(false);
                return 1;
            }
            this.setLowerIndexLoaded(true);
            this.lowerIndexValues = new int[entryBytes3.length / 4];
            for (int j = 0; j < entryBytes3.length / 4; ++j) {
                this.lowerIndexValues[j] = ByteUtils.readInt(entryBytes3, j << 2, 4);
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
            this.setIndexLoaded(false);
            return 0;
        }
        return 1;
    }

    /**
     * Reads offsets, contents and words for the word entries, returning 0, or -6 on any missing
     * entry; index is only checked for sign. offsets is replaced before contents or words can
     * fail, so a -6 may leave new offsets beside older contents and words.
     */
    @Override
    public final int loadWordIndex(final int index) {
        if (index < 0) {
            this.setEntryLoaded(false);
            return -6;
        }
        final byte[] entryBytes = this.readEntryBytes(this.getWordOffsetsPath());
        if (entryBytes == null) {
            this.setEntryLoaded(false);
            return -6;
        }
        // Reads two bytes per offset at i << 1, so a 6-byte entry gives three offsets;
        // getExplanation halves each one to get a char position.
        this.offsets = new Integer[entryBytes.length / 2];
        for (int i = 0; i < this.offsets.length; ++i) {
            this.offsets[i] = ByteUtils.readShort(entryBytes, i << 1, 2);
        }
        this.contents = this.readEntryChars(this.getWordContentPath());
        if (this.contents == null) {
            this.setEntryLoaded(false);
            return -6;
        }
        final String entryText = this.readEntryText(this.getWordsPath());
        if (entryText == null) {
            this.setEntryLoaded(false);
            return -6;
        }
        // Words are split on commas, and getExplanation expects them in ascending order.
        this.words = entryText.split(",");
        this.setEntryLoaded(true);
        return 0;
    }

    /**
     * Fills the same offsets, contents and words as loadWordIndex, from the phrase entries, so
     * whichever loader ran last decides what getExplanation searches.
     */
    @Override
    public final int loadPhraseIndex(final int index) {
        if (index < 0) {
            this.setEntryLoaded(false);
            return -6;
        }
        final byte[] entryBytes = this.readEntryBytes(this.getPhraseOffsetsPath());
        if (entryBytes == null) {
            this.setEntryLoaded(false);
            return -6;
        }
        this.offsets = new Integer[entryBytes.length / 2];
        for (int i = 0; i < this.offsets.length; ++i) {
            this.offsets[i] = ByteUtils.readShort(entryBytes, i << 1, 2);
        }
        this.contents = this.readEntryChars(this.getPhraseContentPath());
        if (this.contents == null) {
            this.setEntryLoaded(false);
            return -6;
        }
        final String entryText = this.readEntryText(this.getPhrasesPath());
        if (entryText == null) {
            this.setEntryLoaded(false);
            return -6;
        }
        this.words = entryText.split(",");
        this.setEntryLoaded(true);
        return 0;
    }

    /**
     * Runs the extraction, for example on its own thread. On failure the archive is deleted and
     * its folder path, the archive path minus four chars, goes to the FILE helper.
     */
    @Override
    public final void run() {
        try {
            if (!unzipFile(this.zipPath, this.getBasePath())) {
                this.zipFile.delete();
                final String absolutePath = this.zipFile.getAbsolutePath();
                FILE.deleteDirectorySafe(new File(absolutePath.substring(0, absolutePath.length() - 4)));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
