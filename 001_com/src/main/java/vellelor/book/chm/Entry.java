package vellelor.book.chm;

import java.io.UnsupportedEncodingException;

public final class Entry {
    /** the entry is uncompressed */
    public static final byte UNCOMPRESSED = 0;
    /** the entry is compressed */
    public static final byte COMPRESSED = 1;
    /** the entry belongs to the Meta directory */
    public static final byte META = 2;
    /** the entry is a special file */
    public static final byte SPECIAL = 4;
    /** the entry is a normal file */
    public static final byte NORMAL = 1;
    /** the entry is a directory */
    public static final byte DIRS = 16;
    /** the entry is a file */
    public static final byte FILES = 8;
    /** all entries */
    public static final byte ALL = 31;
    /** html file */
    public static final byte HTMLFILE = 32;
    /** the file is a normal file */
    public static final byte NORMALFILE = 9;
    /** hhc file */
    public static final byte HHCFILE = 64;
    /** the entry space */
    public byte space;
    /**	the entry type */
    public byte type;
    /** the entry offset */
    public int start;
    /** the entry size */
    public int length;
    /** the entry path */
    public String path;

    public int read(byte[] buf, int i, String charSet) throws UnsupportedEncodingException {
        long value = 0L;

        /*
         * Path
         */
        do {
            checkIndex(buf, i);
            value = (value << 7) | (buf[i++] & 0x7F);
        } while ((buf[i - 1] & 0x80) == 0x80);
        if (value < 0 || value > buf.length - i) {
            throw new UnsupportedEncodingException("Entry path length out of range: " + value);
        }
        this.path = new String(buf, i, (int) value, "utf8");
        i += (int) value;

        /**
         * Set type
         */
        this.type = UNCOMPRESSED;
        if (buf[i - 1] == '/') {
            this.type |= DIRS;
        } else {
            this.type |= FILES;
            if (-1 != this.path.lastIndexOf(".htm") ||
                    -1 != this.path.lastIndexOf(".HTM")
                    ) {
                this.type |= HTMLFILE;
            } else if (-1 != this.path.lastIndexOf(".hhc") ||
                    -1 != this.path.lastIndexOf(".HHC")
                    ) {
                this.type |= HHCFILE;
            }
        }
        if (this.path.length() > 0 && this.path.charAt(0) == '/') {
            if ((this.path.length() > 1) && (this.path.charAt(1) == '#' || this.path.charAt(1) == '$')) {
                this.type |= SPECIAL;
            } else {
                this.type |= NORMAL;
            }
        } else {
            this.type |= META;
        }

        /*
         * Space
         */
        value = 0L;
        do {
            checkIndex(buf, i);
            value = (value << 7) | (buf[i++] & 0x7F);
        } while ((buf[i - 1] & 0x80) == 0x80);
        this.space = (byte) value;

        /*
         * Start
         */
        value = 0L;
        do {
            checkIndex(buf, i);
            value = (value << 7) | (buf[i++] & 0x7F);
        } while ((buf[i - 1] & 0x80) == 0x80);
        this.start = (int) value;

        /*
         * Length
         */
        value = 0L;
        do {
            checkIndex(buf, i);
            value = (value << 7) | (buf[i++] & 0x7F);
        } while ((buf[i - 1] & 0x80) == 0x80);
        this.length = (int) value;

        return i;
    }

    private static void checkIndex(byte[] buf, int i) throws UnsupportedEncodingException {
        if (i < 0 || i >= buf.length) {
            throw new UnsupportedEncodingException("Entry exceeds buffer at offset " + i);
        }
    }

    /**
     * Reports if the entry is a directory.
     * The method also returns <code>true</code>
     * if the entry is the root directory.
     *
     * @return <code>true</code> if the entry is a directory; <code>false</code> otherwise
     */
    public boolean isDir() {
        return this.type == (DIRS | NORMAL);
    }

    /**
     * Reports if the entry is a file.
     *
     * @return <code>true</code> if the entry is a file; <code>false</code> otherwise
     */
    public boolean isFile() {
        return (this.type & NORMALFILE) == NORMALFILE;
    }

    public boolean isMeta() {
        return (this.type & META) == META;
    }

    public boolean isSpecial() {
        return (this.type & SPECIAL) == SPECIAL;
    }

    public boolean isHtmlFile() {
        return (this.type & HTMLFILE) == HTMLFILE;
    }

    public boolean isHHCFile() {
        return (this.type & HHCFILE) == HHCFILE;
    }

    public String getDirPath() {
        if (this.path != null) {
            int i = this.path.lastIndexOf('/');
            if (-1 != i) {
                return this.path.substring(0, i);
            }
        }

        return "";
    }

    public String getFileName() {
        if (this.path != null) {
            int i = this.path.lastIndexOf('/');
            if (-1 != i) {
                return this.path.substring(i + 1);
            }
        }

        return null;
    }

    public boolean isMe(String path) {
        boolean me = false;

        if (this.path != null && path != null) {
            if (path.length() - this.path.length() == 1) {
                path = path.substring(1);
            }
            me = this.path.equalsIgnoreCase(path);
        }

        return me;
    }
}
